/*
 * Reads the form and trims each field. Trailing slashes are removed from the URL, and nothing
 * happens past a status message if any field is empty. A portal client is built and
 * Repository.login runs on an IO thread; a non-null user counts as accepted. On acceptance, the
 * URL and credentials go into the core preferences and the home screen replaces this one. A
 * refusal or a thrown error only updates the status text. The subscription is kept so onDestroy
 * can dispose of it.
 */
package com.brabetor.ltq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import app.shared.data.repository.Repository;
import app.tv.core.data.Factory;

import com.brabetor.que.R;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import lib.iptv.api.PortalClient;


import org.jetbrains.annotations.Nullable;

/**
 * Takes the portal URL, username and password, checks them with the portal and saves them.
 */
public final class LoginActivity extends BaseActivity {
    private Disposable login;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_login);
        findViewById(R.id.btnLogin).setOnClickListener(view -> login());
    }

    private void login() {
        String url = text(R.id.edtUrl).replaceAll("/+$", "");
        String username = text(R.id.edtUsername);
        String password = text(R.id.edtPassword);
        TextView status = findViewById(R.id.txtStatus);
        if (url.isEmpty() || username.isEmpty() || password.isEmpty()) {
            status.setText("Please enter the portal URL, username and password");
            return;
        }
        status.setText("Checking your account...");
        PortalClient client = PortalClient.Companion.create(url, username, password);
        // Repository.login also saves the account and server details in the "account" preferences
        // before the result comes back.
        login = Single.fromCallable(() -> Repository.INSTANCE.login(client) != null)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(accepted -> {
            if (!accepted) {
                status.setText("Invalid username or password");
                return;
            }
            // These writes happen only after acceptance, and they are what SplashActivity checks
            // on the next launch.
            Factory.INSTANCE.getDatabase().setServerUrl(url);
            Factory.INSTANCE.getSettings().setUsername(username);
            Factory.INSTANCE.getSettings().setPassword(password);
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }, error -> status.setText("Couldn't connect to server: " + error.getMessage()));
    }

    private String text(int id) {
        // Trimming means a field of only spaces counts as empty.
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    @Override
    protected void onDestroy() {
        // Disposing stops a late result from touching the views of a finished activity.
        if (login != null) {
            login.dispose();
        }
        super.onDestroy();
    }
}
