/*
 * Error handler for the categories subscription in PlaylistView; it prints the stack trace and is
 * shared through INSTANCE.
 */
package com.brabetor.ltq.view;

final class CategoryErrorLogger<T> implements io.reactivex.functions.Consumer<Throwable> {
    public static final CategoryErrorLogger INSTANCE = new CategoryErrorLogger();

    CategoryErrorLogger() {
    }

    @Override
    public final void accept(Throwable throwable) {
        throwable.printStackTrace();
    }
}
