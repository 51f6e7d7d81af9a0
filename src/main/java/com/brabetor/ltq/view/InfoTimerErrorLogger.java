/*
 * Error handler for the info-text timer in VodMediaController; it prints the stack trace and is
 * shared through INSTANCE.
 */
package com.brabetor.ltq.view;

final class InfoTimerErrorLogger<T> implements io.reactivex.functions.Consumer<Throwable> {
    public static final InfoTimerErrorLogger INSTANCE = new InfoTimerErrorLogger();

    InfoTimerErrorLogger() {
    }

    @Override
    public final void accept(Throwable throwable) {
        throwable.printStackTrace();
    }
}
