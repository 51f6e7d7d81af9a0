/*
 * Inflates the channels layout into a plain AppCompatActivity, with Repository pointed at the test
 * portal, and checks category stepping. Categories step by D-pad keys and by the arrow buttons,
 * and the view must cope with content that arrives only after it is shown. show builds the screen,
 * and shown reads back the category title and the visible channel titles as one " | "-joined
 * string for comparison.
 */
package com.brabetor.ltq.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.shared.data.repository.Repository;

import lib.iptv.api.PortalClient;

import com.brabetor.ltq.PortalCase;
import com.brabetor.que.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The live channels view: categories stepped by keys and arrows, wrapping, and its channel rows. */
public class PlaylistViewTest extends PortalCase {

    /** A PlaylistView inflated from the app's fragment_channels layout (which wires it) on an AppCompat screen. */
    private PlaylistView show(boolean active) {
        login(active);
        // Points the shared Repository at the running portal server with the demo credentials
        // before any content is loaded.
        Repository.INSTANCE.setClient(PortalClient.Companion.createDefault(PortalClient.Companion, portal.url(), "demo", "demo", false, 8, null));
        if (active) {
            // Only an active login loads content before inflation; an inactive one leaves the view
            // empty.
            Repository.INSTANCE.refresh().ignoreElements().blockingAwait();
        }
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup so it is in place when the activity is created.
        screen.get().setTheme(R.style.AppTheme_Blue);
        AppCompatActivity activity = screen.setup().get();
        PlaylistView view = (PlaylistView) LayoutInflater.from(activity).inflate(R.layout.fragment_channels, null);
        activity.setContentView(view);
        // Runs the main looper's posted work so the view has bound its first category.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /** The category shown, then its channel rows. */
    private static String shown(PlaylistView view) {
        // Idles first so updates posted by a key, click or refresh apply before reading.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = view.findViewById(R.id.rvChannels);
        StringBuilder text = new StringBuilder(((TextView) view.findViewById(R.id.txtCategory)).getText());
        // Reads only attached child rows, so only laid-out channels appear in the string.
        for (int i = 0; i < rows.getChildCount(); i++) {
            text.append(" | ").append(((TextView) rows.getChildAt(i).findViewById(R.id.txtTitle)).getText());
        }
        return text.toString();
    }

    @Test
    public void keysAndArrowsMoveCategoriesWrappingAtBothEnds() {
        PlaylistView view = show(true);
        // The categories run News, Sports, Kids, starting at News; left from News wraps to Kids.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals("Kids | 0020 - Cartoon Time | 0021 - Nature Kids", shown(view));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals("News", shown(view).split(" \\| ")[0]);
        // A key-down event does not step; only ACTION_UP moves the category.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals("News", shown(view).split(" \\| ")[0]);

        // From News, the next arrow goes to Sports.
        view.findViewById(R.id.btnNextCategory).performClick();
        assertEquals("Sports | 0010 - Sports One | 0011 - Football Live", shown(view));
        view.findViewById(R.id.btnNextCategory).performClick();
        // Sports to Kids, then Kids wraps back to News.
        view.findViewById(R.id.btnNextCategory).performClick();
        assertEquals("News", shown(view).split(" \\| ")[0]);
        view.findViewById(R.id.btnPrevCategory).performClick();
        assertEquals("Kids", shown(view).split(" \\| ")[0]);
    }

    @Test
    public void withNoContentArrowsAndKeysDoNothingUntilItArrives() {
        PlaylistView view = show(false);
        // With nothing loaded, the arrow and key leave both the title and the rows empty.
        view.findViewById(R.id.btnNextCategory).performClick();
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals("", shown(view));

        // the content arrives while the view is shown
        portal.activate("demo");
        Repository.INSTANCE.refresh().ignoreElements().blockingAwait();
        // The view picks up the refreshed content by itself and starts at the first category.
        assertEquals("News", shown(view).split(" \\| ")[0]);
    }
}
