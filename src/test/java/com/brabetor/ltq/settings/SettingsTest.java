/*
 * Drives a logged-in HomeActivity under Robolectric through the home menu's "My Settings" list and
 * each settings detail page. It then checks what each choice changes: SettingsStore values,
 * toasts, the boot broadcast, the clock, the activity theme, the sports web page and the recording
 * folder. The helpers chain together: menu opens a top-level menu entry by its title, page opens a
 * settings row by its id through the sorted IDS table, and child reaches the fragment hosted
 * inside a detail page. Fragment changes are awaited with waitFor rather than assumed to be
 * synchronous.
 */
package com.brabetor.ltq.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.tv.core.data.Factory;

import com.brabetor.ltq.PortalCase;
import com.brabetor.ltq.activity.HomeActivity;
import com.brabetor.ltq.activity.SplashActivity;
import com.brabetor.ltq.content.AppPaths;
import com.brabetor.ltq.content.SettingsStore;
import com.brabetor.ltq.dialog.AlertDialogFragment;
import com.brabetor.ltq.download.HomeMenuFragment;
import com.brabetor.ltq.model.Category;
import com.brabetor.ltq.fragment.ui.SettingsDetailFragment;
import com.brabetor.ltq.ui.dialogs.ClickDialogFragment;
import com.brabetor.que.R;

