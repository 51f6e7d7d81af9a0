/*
 * Restarts the app once the device finishes booting by launching SplashActivity, but only when the
 * stored auto-start setting is on.
 */
package com.brabetor.ltq.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brabetor.ltq.activity.SplashActivity;
import com.brabetor.ltq.content.SettingsStore;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class SystemsBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(@NotNull Context context, @NotNull Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        try {
            // Any other broadcast action falls through untouched; only a completed boot can
            // trigger the launch.
            if (Intrinsics.areEqual(intent.getAction(),
                    Intent.ACTION_BOOT_COMPLETED)) {
                SettingsStore settingsStore = new SettingsStore(context);
                if (settingsStore.isAutoStart()) {
                    Intent myIntent = new Intent(context, SplashActivity.class);
                    myIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // A receiver's context is not an activity, so starting one from here needs a
                    // new task to run in.
                    myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(myIntent);
                }
            }
        } catch (Exception e) {
            // Failures while reading settings or starting the activity are printed and swallowed
            // so the receiver still returns normally.
            e.printStackTrace();
        }
    }
}
