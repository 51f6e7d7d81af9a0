/*
 * Error handler for HomeActivity's one-second clock stream; it prints the failure's stack trace.
 */
package com.brabetor.ltq.activity;

import io.reactivex.functions.Consumer;

final class SilentErrorLogger<T> implements Consumer<Throwable> {
    public static final SilentErrorLogger INSTANCE = new SilentErrorLogger<>();

    @Override
    public final void accept(Throwable it) {
        it.printStackTrace();
    }
}
