package com.brabetor.ltq.model;

/**
 * An installable app, such as an external media player, with its store link.
 */
public final class AppInfo {
    private final String name;
    private final String packageName;
    private final String installationUrl;

    /**
     * Immutable: every kept field is final and set only here.
     */
    public AppInfo(int id, String name, String icon, String packageName, String installationUrl, String extra) {
        this.name = name;
        this.packageName = packageName;
        this.installationUrl = installationUrl;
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
