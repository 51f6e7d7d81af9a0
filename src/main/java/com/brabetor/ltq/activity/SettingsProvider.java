package com.brabetor.ltq.activity;

import app.tv.core.data.Factory;
import app.tv.core.model.Settings;

import n.w.d.j_2;

import org.jetbrains.annotations.NotNull;

/**
 * Lazy source for the settings object that holds the values used at login and in the TV guide URL.
 */
final class SettingsProvider extends j_2 implements n.w.c.a<Settings> {
    public static final SettingsProvider INSTANCE = new SettingsProvider();

    @Override
    @NotNull
    public final Settings a() {
        return Factory.INSTANCE.getSettings();
    }

    SettingsProvider() {
        super(0);
    }
}
