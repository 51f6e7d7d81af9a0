package com.brabetor.ltq.activity;

import android.content.DialogInterface;

import n.w.c.p_2;
import n.w.d.j_2;

import org.jetbrains.annotations.Nullable;

/**
 * Negative button handler for the exit dialog: it only dismisses. A null dialog is ignored, and
 * the button index is not used.
 */
final class DialogDismissListener extends j_2 implements p_2<DialogInterface, Integer, n.p_2> {
    public static final DialogDismissListener INSTANCE = new DialogDismissListener();

    @Override
    public n.p_2 a(DialogInterface dialog, Integer which) {
        a(dialog, which.intValue());
        return n.p_2.a;
    }

    public final void a(@Nullable DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    DialogDismissListener() {
        super(2);
    }
}
