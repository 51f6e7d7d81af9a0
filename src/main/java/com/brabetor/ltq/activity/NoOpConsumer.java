package com.brabetor.ltq.activity;

import k.a.w.c;

/**
 * Ignores every item from the content refresh; completion is handled elsewhere.
 */
final class NoOpConsumer<T> implements c<Object> {
    public static final NoOpConsumer INSTANCE = new NoOpConsumer<>();

    @Override
    public final void a(Object it) {
    }
}
