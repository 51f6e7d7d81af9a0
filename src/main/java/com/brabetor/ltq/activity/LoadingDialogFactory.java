/*
 * Lazy initializer for HomeActivity's single LoadingDialog. The dialog starts not cancelable with
 * the text "Loading Data...". Callers later change its message and, for the guide load, its
 * cancelability.
 */
package com.brabetor.ltq.activity;

import com.brabetor.ltq.fragment.dialog.LoadingDialog;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class LoadingDialogFactory extends Lambda<LoadingDialog> implements Function0<LoadingDialog> {
    public static final LoadingDialogFactory INSTANCE = new LoadingDialogFactory();

    @Override
    @NotNull
    public final LoadingDialog invoke() {
        LoadingDialog dialog = new LoadingDialog();
        dialog.setCancelable(false);
        dialog.setMessage("Loading Data...");
        return dialog;
    }

    LoadingDialogFactory() {
        // Arity 0: the initializer takes no arguments.
        super(0);
    }
}
