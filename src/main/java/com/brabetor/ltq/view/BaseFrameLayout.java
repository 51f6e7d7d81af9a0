/*
 * Keeps track of the descendant that last had focus and restores focus to it whenever the frame
 * itself becomes focused. Until it holds focus, it exposes only itself to focus search, so
 * directional moves stop at the frame before onFocusChanged passes focus inward. handleKeyEvent
 * reports whether a left or right D-pad move from the remembered view stays inside.
 */
package com.brabetor.ltq.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.brabetor.ltq.content.UiUtilsKt;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BaseFrameLayout extends FrameLayout {

    /**
     * Holds the focused view passed to requestChildFocus, which may be nested deeper than a direct
     * child; null before any descendant is focused.
     */
    private View lastFocusedChild;

    public BaseFrameLayout(@NotNull Context context) {
        this(context, null, 0);
    }

    public BaseFrameLayout(@NotNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseFrameLayout(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Without focusability, addFocusables would add nothing while the frame does not hold
        // focus, and it could not be reached by D-pad.
        this.setFocusable(true);
        this.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    /**
     * Yields true only when the key is D-pad right or left and the focus search from
     * lastFocusedChild returns a view that UiUtilsKt.isChildOf accepts for this frame; focus is
     * left unchanged.
     */
    public final boolean handleKeyEvent(@NotNull KeyEvent keyEvent) {
        View nextFocus;
        Intrinsics.checkNotNullParameter(keyEvent, "keyEvent");
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            nextFocus = BaseFrameLayout.this.focusSearch(lastFocusedChild, View.FOCUS_RIGHT);

            if (nextFocus != null && UiUtilsKt.isChildOf(nextFocus, this))
                return true;
        } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            nextFocus = BaseFrameLayout.this.focusSearch(lastFocusedChild, View.FOCUS_LEFT);

            if (nextFocus != null && UiUtilsKt.isChildOf(nextFocus, this))
                return true;
        }

        return false;
    }

    @Override
    public void addFocusables(@Nullable ArrayList<View> views, int i, int i1) {
        if (hasFocus())
            super.addFocusables(views, i, i1);
        else {
            boolean b = isFocusable();
            if (b && views != null)
                views.add(this);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        // Gaining focus asks the remembered view to take it, skipping super; losing focus takes
        // the normal path.
        if (gainFocus) {
            if (lastFocusedChild != null)
                lastFocusedChild.requestFocus();
        } else {
            super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        }
    }

    @Override
    public void requestChildFocus(@Nullable View child, @Nullable View focused) {
        super.requestChildFocus(child, focused);
        lastFocusedChild = focused;
    }
}
