/*
 * Error handler for fetching the VPN server address in connectVpn; it prints the failure's stack
 * trace.
 */
package com.brabetor.ltq.activity;

import io.reactivex.functions.Consumer;

final class SingleErrorLogger<T> implements Consumer<Throwable> {
    public static final SingleErrorLogger INSTANCE = new SingleErrorLogger<>();

    @Override
    public final void accept(Throwable it) {
        it.printStackTrace();
    }
}
