package com.brabetor.ltq.activity;

import k.a.w.c;

/**
 * Error handler for the TV guide load; failures are printed and never shown to the user.
 */
final class CompletableErrorLogger<T> implements c<Throwable> {
    public static final CompletableErrorLogger INSTANCE = new CompletableErrorLogger<>();

    @Override
    public final void a(Throwable it) {
        it.printStackTrace();
    }
}
