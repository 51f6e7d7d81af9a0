/*
 * Static helpers. The connectivity check treats both a missing service and no active network as
 * offline. The other helpers wrap the current time and date formatting.
 */
package app.tv.core.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Network state and date helpers.
 */
public final class Utils {
    private Utils() {
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active. Both null cases fall
        // through to false.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static Date now() {
        return new Date();
    }

    public static String format(Date date, String pattern) {
        // Uses the device locale. A new formatter is made on each call, so no SimpleDateFormat
        // instance is shared between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
