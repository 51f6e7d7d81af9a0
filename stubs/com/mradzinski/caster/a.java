// Stands in for the Caster cast-device library (com.mradzinski.caster.Caster): no devices here, it only sets up the button.
package com.mradzinski.caster;

import android.app.Activity;

import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaControlIntent;
import androidx.mediarouter.media.MediaRouteSelector;

public final class a {
    private a() {
    }

    public static a a(Activity activity) {
        return new a();
    }

    /** Sets up the cast button; showAlways keeps it visible when no device is found. */
    public void a(MediaRouteButton button, boolean showAlways) {
        button.setRouteSelector(new MediaRouteSelector.Builder()
                .addControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK).build());
        button.setAlwaysVisible(showAlways);
    }
}
