package app.tv.core.common.utils;

import android.content.Context;

import app.tv.core.data.Factory;

/**
 * Readies the data layer with the application context; the app class calls init once.
 */
public final class Startup {
    private static Context context;

    private Startup() {
    }

    public static void init(Context appContext) {
        // Keeps the application context, so no activity outlives its screen here.
        context = appContext.getApplicationContext();
        prepare();
    }

    public static void prepare() {
        // prepare before init does nothing.
        if (context != null) {
            Factory.INSTANCE.init(context);
        }
    }
}
