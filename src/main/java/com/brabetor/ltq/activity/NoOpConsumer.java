/*
 * Consumer that ignores every item, used as the item handler of HomeActivity's content refresh
 * subscription.
 */
package com.brabetor.ltq.activity;

import io.reactivex.functions.Consumer;

final class NoOpConsumer<T> implements Consumer<Object> {
    public static final NoOpConsumer INSTANCE = new NoOpConsumer<>();

    @Override
    public final void accept(Object it) {
    }
}
