/*
 * Keeps one message for a loading dialog. setMessage stores it, and onCreateView writes the stored
 * text into the freshly inflated label, so text set before showing also appears.
 */
package com.brabetor.ltq.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabetor.ltq.dialog.BaseDialog;
import com.brabetor.que.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A progress dialog with one line of text.
 */
public final class LoadingDialog extends BaseDialog {
    private String message = "";

    public final void setMessage(@NotNull String message) {
        this.message = message;
        View view = getView();
        // Before the view exists, or after it is destroyed, getView() is null. The text is then
        // only kept, and the next onCreateView shows it.
        if (view != null) {
            ((TextView) view.findViewById(R.id.txtMessage)).setText(message);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_loading, container, false);
        ((TextView) view.findViewById(R.id.txtMessage)).setText(message);
        return view;
    }
}
