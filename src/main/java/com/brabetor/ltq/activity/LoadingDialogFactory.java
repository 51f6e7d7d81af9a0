package com.brabetor.ltq.activity;

import com.brabetor.ltq.fragment.dialog.LoadingDialog;

import n.w.d.j_2;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the single shared loading dialog. It is not cancelable by default, though updateEpg makes
 * it cancelable.
 */
final class LoadingDialogFactory extends j_2 implements n.w.c.a<LoadingDialog> {
    public static final LoadingDialogFactory INSTANCE = new LoadingDialogFactory();

    @Override
    @NotNull
    public final LoadingDialog a() {
        LoadingDialog dialog = new LoadingDialog();
        dialog.setCancelable(false);
        dialog.setMessage("Loading Data...");
        return dialog;
    }

    LoadingDialogFactory() {
        super(0);
    }
}
