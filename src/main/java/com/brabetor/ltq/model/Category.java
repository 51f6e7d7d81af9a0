/*
 * Immutable menu entry that implements MenuItem. The two-argument constructor stores 0 as the
 * icon, and getIcon returns it unchanged.
 */
package com.brabetor.ltq.model;

import core.lib.shared.menu.MenuItem;

/**
 * A menu entry: id, title and an optional icon resource.
 */
public final class Category implements MenuItem {
    private final int id;
    private final String title;
    private final int icon;

    public Category(int id, String title, int icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }

    public Category(int id, String title) {
        this(id, title, 0);
    }

    @Override
    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
