// Stands in for the Caster cast-device library: no devices here, it only sets up the button.
package com.mradzinski.caster;

import android.app.Activity;

import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaControlIntent;
import androidx.mediarouter.media.MediaRouteSelector;

public final class Caster {
    private Caster() {
    }

    public static Caster create(Activity activity) {
        return new Caster();
    }

    /** Sets up the cast button; showAlways keeps it visible when no device is found. */
    public void setupMediaRouteButton(MediaRouteButton button, boolean showAlways) {
        button.setRouteSelector(new MediaRouteSelector.Builder()
                .addControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK).build());
        button.setAlwaysVisible(showAlways);
    }
}
