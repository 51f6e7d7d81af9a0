/*
 * Error handler for the channel subscription in PlaylistView; it prints the stack trace and is
 * shared through INSTANCE.
 */
package com.brabetor.ltq.view;

final class ChannelErrorLogger<T> implements io.reactivex.functions.Consumer<Throwable> {
    public static final ChannelErrorLogger INSTANCE = new ChannelErrorLogger();

    ChannelErrorLogger() {
    }

    @Override
    public final void accept(Throwable throwable) {
        throwable.printStackTrace();
    }
}
