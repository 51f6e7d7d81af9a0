package com.brabetor.ltq.content;

import java.io.File;

import app.tv.core.data.Factory;

/**
 * Addresses and folders the app derives from its settings.
 */
public final class AppPaths {
    public static final AppPaths instance = new AppPaths();

    private AppPaths() {
    }

    /**
     * The saved portal's VPN address route.
     */
    public String getVpnServerUrl() {
        // "/vpn" is appended as is, so a server URL ending in "/" gives a double slash.
        return Factory.INSTANCE.getDatabase().getServerUrl() + "/vpn";
    }

    public String getRecordingsPath() {
        return folder("recordings");
    }

    public String getDownloadsPath() {
        return folder("downloads");
    }

    /**
     * Each call creates the folder under the app's files dir when it is missing and returns its
     * path.
     */
    private static String folder(String name) {
        File dir = new File(Factory.INSTANCE.getContext().getFilesDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
