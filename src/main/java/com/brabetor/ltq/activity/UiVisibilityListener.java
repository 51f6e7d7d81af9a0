/*
 * Keeps the system UI mode set by BaseActivity: each visibility change schedules a Runnable on the
 * view that sets the same flag value again after 3000 ms.
 */
package com.brabetor.ltq.activity;

import android.view.View;

final class UiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    final View view;

    UiVisibilityListener(View view) {
        this.view = view;
    }

    @Override
    public final void onSystemUiVisibilityChange(int i) {
        this.view.postDelayed(new Runnable() {
            @Override
            public final void run() {
                UiVisibilityListener.this.view.setSystemUiVisibility(3846);
            }
        }, 3000);
    }
}
