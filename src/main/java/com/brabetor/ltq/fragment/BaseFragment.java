/*
 * Base for screens hosted by HomeActivity: key and back events arrive through overridable hooks
 * that default to not handled, and navigation, loading refresh and messages are routed to the host
 * activity when it is a HomeActivity and skipped otherwise. Each fragment owns one DiffCallback
 * for list diffing and clears its view cache when its view is destroyed.
 */
package com.brabetor.ltq.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.brabetor.ltq.activity.HomeActivity;

import java.util.Arrays;
import java.util.HashMap;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import net.idik.lib.slimadapter.diff.SlimDiffCallback;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseFragment extends Fragment {
    private HashMap viewCache;
    @NotNull
    private final SlimDiffCallback diffCallback = new DiffCallback();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * This and the two key handlers below return false, meaning the key was not consumed;
     * subclasses override them to claim a key.
     */
    public boolean handleKeyDown(int i, @NotNull KeyEvent keyEvent) {
        Intrinsics.checkNotNullParameter(keyEvent, "event");
        return false;
    }

    public boolean handleKeyLongPress(int i, @NotNull KeyEvent keyEvent) {
        Intrinsics.checkNotNullParameter(keyEvent, "event");
        return false;
    }

    public boolean handleKeyUp(int i, @NotNull KeyEvent keyEvent) {
        Intrinsics.checkNotNullParameter(keyEvent, "event");
        return false;
    }

    public abstract boolean isContentReady();

    /**
     * Back press handed on by HomeActivity: a screen opened with openFragment goes back to the
     * one before it; false means not consumed.
     */
    public boolean onBackPressed() {
        FragmentManager manager = getParentFragmentManager();
        // With one entry on the parent manager's back stack, the pop returns to the screen below
        // it; with zero entries nothing is popped.
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
            return true;
        }
        return false;
    }

    /**
     * Returns false and does nothing when the fragment is detached or hosted by another activity;
     * otherwise HomeActivity runs the transition with a copy of the shared-element pairs.
     */
    public boolean openFragment(@NotNull BaseFragment baseFragment, @NotNull Pair<? extends View, String>... sharedElements) {
        Intrinsics.checkNotNullParameter(baseFragment, "fragment");
        Intrinsics.checkNotNullParameter(sharedElements, "sharedElements");
        HomeActivity homeActivity = getHomeActivity();
        if (homeActivity == null) {
            return false;
        }
        homeActivity.navigateWithTransition(baseFragment, Arrays.copyOf(sharedElements, sharedElements.length));
        return true;
    }

    /**
     * This and applyArguments are empty hooks for subclasses; the base does nothing with the
     * values.
     */
    public void onStatusChange(@NotNull String status) {
        Intrinsics.checkNotNullParameter(status, "status");
    }

    public void refreshActivity() {
        HomeActivity homeActivity = getHomeActivity();
        if (homeActivity != null) {
            homeActivity.refreshLoading();
        }
    }

    public void showMessage(@NotNull String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        HomeActivity homeActivity = getHomeActivity();
        if (homeActivity != null) {
            homeActivity.showMessage(message);
        }
    }

    public void applyArguments(@NotNull Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "arguments");
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @NotNull
    protected final SlimDiffCallback getDiffCallback() {
        return this.diffCallback;
    }

    @Nullable
    protected final HomeActivity getHomeActivity() {
        // getActivity is null when the fragment is detached, and instanceof is false for null, so
        // a detached fragment and a foreign host both give null here.
        FragmentActivity activity = getActivity();
        if (!(activity instanceof HomeActivity)) {
            activity = null;
        }
        return (HomeActivity) activity;
    }
}