import core.lib.shared.storage.prefs.RecordingPrefs;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends PortalCase {
    /**
     * TITLES, IDS and ICONS are parallel arrays: list position i has title TITLES[i], id IDS[i]
     * and icon ICONS[i].
     */
    private static final String[] TITLES = {"Auto Start", "Recording Path", "Time Format", "Player Selection", "Player Settings", "Themes"};
    /**
     * Must stay ascending, because page turns an id into a list position with Arrays.binarySearch.
     * For example, id 7 gives position 3, which is "Player Selection"; an id not in the array
     * gives a negative position.
     */
    private static final int[] IDS = {1, 3, 5, 7, 8, 12};
    private static final int[] ICONS = {R.drawable.ic_power, R.drawable.ic_folder, R.drawable.ic_clock, R.drawable.ic_play, R.drawable.ic_decoder, R.drawable.ic_theme};
    private ActivityController<HomeActivity> home;
    private SettingsStore store;

    @Before
    public void startHome() {
        // Logs in with the active flag that PlaylistViewTest shows leads to loaded content, so the
        // home menus have data to show.
        login(true);
        store = new SettingsStore(app);
        // setup() takes the activity through create, start and resume before any test clicks.
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Waits until both the content and EPG timestamps are nonzero, so the menu and settings
        // lists are populated when a test starts.
        waitFor(() -> Factory.INSTANCE.getLastContentUpdate() > 0 && Factory.INSTANCE.getLastEpgUpdate() > 0);
    }

    @After
    public void closeHome() {
        // Runs the rest of the lifecycle after every test, so each test builds its own
        // HomeActivity.
        home.pause().stop().destroy();
    }

    /**
     * Scrolls first because a RecyclerView only binds rows near the viewport.
     * findViewHolderForAdapterPosition stays null until the row has been laid out, hence the wait.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Checks every menu row's title and clicks the first match, then waits for the menu's child
     * container to hold a fragment. A title that matches no row fails with an AssertionError
     * naming it.
     */
    private Fragment menu(String title) {
        HomeMenuFragment menu = (HomeMenuFragment) content();
        RecyclerView list = menu.requireView().findViewById(R.id.rvMenu);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = row(list, i);
            if (title.equals(text(item, R.id.txtTitle))) {
                item.performClick();
                waitFor(() -> menu.getChildFragmentManager().findFragmentById(R.id.menuContent) != null);
                return menu.getChildFragmentManager().findFragmentById(R.id.menuContent);
            }
        }
        throw new AssertionError(title);
    }

    /**
     * Reopens "My Settings" on each call and clicks the row at the position found for the id. It
     * returns only once the home content has become a SettingsDetailFragment that reports
     * isContentReady.
     */
    private SettingsDetailFragment page(int id) {
        RecyclerView list = ((SettingsFragment) menu("My Settings")).requireView().findViewById(R.id.recyclerView);
        row(list, Arrays.binarySearch(IDS, id)).performClick();
        waitFor(() -> content() instanceof SettingsDetailFragment && ((SettingsDetailFragment) content()).isContentReady());
        return (SettingsDetailFragment) content();
    }

    private Fragment content() {
        // The fragment in the home's main container; it switches between HomeMenuFragment and
        // SettingsDetailFragment as pages open and close.
        return home.get().getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static Fragment child(SettingsDetailFragment page) {
        return page.getChildFragmentManager().findFragmentById(R.id.settingsContainer);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String toast() {
        // Reads the message TextView from the latest toast's custom view, so it expects a toast to
        // have been shown.
        return text(ShadowToast.getLatestToast().getView(), R.id.message);
    }

    @Test
    public void settingsListShowsRowsAndOpensEachPage() {
        SettingsFragment settings = (SettingsFragment) menu("My Settings");
        RecyclerView list = settings.requireView().findViewById(R.id.recyclerView);
        assertEquals(TITLES.length, list.getAdapter().getItemCount());
        for (int i = 0; i < TITLES.length; i++) {
            View row = row(list, i);
            assertEquals(TITLES[i], text(row, R.id.txtTitle));
            assertEquals(ICONS[i], shadowOf(((ImageView) row.findViewById(R.id.imgIcon)).getDrawable()).getCreatedFromResId());
        }
        // Id 13 belongs to no settings row, and its description comes back empty.
        assertEquals("", settings.describeMenu(new Category(13, "")));
        // One view expected on each page, in IDS order, which shows that each row opened its own
        // page.
        int[] views = {R.id.swAutoStart, R.id.txtCurrentPath, R.id.rgpTimeFormat, R.id.rgpPlayerSelection, R.id.rgpPlayerSettings, R.id.rvThemes};
        for (int i = 0; i < IDS.length; i++) {
            SettingsDetailFragment page = page(IDS[i]);
            assertNotNull(TITLES[i], page.requireView().findViewById(views[i]));
            // Going back restores the home menu before the next page call looks for it.
            home.get().onBackPressed();
            waitFor(() -> content() instanceof HomeMenuFragment);
        }
    }

    @Test
    public void autoStartOnMakesBootOpenSplash() {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // Drains the activity starts recorded during setup, so the later getNextStartedActivity
        // sees only what the boot broadcast caused.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        app.sendBroadcast(boot);
        // One waitFor round with an already-true condition before checking the result of the
        // broadcast.
        waitFor(() -> true);
        // With auto start still off, the boot broadcast starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Clicking the switch turns auto start on, since the previous assertion showed it was off.
        page(1).requireView().findViewById(R.id.swAutoStart).performClick();
        app.sendBroadcast(boot);
        waitFor(() -> true);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        // A start made from a broadcast rather than an activity context needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void timeFormat12MakesTheClockShowAmPm() {
        TextView time = home.get().findViewById(R.id.txtTime);
        // Waits for the 24-hour "HH:mm" form first, so the later AM/PM match proves the setting
        // changed the clock.
        waitFor(() -> time.getText().toString().matches("\\d\\d:\\d\\d"));
        page(5).requireView().findViewById(R.id.rb12Hours).performClick();
        waitFor(() -> time.getText().toString().matches("\\d\\d:\\d\\d (AM|PM)"));
    }

    @Test
    public void playerPageSavesChoiceOrOffersInstall() {
        Fragment players = child(page(7));
        View view = players.requireView();
        view.findViewById(R.id.rbDefaultPlayer).performClick();
        view.findViewById(R.id.btnSave).performClick();
        // Saving the default player stores it right away and confirms with a toast, with no
        // install check.
        assertEquals("Default", store.getPlayerName());
        assertEquals("Changes Saved!", toast());

        var dialogs = players.getChildFragmentManager();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Each entry holds the name stored and used to pick the radio button, the package looked
        // up, and the player name shown in the dialog title.
        for (String[] choice : new String[][]{{"VLC", "org.videolan.vlc", "VLC Player"}, {"MX", "com.mxtech.videoplayer.ad", "MX Player"}}) {
            view.findViewById(choice[0].equals("VLC") ? R.id.rbVlcPlayer : R.id.rbMxPlayer).performClick();
            view.findViewById(R.id.btnSave).performClick();
            // With the package not resolvable, saving opens exactly one install dialog and leaves
            // the stored player unchanged.
            waitFor(() -> dialogs.getFragments().size() == 1);
            var install = (AlertDialogFragment) dialogs.getFragments().get(0);
            assertEquals("Install " + choice[2], text(install.requireView(), R.id.title));
            assertNotEquals(choice[0], store.getPlayerName());
            install.dismiss();
            waitFor(() -> dialogs.getFragments().isEmpty());

            // Registers a launcher activity for the package, so a MAIN/LAUNCHER intent restricted
            // to it resolves. The second save then stores the choice with no dialog. setPackage
            // changes the shared launch intent on each pass.
            ResolveInfo launcher = new ResolveInfo();
            launcher.activityInfo = new ActivityInfo();
            launcher.activityInfo.packageName = choice[1];
            launcher.activityInfo.name = "Main";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(launch.setPackage(choice[1]), launcher);
            view.findViewById(R.id.btnSave).performClick();
            assertEquals(choice[0], store.getPlayerName());
            assertEquals(0, dialogs.getFragments().size());
        }
    }

    @Test
    public void decoderPageSavesChoiceWithToast() {
        View view = child(page(8)).requireView();
        // Native is checked when the page opens.
        assertEquals(R.id.rbNative, ((RadioGroup) view.findViewById(R.id.rgpPlayerSettings)).getCheckedRadioButtonId());
        // buttons and values are parallel, with Native last so the loop ends on the starting
        // choice; each save must store the matching value and toast.
        int[] buttons = {R.id.rbSoftwareDecoder, R.id.rbHardwareDecoder, R.id.rbNative};
        String[] values = {"SoftDecoder", "HardDecoder", "Native"};
        for (int i = 0; i < buttons.length; i++) {
            view.findViewById(buttons[i]).performClick();
            view.findViewById(R.id.btnSave).performClick();
            assertEquals(values[i], store.getPlayerSettings());
            assertEquals("Changes Saved!", toast());
        }
    }

    @Test
    public void orangeThemeRecreatesHomeAsAppThemeOrange() {
        HomeActivity before = home.get();
        RecyclerView grid = child(page(12)).requireView().findViewById(R.id.rvThemes);
        // At first the theme at grid position 0 carries the check mark and position 1 does not;
        // position 1 is the one that later stores "orange".
        assertEquals(View.VISIBLE, row(grid, 0).findViewById(R.id.imgCheckbox).getVisibility());
        assertEquals(View.GONE, row(grid, 1).findViewById(R.id.imgCheckbox).getVisibility());
        row(grid, 1).performClick();
        // Picking a theme recreates the home activity, so the controller yields a new instance.
        waitFor(() -> home.get() != before);
        assertEquals("orange", store.getDefaultTheme());
        // The recreated activity was given the orange theme style.
        assertEquals(R.style.AppTheme_Orange, (int) shadowOf(home.get()).callGetThemeResId());
    }

    @Test
    public void sportsPageHandsThemedWidgetUrlToLocalPage() {
        // Set before the page opens, so the page reads the orange theme.
        store.setDefaultTheme("orange");
        WebView web = menu("Sports Schedule").requireView().findViewById(R.id.webView);
        assertEquals("file:///android_asset/sports.html", shadowOf(web).getLastLoadedUrl());
        // Calls onPageFinished by hand because the asset page is not actually run here; that
        // callback is what evaluates loadData with the widget URL.
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/sports.html");
        String script = shadowOf(web).getLastEvaluatedJavascript();
        // The orange theme must give this exact custom_colors value in the https widget URL.
        assertTrue(script, script.matches("loadData\\('https://.*custom_colors=CF4800,CF4800,ffffff'\\)"));
    }

    @Test
    public void recordingFolderAsksPermissionsThenShowsChoice() {
        // The two storage permissions, in the order the request must list them.
        String[] storage = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        Fragment folder = child(page(3));
        var dialogs = folder.getChildFragmentManager();
        View view = folder.requireView();
        // The page first shows AppPaths' recordings path.
        assertEquals(AppPaths.instance.getRecordingsPath(), text(view, R.id.txtCurrentPath));

        view.findViewById(R.id.btnChangePath).performClick();
        waitFor(() -> shadowOf(home.get()).getLastRequestedPermission() != null);
        var request = shadowOf(home.get()).getLastRequestedPermission();
        assertArrayEquals(storage, request.requestedPermissions);
        // Answers with -1, PERMISSION_DENIED, for both permissions through the activity. The
        // refusal must toast and open no folder dialog.
        home.get().onRequestPermissionsResult(request.requestCode, storage, new int[]{-1, -1});
        assertEquals("You can not use recording feature without these permissions", toast());
        assertEquals(0, dialogs.getFragments().size());

        // With both granted, the next click skips the request and opens the folder chooser.
        shadowOf(app).grantPermissions(storage);
        view.findViewById(R.id.btnChangePath).performClick();
        waitFor(() -> dialogs.getFragments().size() == 1);
        LinearLayout folders = ((ClickDialogFragment) dialogs.getFragments().get(0)).requireView().findViewById(R.id.layoutFolders);
        // Takes the last folder button and checks that it differs from the current path, so the
        // save is observable.
        Button other = (Button) folders.getChildAt(folders.getChildCount() - 1);
        String chosen = other.getText().toString();
        assertNotEquals(AppPaths.instance.getRecordingsPath(), chosen);
        other.performClick();
        waitFor(() -> dialogs.getFragments().isEmpty());
        // The choice is stored in RecordingPrefs and shown on the page.
        assertEquals(chosen, RecordingPrefs.getRecordingPath());
        assertEquals(chosen, text(view, R.id.txtCurrentPath));
    }
}
