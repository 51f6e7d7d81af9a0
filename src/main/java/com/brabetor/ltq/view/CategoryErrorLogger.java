package com.brabetor.ltq.view;

/**
 * Prints category loading errors so the subscription does not crash on failure.
 */
final class CategoryErrorLogger<T> implements k.a.w.c<Throwable> {
    public static final CategoryErrorLogger INSTANCE = new CategoryErrorLogger();

    CategoryErrorLogger() {
    }

    @Override // k.a.w.c
    public final void a(Throwable throwable) {
        throwable.printStackTrace();
    }
}
