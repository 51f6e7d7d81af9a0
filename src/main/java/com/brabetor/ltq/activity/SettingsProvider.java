package com.brabetor.ltq.activity;

import j.f.a.d.c;
import j.f.a.e.o_2;

import n.w.d.j_2;

import org.jetbrains.annotations.NotNull;

/**
 * Lazy source for the settings object that holds the values used at login and in the TV guide URL.
 */
final class SettingsProvider extends j_2 implements n.w.c.a<o_2> {
    public static final SettingsProvider INSTANCE = new SettingsProvider();

    @Override
    @NotNull
    public final o_2 a() {
        return c.b_3.e();
    }

    SettingsProvider() {
        super(0);
    }
}
