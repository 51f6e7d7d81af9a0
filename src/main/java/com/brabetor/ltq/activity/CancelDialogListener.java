/*
 * Shared Cancel-button callback for the logout confirmation in HomeActivity. invoke unboxes the
 * button index and forwards it to a, which dismisses the dialog when one is given and ignores the
 * index. The single INSTANCE is reused.
 */
package com.brabetor.ltq.activity;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.Nullable;

final class CancelDialogListener extends Lambda<Unit> implements Function2<DialogInterface, Integer, Unit> {
    public static final CancelDialogListener INSTANCE = new CancelDialogListener();

    @Override
    public Unit invoke(DialogInterface dialog, Integer which) {
        a(dialog, which.intValue());
        return Unit.INSTANCE;
    }

    public final void a(@Nullable DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    CancelDialogListener() {
        // Arity 2 matches the two arguments, dialog and button index.
        super(2);
    }
}
