/*
 * A RecyclerView subclass that adds no behaviour. Each of its three constructors passes straight
 * to RecyclerView's, so it can be built in code or inflated from layout XML, with or without a
 * default style.
 */
package com.brabetor.ltq.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The lists' RecyclerView.
 */
public final class FRecyclerView extends RecyclerView {
    public FRecyclerView(@NotNull Context context) {
        super(context);
    }

    public FRecyclerView(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FRecyclerView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
