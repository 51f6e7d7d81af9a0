/*
 * Lazy initializer that returns the shared Settings from Factory. HomeActivity reads the username
 * and password from it for the client and the guide URL.
 */
package com.brabetor.ltq.activity;

import app.tv.core.data.Factory;
import app.tv.core.model.Settings;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class SettingsProvider extends Lambda<Settings> implements Function0<Settings> {
    public static final SettingsProvider INSTANCE = new SettingsProvider();

    @Override
    @NotNull
    public final Settings invoke() {
        return Factory.INSTANCE.getSettings();
    }

    SettingsProvider() {
        // Arity 0: the initializer takes no arguments.
        super(0);
    }
}
