/*
 * Reads and writes user settings in a private SharedPreferences file named settings, one key per
 * setting. Each getter returns a fixed default when its key was never written. Each setter uses
 * apply(), so the in-memory value changes at once while the disk write finishes later.
 */
package com.brabetor.ltq.content;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's app settings: theme, auto start, clock format, VPN login and player choice.
 */
public final class SettingsStore {
    private final SharedPreferences prefs;

    public SettingsStore(Context context) {
        // Every instance opens the same named file, so a value written through one instance is
        // read back through any other.
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public String getDefaultTheme() {
        return prefs.getString("theme", "blue");
    }

    public void setDefaultTheme(String theme) {
        prefs.edit().putString("theme", theme).apply();
    }

    public boolean isAutoStart() {
        return prefs.getBoolean("autoStart", false);
    }

    public void setAutoStart(boolean autoStart) {
        prefs.edit().putBoolean("autoStart", autoStart).apply();
    }

    /**
     * 12 or 24 (hours).
     */
    public int getTimeFormat() {
        // Defaults to 24 when unset; the setter stores whatever number it is given.
        return prefs.getInt("timeFormat", 24);
    }

    public void setTimeFormat(int timeFormat) {
        prefs.edit().putInt("timeFormat", timeFormat).apply();
    }

    public String getVpnUsername() {
        return prefs.getString("vpnUsername", "");
    }

    public String getVpnPassword() {
        return prefs.getString("vpnPassword", "");
    }

    public void setVpnCredentials(String username, String password) {
        // Both credentials are written in one editor, so they are applied together.
        prefs.edit().putString("vpnUsername", username).putString("vpnPassword", password).apply();
    }

    /**
     * "Default", "VLC" or "MX".
     */
    public String getPlayerName() {
        return prefs.getString("playerName", "Default");
    }

    public void setPlayerName(String playerName) {
        prefs.edit().putString("playerName", playerName).apply();
    }

    /**
     * "Native", "SoftDecoder" or "HardDecoder".
     */
    public String getPlayerSettings() {
        return prefs.getString("playerSettings", "Native");
    }

    public void setPlayerSettings(String playerSettings) {
        prefs.edit().putString("playerSettings", playerSettings).apply();
    }
}
