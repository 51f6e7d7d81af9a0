/*
 * Shared Cancel-button callback for HomeActivity's exit confirmation. invoke unboxes the button
 * index and passes it to a, which only dismisses the dialog and does nothing when the dialog is
 * null.
 */
package com.brabetor.ltq.activity;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.Nullable;

final class DialogDismissListener extends Lambda<Unit> implements Function2<DialogInterface, Integer, Unit> {
    public static final DialogDismissListener INSTANCE = new DialogDismissListener();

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

    DialogDismissListener() {
        // Arity 2 matches the dialog and button index arguments.
        super(2);
    }
}
