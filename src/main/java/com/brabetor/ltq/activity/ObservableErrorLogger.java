/*
 * Error handler for HomeActivity's content refresh subscription; it prints the failure's stack
 * trace.
 */
package com.brabetor.ltq.activity;

import io.reactivex.functions.Consumer;

final class ObservableErrorLogger<T> implements Consumer<Throwable> {
    public static final ObservableErrorLogger INSTANCE = new ObservableErrorLogger<>();

    @Override
    public final void accept(Throwable it) {
        it.printStackTrace();
    }
}
