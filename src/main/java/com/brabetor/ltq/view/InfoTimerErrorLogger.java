package com.brabetor.ltq.view;

/**
 * Prints errors from the info hide timer so the timer does not crash on failure.
 */
final class InfoTimerErrorLogger<T> implements k.a.w.c<Throwable> {
    public static final InfoTimerErrorLogger INSTANCE = new InfoTimerErrorLogger();

    InfoTimerErrorLogger() {
    }

    @Override // k.a.w.c
    public final void a(Throwable throwable) {
        throwable.printStackTrace();
    }
}
