package com.brabetor.ltq.view;

/**
 * Prints channel loading errors so the subscription does not crash on failure.
 */
final class ChannelErrorLogger<T> implements k.a.w.c<Throwable> {
    public static final ChannelErrorLogger INSTANCE = new ChannelErrorLogger();

    ChannelErrorLogger() {
    }

    @Override // k.a.w.c
    public final void a(Throwable throwable) {
        throwable.printStackTrace();
    }
}
