/*
 * A process-wide singleton that keeps the application context. It builds Database and Settings
 * views over one shared "core" preferences file and stores the last content and guide update times
 * there. init must run before any other method, because prefs() dereferences the context.
 */
package app.tv.core.data;

import android.content.Context;
import android.content.SharedPreferences;

import app.tv.core.model.Database;
import app.tv.core.model.Settings;

/**
 * Holds the application context and hands out the stored settings and update times.
 */
public final class Factory {
    public static final Factory INSTANCE = new Factory();

    private Context context;

    private Factory() {
    }

    public void init(Context context) {
        // Keeping the application context, not an activity, lets the singleton outlive screens
        // without holding them.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Each call wraps the same preferences in a new object; nothing is cached.
     */
    public Database getDatabase() {
        return new Database(prefs());
    }

    public Settings getSettings() {
        return new Settings(prefs());
    }

    public long getLastContentUpdate() {
        // 0 means no update has been recorded yet, which is also what logout resets it to.
        return prefs().getLong("lastContentUpdate", 0L);
    }

    public void setLastContentUpdate(long time) {
        prefs().edit().putLong("lastContentUpdate", time).apply();
    }

    public long getLastEpgUpdate() {
        return prefs().getLong("lastEpgUpdate", 0L);
    }

    public void setLastEpgUpdate(long time) {
        prefs().edit().putLong("lastEpgUpdate", time).apply();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("core", Context.MODE_PRIVATE);
    }
}
