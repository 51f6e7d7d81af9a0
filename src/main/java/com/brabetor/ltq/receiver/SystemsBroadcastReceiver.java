package com.brabetor.ltq.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brabetor.ltq.activity.SplashActivity;
import com.brabetor.ltq.content.SettingsStore;

import n.w.d.i_2;

import org.jetbrains.annotations.NotNull;

/**
 * On boot, opens the splash screen only when auto-start is enabled in settings.
 */
public final class SystemsBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(@NotNull Context context, @NotNull Intent intent) {
        i_2.c(context, "context");
        i_2.c(intent, "intent");
        try {
            if (i_2.a((Object) intent.getAction(), (Object)
                    Intent.ACTION_BOOT_COMPLETED)) {
                SettingsStore settingsStore = new SettingsStore(context);
                if (settingsStore.isAutoStart()) {
                    Intent myIntent = new Intent(context, SplashActivity.class);
                    myIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // Starting an activity from a receiver context needs a new task.
                    myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(myIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
