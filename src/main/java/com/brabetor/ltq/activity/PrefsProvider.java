package com.brabetor.ltq.activity;

import app.tv.core.data.Factory;
import app.tv.core.model.Database;

import n.w.d.j_2;

import org.jetbrains.annotations.NotNull;

/**
 * Lazy source for the app preferences whose value is the first argument of the TV guide URL.
 */
final class PrefsProvider extends j_2 implements n.w.c.a<Database> {
    public static final PrefsProvider INSTANCE = new PrefsProvider();

    @Override
    @NotNull
    public final Database a() {
        return Factory.INSTANCE.getDatabase();
    }

    PrefsProvider() {
        super(0);
    }
}
