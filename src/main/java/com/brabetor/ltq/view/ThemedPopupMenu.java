/*
 * Popup menu whose context is wrapped in the AppTheme_PopupMenu style, so menus built from it use
 * that theme. The anchor view must be non-null.
 */
package com.brabetor.ltq.view;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.PopupMenu;

import com.brabetor.que.R;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ThemedPopupMenu extends PopupMenu {
    public ThemedPopupMenu(@Nullable Context context, @NotNull View view) {
        super(new ContextThemeWrapper(context, R.style.AppTheme_PopupMenu), view);
        Intrinsics.checkNotNullParameter(view, "anchor");
    }
}
