/*
 * Chooses the first real screen from stored state. It reads the saved URL and username, checks
 * connectivity, and then logs in on an IO thread with the saved credentials. The login result
 * becomes a status string, where an empty string means the portal refused and sends the user back
 * to the login form. Any other status opens the home screen, flagged unless it equals "Active". A
 * thrown error is treated as an unreachable server. Every path goes through open, so this screen
 * always finishes after starting the next one.
 */
package com.brabetor.ltq.activity;

import android.content.Intent;
import android.os.Bundle;

import app.shared.data.repository.Repository;
import app.tv.core.common.utils.Utils;
import app.tv.core.data.Factory;
import app.tv.core.model.Settings;

import com.brabetor.que.R;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import lib.iptv.api.PortalClient;
import lib.iptv.api.model.User;

import org.jetbrains.annotations.Nullable;

/**
 * Opens the login screen when no login is saved; otherwise checks the account with the portal and
 * opens the home screen, with "error" 1 (no network), 2 (server not accessible) or 3 (account
 * expired) when the check fails.
 */
public final class SplashActivity extends BaseActivity {
    private Disposable check;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash);
        Settings settings = Factory.INSTANCE.getSettings();
        String url = Factory.INSTANCE.getDatabase().getServerUrl();
        // Both values are checked with trim, so a URL of only spaces counts as missing.
        if (isBlank(url) || isBlank(settings.getUsername())) {
            open(new Intent(this, LoginActivity.class));
            return;
        }
        // Without a network no login is tried; the home screen opens straight away with code 1.
        if (!Utils.isNetworkConnected(this)) {
            openHome(1);
            return;
        }
        PortalClient client = PortalClient.Companion.create(url, settings.getUsername(), settings.getPassword());
        check = Single.fromCallable(() -> {
            User user = Repository.INSTANCE.login(client);
            // Mapping null to "" keeps the value non-null, which an RxJava Single requires.
            return user == null ? "" : user.getStatus();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(status -> {
            if (status.isEmpty()) {
                // the saved login is refused now: it has to be given again
                open(new Intent(this, LoginActivity.class));
            } else {
                // Example: status "Banned" gives code 3, while "Active" gives -1, which openHome
                // leaves out of the intent.
                openHome("Active".equals(status) ? -1 : 3);
            }
        }, error -> openHome(2));
    }

    private void openHome(int error) {
        Intent intent = new Intent(this, HomeActivity.class);
        // Only positive codes are attached, so on success the home screen sees no "error" extra at
        // all.
        if (error > 0) {
            intent.putExtra("error", error);
        }
        open(intent);
    }

    private void open(Intent intent) {
        startActivity(intent);
        finish();
    }

    private static boolean isBlank(@Nullable String text) {
        return text == null || text.trim().isEmpty();
    }

    @Override
    protected void onDestroy() {
        if (check != null) {
            // Disposing stops the login result from starting a screen after this one is gone.
            check.dispose();
        }
        super.onDestroy();
    }
}
