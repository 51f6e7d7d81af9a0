/*
 * Static access to the recording folder setting, stored under "recordingPath" in the private
 * "recording" preferences file. The file is reached through the context that Factory.INSTANCE
 * provides, on each call. setRecordingPath writes asynchronously with apply.
 */
package core.lib.shared.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.tv.core.data.Factory;

/**
 * The folder chosen for recordings; null until one is chosen.
 */
public final class RecordingPrefs {
    private RecordingPrefs() {
    }

    public static String getRecordingPath() {
        return prefs().getString("recordingPath", null);
    }

    public static void setRecordingPath(String path) {
        prefs().edit().putString("recordingPath", path).apply();
    }

    private static SharedPreferences prefs() {
        return Factory.INSTANCE.getContext().getSharedPreferences("recording", Context.MODE_PRIVATE);
    }
}
