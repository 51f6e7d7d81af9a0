/*
 * Drives the app's start and home screens in Robolectric against the portal held by PortalCase,
 * building each activity itself and following the intents it starts. The video splash leads to the
 * splash, which routes to login or home from the saved login and the portal's account state,
 * adding an "error" extra when the check fails. The home tests cover the clock, the menu size, the
 * TV layout, the error page, the refresh with its loading dialog, and the exit and logout dialogs.
 * Background work is awaited with waitFor on a condition, so each assertion reads state only after
 * that condition holds.
 */
package com.brabetor.ltq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.shared.data.model.Channel;
import app.shared.data.repository.Repository;
import app.tv.core.data.Factory;

import com.brabetor.ltq.PortalCase;
import com.brabetor.ltq.download.HomeMenuFragment;
import com.brabetor.ltq.fragment.ErrorFragment;
import com.brabetor.que.R;

import io.realm.w;

import app.tv.core.model.EpgProgramme;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** Start, login, the home screen, its menu and errors, the content refresh, logout and exit. */
public class HomeTest extends PortalCase {

    /**
     * Consumes the next started intent, so a second call returns the one after it; tests that must
     * wait without consuming use peekNextStartedActivity instead.
     */
    private Intent next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startWithoutLoginOpensLogin() {
        // No login is saved, so the chain must end at LoginActivity; setup() runs create, start
        // and resume, and that is when each activity starts the next.
        VideoSplashActivity video = Robolectric.buildActivity(VideoSplashActivity.class).setup().get();
        Intent splash = next(video);
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // The splash is built from the intent the video splash started, so any extras that intent
        // carries reach SplashActivity.
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void splashChecksTheAccount() {
        // login(false) saves the login while the portal's account is expired, and the splash
        // reports that as error 3.
        login(false);
        SplashActivity expired = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The account check finishes asynchronously, so the test peeks until an intent exists
        // before consuming it.
        waitFor(() -> shadowOf(expired).peekNextStartedActivity() != null);
        assertEquals(3, next(expired).getIntExtra("error", -1));

        // Activating the same account turns the next splash's result into a plain HomeActivity
        // start with no error extra.
        portal.activate("demo");
        SplashActivity active = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(active).peekNextStartedActivity() != null);
        Intent home = next(active);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertFalse(home.hasExtra("error"));

        // With the server stopped the check cannot reach the portal, which the splash reports as
        // error 2.
        portal.stop();
        SplashActivity down = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(down).peekNextStartedActivity() != null);
        assertEquals(2, next(down).getIntExtra("error", -1));
    }

    @Test
    public void loginRefusesWrongPasswordAndSavesGoodOne() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edtUrl)).setText(portal.url());
        ((EditText) activity.findViewById(R.id.edtUsername)).setText("demo");
        ((EditText) activity.findViewById(R.id.edtPassword)).setText("wrong");
        // A wrong password must fail without saving anything: the status line starts with
        // "Invalid" and the saved username stays empty.
        activity.findViewById(R.id.btnLogin).performClick();
        TextView status = activity.findViewById(R.id.txtStatus);
        waitFor(() -> status.getText().toString().startsWith("Invalid"));
        assertEquals("", Factory.INSTANCE.getSettings().getUsername());

        ((EditText) activity.findViewById(R.id.edtPassword)).setText("demo");
        // The same activity retries with the right password; success starts HomeActivity, and the
        // URL and password are then found saved.
        activity.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), next(activity).getComponent().getClassName());
        assertEquals(portal.url(), Factory.INSTANCE.getDatabase().getServerUrl());
        assertEquals("demo", Factory.INSTANCE.getSettings().getPassword());
    }

    @Test
    public void homeShowsClockDateAndMenu() {
        login(false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The clock is filled asynchronously, so the test waits for any text before matching the
        // two-digit hour:minute shape.
        waitFor(() -> ((TextView) home.findViewById(R.id.txtTime)).getText().length() > 0);
        assertTrue(((TextView) home.findViewById(R.id.txtTime)).getText().toString().matches("\\d\\d:\\d\\d"));
        assertTrue(((TextView) home.findViewById(R.id.txtDate)).getText().toString().matches("\\w+ \\d\\d, \\d{4}"));
        // The menu adapter holds 11 rows, the same count ScreensTest walks in its expiry loop.
        assertEquals(11, ((RecyclerView) home.findViewById(R.id.rvMenu)).getAdapter().getItemCount());
        assertFalse(home.isTv());
    }

    @Test
    @Config(qualifiers = "+television")
    public void onTvTheCastButtonStaysHidden() {
        // The television qualifier makes isTv report true, and setCastVisible(true) must still
        // leave the cast route button GONE.
        login(false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(home.isTv());
        home.setCastVisible(true);
        assertEquals(View.GONE, home.findViewById(R.id.mediaRouteButton).getVisibility());
    }

    @Test
    public void networkErrorShowsErrorAndTryAgainGoesToSplash() {
        login(true);
        // Home is started as the splash would start it after a failed server check (error 2);
        // clicking the first menu row then shows an ErrorFragment instead of channels.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("error", 2)).setup().get();
        RecyclerView menu = home.findViewById(R.id.rvMenu);
        menu.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> content(home) instanceof ErrorFragment);
        assertEquals("Server Not Accessible", ((TextView) content(home).getView().findViewById(R.id.txtErrorTitle)).getText().toString());
        // Try Again leaves home for SplashActivity, so the server check runs again.
        content(home).getView().findViewById(R.id.btnTryAgain).performClick();
        assertEquals(SplashActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void refreshShowsLoadingThenLoadsTheGuide() {
        login(true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waiting for the EPG timestamp and then for the loading dialog to be removed ensures the
        // whole first refresh has ended before stored data is checked.
        waitFor(() -> Factory.INSTANCE.getLastEpgUpdate() > 0);
        waitFor(() -> !HomeActivity.access$getLoadingDialog$p(home).isAdded());
        long loaded = Factory.INSTANCE.getLastContentUpdate();
        assertTrue(loaded > 0);
        assertFalse(w.E().c(Channel.class).findAll().isEmpty());
        assertFalse(w.E().c(EpgProgramme.class).findAll().isEmpty());

        // A refresh with false right after a finished load must not leave the loading dialog added
        // once the main looper has run everything queued.
        home.refreshData(false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(HomeActivity.access$getLoadingDialog$p(home).isAdded());

        // With the portal stopped, refreshData(true) shows the dialog with its "Loading Data..."
        // message, removes it when the load fails, and leaves the last content timestamp
        // unchanged.
        portal.stop();
        home.refreshData(true);
        waitFor(() -> "Loading Data...".equals(dialogMessage()));
        waitFor(() -> !HomeActivity.access$getLoadingDialog$p(home).isAdded());
        assertEquals(loaded, Factory.INSTANCE.getLastContentUpdate());
    }

    @Test
    public void longBackAsksToExitAndLogoutForgetsTheLogin() {
        login(true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A long press on back opens the exit question; its button2 finishes home.
        home.onKeyLongPress(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Are you sure, you want exit?", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.button2).performClick();
        assertTrue(home.isFinishing());

        // A second home opens the power popup from btn1, where item 1 is Exit; item 0, clicked
        // through the popup's listener, opens a confirm dialog whose button2 logs out.
        HomeActivity second = Robolectric.buildActivity(HomeActivity.class).setup().get();
        second.findViewById(R.id.btn1).performClick();
        PopupMenu power = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("Exit", power.getMenu().getItem(1).getTitle().toString());
        shadowOf(power).getOnMenuItemClickListener().onMenuItemClick(power.getMenu().getItem(0));
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.button2).performClick();
        // Logout starts LoginActivity, empties the saved username and clears the repository's
        // server info.
        assertEquals(LoginActivity.class.getName(), next(second).getComponent().getClassName());
        assertEquals("", Factory.INSTANCE.getSettings().getUsername());
        assertNull(Repository.INSTANCE.getServerInfo());
    }

    /**
     * Message of the latest dialog, used to recognise the loading dialog by its text.
     */
    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage)).getText().toString();
    }

    /**
     * Home keeps HomeMenuFragment in R.id.content and the chosen screen in that fragment's child
     * container; the cast fails if another fragment has replaced the menu.
     */
    private static Fragment content(HomeActivity home) {
        HomeMenuFragment menu = (HomeMenuFragment) home.getSupportFragmentManager().findFragmentById(R.id.content);
        return menu.getChildFragmentManager().findFragmentById(R.id.menuContent);
    }
}
