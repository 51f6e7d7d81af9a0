/*
 * Reads and writes a username and password in whatever preferences it is given, returning empty
 * strings when they are absent. Factory builds it over the "core" file, and Repository.logout
 * blanks both values.
 */
package app.tv.core.model;

import android.content.SharedPreferences;

/**
 * The saved login; a blank username means none is saved.
 */
public final class Settings {
    private final SharedPreferences prefs;

    public Settings(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public String getUsername() {
        return prefs.getString("username", "");
    }

    public void setUsername(String username) {
        // apply() writes to disk in the background, but later reads of the same preferences see
        // the new value at once.
        prefs.edit().putString("username", username).apply();
    }

    public String getPassword() {
        return prefs.getString("password", "");
    }

    public void setPassword(String password) {
        prefs.edit().putString("password", password).apply();
    }
}
