package com.brabetor.ltq.model;

/**
 * An installable app, such as an external media player, with its store link.
 */
public final class AppInfo {
    private final int id;
    private final String name;
    private final String icon;
    private final String packageName;
    private final String installationUrl;
    private final String extra;

    public AppInfo(int id, String name, String icon, String packageName, String installationUrl, String extra) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.packageName = packageName;
        this.installationUrl = installationUrl;
        this.extra = extra;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getInstallationUrl() {
        return installationUrl;
    }
}
