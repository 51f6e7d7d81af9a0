package com.brabetor.ltq.view;

import android.view.View;

import n.w.c.l_2;
import n.w.d.i_2;

/**
 * Adapts a single-argument function to a click listener, passing the clicked view.
 */
final class FunctionClickListener implements View.OnClickListener {
    private final l_2 listener;

    FunctionClickListener(l_2 listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        // The function must not return null, because the result is checked.
        i_2.b(this.listener.a(view), "invoke(...)");
    }
}
