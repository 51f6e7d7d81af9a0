package com.brabetor.ltq.activity;

import k.a.w.c;

/**
 * Error handler for the content refresh; it only prints, so a failed refresh stays silent.
 */
final class ObservableErrorLogger<T> implements c<Throwable> {
    public static final ObservableErrorLogger INSTANCE = new ObservableErrorLogger<>();

    @Override
    public final void a(Throwable it) {
        it.printStackTrace();
    }
}
