/*
 * Makes smooth scrolls in a grid end with the target item centred in the RecyclerView rather than
 * just brought into view.
 */
package com.brabetor.ltq.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSmoothScroller;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CenterGridLayoutManager extends GridLayoutManager {


    public CenterGridLayoutManager(@NotNull Context context, int spanCount) {
        super(context, spanCount);
    }

    public CenterGridLayoutManager(@NotNull Context context, @NotNull AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void smoothScrollToPosition(@NotNull RecyclerView recyclerView, @Nullable RecyclerView.State state, int position) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        Context context = recyclerView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "recyclerView.context");
        // A fresh scroller is built on every call and given the adapter position before
        // startSmoothScroll runs it.
        GridCenterScroller scroller = new GridCenterScroller(context);
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    private static final class GridCenterScroller extends LinearSmoothScroller {


        public GridCenterScroller(@NotNull Context context) {
            super(context);
            Intrinsics.checkNotNullParameter(context, "context");
        }

        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int preferredSnapPreference) {
            // Returns how far to move the view so its centre meets the box centre: view 100..200
            // (centre 150) in box 0..1000 (centre 500) gives 350; halves use integer division, so
            // a width of 101 counts as 50.
            int viewCenter = (viewEnd - viewStart) / 2 + viewStart;
            int boxCenter = (boxEnd - boxStart) /  2 + boxStart;
            return boxCenter - viewCenter;

        }
    }
}
