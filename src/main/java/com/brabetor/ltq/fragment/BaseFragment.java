package com.brabetor.ltq.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.brabetor.ltq.activity.HomeActivity;

import java.util.Arrays;
import java.util.HashMap;

import n.w.d.i_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseFragment extends Fragment {
    private HashMap viewCache;
    @NotNull
    private final o.a.a.a.e.a.a_2 diffCallback = new DiffCallback();

    @Override
    public void Y() {
        super.Y();
        clearViewCache();
    }

    /**
     * The key handlers return false by default, meaning the event was not consumed and the
     * activity should handle it.
     */
    public boolean handleKeyDown(int i, @NotNull KeyEvent keyEvent) {
        i_2.c(keyEvent, "event");
        return false;
    }

    public boolean handleKeyLongPress(int i, @NotNull KeyEvent keyEvent) {
        i_2.c(keyEvent, "event");
        return false;
    }

    public boolean handleKeyUp(int i, @NotNull KeyEvent keyEvent) {
        i_2.c(keyEvent, "event");
        return false;
    }

    public abstract boolean isContentReady();

    /**
     * Returns false when the fragment is not attached to a HomeActivity, since then no navigation
     * can happen.
     */
    public boolean navigateWithTransition(@NotNull BaseFragment baseFragment, @NotNull n.h_2<? extends View, String>... sharedElements) {
        i_2.c(baseFragment, "fragment");
        i_2.c(sharedElements, "sharedElements");
        HomeActivity homeActivity = getHomeActivity();
        if (homeActivity == null) {
            return false;
        }
        homeActivity.navigateWithTransition(baseFragment, Arrays.copyOf(sharedElements, sharedElements.length));
        return true;
    }

    public void onStatusChange(@NotNull String status) {
        i_2.c(status, "status");
    }

    public void refreshActivity() {
        HomeActivity homeActivity = getHomeActivity();
        if (homeActivity != null) {
            homeActivity.refreshLoading();
        }
    }

    public void showMessage(@NotNull String message) {
        i_2.c(message, "message");
        HomeActivity homeActivity = getHomeActivity();
        if (homeActivity != null) {
            homeActivity.showMessage(message);
        }
    }

    public void applyArguments(@NotNull Bundle bundle) {
        i_2.c(bundle, "arguments");
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @NotNull
    protected final o.a.a.a.e.a.a_2 getDiffCallback() {
        return this.diffCallback;
    }

    @Nullable
    protected final HomeActivity getHomeActivity() {
        androidx.fragment.app.e activity = e();
        if (!(activity instanceof HomeActivity)) {
            activity = null;
        }
        return (HomeActivity) activity;
    }
}
