package com.brabetor.ltq.activity;

import k.a.w.c;

/**
 * Error handler for the VPN address fetch; failures are only printed and the VPN is not toggled.
 */
final class SingleErrorLogger<T> implements c<Throwable> {
    public static final SingleErrorLogger INSTANCE = new SingleErrorLogger<>();

    @Override
    public final void a(Throwable it) {
        it.printStackTrace();
    }
}
