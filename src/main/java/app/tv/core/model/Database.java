/*
 * Reads and writes the portal URL under "serverUrl" in the given preferences. An empty string is
 * returned until a URL is saved.
 */
package app.tv.core.model;

import android.content.SharedPreferences;

/**
 * The saved portal address.
 */
public final class Database {
    private final SharedPreferences prefs;

    public Database(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public String getServerUrl() {
        return prefs.getString("serverUrl", "");
    }

    public void setServerUrl(String serverUrl) {
        prefs.edit().putString("serverUrl", serverUrl).apply();
    }
}
