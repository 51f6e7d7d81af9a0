/*
 * Error handler for the TV guide load in HomeActivity.updateEpg; it prints the failure's stack
 * trace.
 */
package com.brabetor.ltq.activity;

import io.reactivex.functions.Consumer;

final class CompletableErrorLogger<T> implements Consumer<Throwable> {
    public static final CompletableErrorLogger INSTANCE = new CompletableErrorLogger<>();

    @Override
    public final void accept(Throwable it) {
        it.printStackTrace();
    }
}
