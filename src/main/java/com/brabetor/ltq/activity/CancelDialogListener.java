package com.brabetor.ltq.activity;

import android.content.DialogInterface;

import n.w.c.p_2;
import n.w.d.j_2;

import org.jetbrains.annotations.Nullable;

/**
 * Negative button handler for the logout dialog; it behaves the same as DialogDismissListener: it
 * dismisses when non-null and ignores which.
 */
final class CancelDialogListener extends j_2 implements p_2<DialogInterface, Integer, n.p_2> {
    public static final CancelDialogListener INSTANCE = new CancelDialogListener();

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

    CancelDialogListener() {
        super(2);
    }
}
