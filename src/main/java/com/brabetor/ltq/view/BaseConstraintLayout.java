/*
 * Remembers which descendant last held focus and hands focus back to it when the layout itself is
 * focused. While it does not hold focus, it offers only itself as a target, so D-pad navigation
 * lands on the container and onFocusChanged forwards focus to the remembered view. handleKeyEvent
 * lets a caller ask whether a left or right move would stay inside the layout.
 */
package com.brabetor.ltq.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brabetor.ltq.content.UiUtilsKt;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BaseConstraintLayout extends ConstraintLayout {

    /**
     * Set by requestChildFocus to the deepest focused view, not only a direct child; null until a
     * descendant first takes focus.
     */
    private View lastFocusedChild;

    public BaseConstraintLayout(@NotNull Context context) {
        this(context, null, 0);
    }

    public BaseConstraintLayout(@NotNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseConstraintLayout(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Being focusable is what lets addFocusables offer the container itself while it does not
        // hold focus.
        this.setFocusable(true);
        this.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    /**
     * Returns true only for D-pad right or left when a focus search from lastFocusedChild finds a
     * view that UiUtilsKt.isChildOf accepts for this layout; it moves no focus itself.
     */
    public final boolean handleKeyEvent(@NotNull KeyEvent keyEvent) {
        View nextFocus;
        Intrinsics.checkNotNullParameter(keyEvent, "keyEvent");
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            nextFocus = BaseConstraintLayout.this.focusSearch(lastFocusedChild, View.FOCUS_RIGHT);

            if (nextFocus != null && UiUtilsKt.isChildOf(nextFocus, this))
                return true;
        } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            nextFocus = BaseConstraintLayout.this.focusSearch(lastFocusedChild, View.FOCUS_LEFT);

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
        // On gaining focus the remembered view is asked to take it and super is not called; with
        // nothing remembered the container keeps focus itself.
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
