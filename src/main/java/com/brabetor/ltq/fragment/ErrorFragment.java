/*
 * Tab page that shows an error title, a message and a retry button. The Factory puts the texts
 * into fields before the view exists, and onViewCreated copies them into the layout. On retry, a
 * positive error code from HomeActivity sends the app back to the splash screen; otherwise, with a
 * network connection the parent tab menu is reloaded, and without one the click does nothing.
 */
package com.brabetor.ltq.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.tv.core.common.utils.Utils;

import com.brabetor.ltq.ViewIds;
import com.brabetor.ltq.activity.HomeActivity;
import com.brabetor.ltq.fragment.tab.TabChildFragment;
import com.brabetor.que.R;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ErrorFragment extends TabChildFragment {
    @NotNull
    public static final Factory factory = new Factory(null);
    private HashMap viewCache;
    /**
     * These stay empty until the Factory sets them, so a fragment built any other way shows blank
     * texts.
     */
    private String message = "";
    private String title = "";

    public static final class Factory {
        private Factory() {
        }

        @NotNull
        public final ErrorFragment create(@NotNull String errorTitle, @NotNull String errorMessage) {
            Intrinsics.checkNotNullParameter(errorTitle, "errorTitle");
            Intrinsics.checkNotNullParameter(errorMessage, "errorMessage");
            ErrorFragment errorFragment = new ErrorFragment();
            ErrorFragment.setTitle(errorFragment, errorTitle);
            ErrorFragment.setMessage(errorFragment, errorMessage);
            return errorFragment;
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Returns null without caching when the fragment has no view, so a call made then does not
     * fill the cache with misses.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.fragment_error, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // The error views are looked up after super.onViewCreated, once the inflated layout exists.
        TextView textView = (TextView) findCachedView(ViewIds.txtErrorTitle);
        // These checks throw at once if the layout lacks one of the ids, instead of failing later
        // on a null view.
        Intrinsics.checkNotNullExpressionValue(textView, "txtErrorTitle");
        textView.setText(this.title);
        TextView textView2 = (TextView) findCachedView(ViewIds.txtErrorMessage);
        Intrinsics.checkNotNullExpressionValue(textView2, "txtErrorMessage");
        textView2.setText(this.message);
        ((Button) findCachedView(ViewIds.btnTryAgain)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The error code stays 0 when the host is not a HomeActivity, which leads to the
                // network branch.
                int i = 0;
                HomeActivity homeActivity = ErrorFragment.this.getHomeActivity();
                if (homeActivity != null) {
                    i = homeActivity.getErrorCode();
                }
                // For example, code 3 restarts through the splash screen, while code 0 only
                // retries the tab when Utils reports a connection.
                if (i > 0) {
                    HomeActivity homeActivity2 = ErrorFragment.this.getHomeActivity();
                    if (homeActivity2 != null) {
                        homeActivity2.goToSplash();
                        return;
                    }
                    return;
                }
                Context context = ErrorFragment.this.getContext();
                if (context != null && Utils.isNetworkConnected(context)) {
                    // A null parent tab menu means the retry does nothing.
                    BaseMenuFragment parentTabs = ErrorFragment.this.getParentTabs();
                    if (parentTabs != null) {
                        parentTabs.reload();
                    }
                }
            }
        });
    }

    /**
     * Overrides the base version so that calls to clearViewCache, including calls from base
     * classes, empty this class's cache rather than BaseFragment's private one.
     */
    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Static setters used by the Factory; the values live in plain fields, not in fragment
     * arguments.
     */
    public static final void setMessage(ErrorFragment fragment, String message) {
        fragment.message = message;
    }

    public static final void setTitle(ErrorFragment fragment, String title) {
        fragment.title = title;
    }
}
