/*
 * Lazy initializer that returns the shared Database from Factory. HomeActivity reads the portal
 * server URL from it for the client and the guide address.
 */
package com.brabetor.ltq.activity;

import app.tv.core.data.Factory;
import app.tv.core.model.Database;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class PrefsProvider extends Lambda<Database> implements Function0<Database> {
    public static final PrefsProvider INSTANCE = new PrefsProvider();

    @Override
    @NotNull
    public final Database invoke() {
        return Factory.INSTANCE.getDatabase();
    }

    PrefsProvider() {
        // Arity 0: the initializer takes no arguments.
        super(0);
    }
}
