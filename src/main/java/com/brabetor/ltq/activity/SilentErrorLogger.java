package com.brabetor.ltq.activity;

import k.a.w.c;

/**
 * Error handler for the clock timer; it only prints the stack trace.
 */
final class SilentErrorLogger<T> implements c<Throwable> {
    public static final SilentErrorLogger INSTANCE = new SilentErrorLogger<>();

    @Override
    public final void a(Throwable it) {
        it.printStackTrace();
    }
}
