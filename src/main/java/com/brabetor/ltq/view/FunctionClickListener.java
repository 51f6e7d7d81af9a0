/*
 * Adapts a Kotlin Function1 to View.OnClickListener. Each click calls the function with the
 * clicked view, and Kotlin's null check requires a non-null result.
 */
package com.brabetor.ltq.view;

import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

final class FunctionClickListener implements View.OnClickListener {
    private final Function1 listener;

    FunctionClickListener(Function1 listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        Intrinsics.checkNotNullExpressionValue(this.listener.invoke(view), "invoke(...)");
    }
}
