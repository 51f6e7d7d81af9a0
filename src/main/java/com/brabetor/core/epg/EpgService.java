/*
 * Runs an EPG refresh on the worker thread of an IntentService. Each handled intent builds a
 * download URL from the stored server address and credentials, then subscribes to an XmlEpgLoader
 * completable that fetches and imports the guide. A static volatile flag is raised when handling
 * starts and lowered in onDestroy, so other code can ask through isRunning or Companion.isRunning
 * whether the service is active. The database and settings objects are taken from Factory lazily,
 * on first use.
 */
package com.brabetor.core.epg;

import android.app.IntentService;
import android.content.Intent;

import app.tv.core.common.utils.Startup;
import app.tv.core.data.Factory;
import app.tv.core.data.api.Endpoints;
import app.tv.core.model.Database;
import app.tv.core.model.Settings;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public final class EpgService extends IntentService {

    /**
     * Subscription to the latest load; it is disposed before a new load starts and again when the
     * service is destroyed.
     */
    private Disposable disposable;
    /**
     * Both lazies call into Factory only when first read, which happens inside onHandleIntent.
     */
    private final Lazy settingsLazy = LazyKt.lazy(SettingsSupplier.INSTANCE);
    private final Lazy databaseLazy = LazyKt.lazy(DatabaseSupplier.INSTANCE);

    private Database getDatabase() {
        return (Database) databaseLazy.getValue();
    }

    private Settings getSettings() {
        return (Settings) settingsLazy.getValue();
    }

    static final class DatabaseSupplier extends Lambda<Database> implements Function0<Database> {
        public static final DatabaseSupplier INSTANCE = new DatabaseSupplier();

        DatabaseSupplier() {
            super(0);
        }

        @Override
        @NotNull
        public final Database invoke() {
            return Factory.INSTANCE.getDatabase();
        }
    }

    static final class SettingsSupplier extends Lambda<Settings> implements Function0<Settings> {
        public static final SettingsSupplier INSTANCE = new SettingsSupplier();

        SettingsSupplier() {
            super(0);
        }

        @Override
        @NotNull
        public final Settings invoke() {
            return Factory.INSTANCE.getSettings();
        }
    }

    public EpgService() {
        // The string names the IntentService worker thread.
        super("epg-service");
    }

    @Override
    public void onDestroy() {
        Disposable d = disposable;
        if (d != null) {
            d.dispose();
        }
        // isRunning turns false only when the service is destroyed, not when a single intent
        // finishes.
        running = false;
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Startup.prepare();

        running = true;
        Disposable d = disposable;
        if (d != null) {
            d.dispose();
        }

        // The endpoint template is filled by position with server URL, username and password, in
        // that order, so a template with a different placeholder order would put the credentials
        // in the wrong places.
        String url = String.format(Endpoints.getEpgUrl(), getDatabase().getServerUrl(), getSettings().getUsername(), getSettings().getPassword());
        // Mask 2 selects the default clearBeforeImport of false. The completable has no scheduler
        // attached, so subscribing runs the download and parse on this worker thread; errors reach
        // ErrorLogger and success does nothing.
        disposable = new XmlEpgLoader(url, false, 2, null).load().subscribe(EmptyAction.INSTANCE,
                ErrorLogger.INSTANCE);
    }

    public static final class Companion {

        private Companion() {
        }

        public final boolean isRunning() {
            return EpgService.isRunning();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    final static class ErrorLogger<T> implements Consumer<Throwable> {

        static final ErrorLogger INSTANCE = new ErrorLogger();

        @Override
        public final void accept(Throwable th) {
            th.printStackTrace();
        }
    }

    final static class EmptyAction implements Action {

        static final EmptyAction INSTANCE = new EmptyAction();

        @Override
        public final void run() {
        }
    }

    public final static Companion Companion = new Companion(null);

    /**
     * Volatile because it is written on the worker thread and in onDestroy and may be read from
     * any thread.
     */
    private static volatile boolean running;

    public static final boolean isRunning() {
        return running;
    }
}
