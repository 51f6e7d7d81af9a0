/*
 * Makes smooth scrolls in a list end with the target item centred in the RecyclerView, measured
 * centre to centre. Jumps by scrollToPositionWithOffset keep the library behaviour after first
 * calling scrollToPosition.
 */
package com.brabetor.ltq.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSmoothScroller;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CenterLinearLayoutManager extends LinearLayoutManager {

    public CenterLinearLayoutManager(@Nullable Context context) {
        super(context);

    }

    public CenterLinearLayoutManager(@Nullable Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);

    }

    public CenterLinearLayoutManager(@Nullable Context context, @NotNull AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }

    public void smoothScrollToPosition(@NotNull RecyclerView recyclerView, @Nullable RecyclerView.State state, int position) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        Context context = recyclerView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "recyclerView.context");
        // Each call builds a new scroller aimed at the adapter position; the RecyclerView's
        // context supplies the display metrics the scroller uses for its speed.
        LinearCenterScroller scroller = new LinearCenterScroller(context);
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    /**
     * Passes the position to scrollToPosition() before delegating the scroll to the superclass.
     */
    public void scrollToPositionWithOffset(int position, int offset) {
        // Both calls record a pending position and request a layout; the super call runs last, so
        // its offset is the one the next layout applies.
        scrollToPosition(position);
        super.scrollToPositionWithOffset(position, offset);
    }

    private static final class LinearCenterScroller extends LinearSmoothScroller {

        public LinearCenterScroller(@NotNull Context context) {
            super(context);
            Intrinsics.checkNotNullParameter(context, "context");
        }

        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int preferredSnapPreference) {
            // Distance from view centre to box centre: view 300..400 (centre 350) in box 0..600
            // (centre 300) gives -50, moving the view 50 pixels back.
            int viewCenter = (viewEnd - viewStart) / 2 + viewStart;
            int boxCenter = (boxEnd - boxStart) /  2 + boxStart;
            return boxCenter - viewCenter;

        }
    }
}
