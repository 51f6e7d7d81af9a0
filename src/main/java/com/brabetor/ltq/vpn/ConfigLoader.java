/*
 * Reads the server profile from the app's assets on demand and keeps the text in memory for later
 * calls to getConfig.
 */
package com.brabetor.ltq.vpn;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *
 * Place server config in assets/configs folder.
 *
 */
public final class ConfigLoader {
    private final Context context;
    /**
     * Null or empty means not yet loaded; getConfig reloads whenever it is either.
     */
    private String cachedConfig;

    public ConfigLoader(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    /**
     * Rebuilds the file line by line, ending every line with \n, so lines a and b become a\nb\n
     * and \r\n endings turn into \n; on an IO error whatever was read is returned, and a missing
     * file gives an empty string.
     */
    private String readAssetConfig() {
        String config = "";
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;

        try {
            inputStream = context.getAssets().open("configs/server.ovpn");
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    bufferedReader.readLine();
                    break;
                }
                config = config + line + "\n";

            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedReader != null)
                    bufferedReader.close();
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return config;
    }

    @Nullable
    public final String getConfig() {
        // A read that yielded an empty string is not treated as loaded, so the asset is tried
        // again on the next call.
        if (TextUtils.isEmpty(cachedConfig))
            cachedConfig = readAssetConfig();
        return cachedConfig;
    }
}
