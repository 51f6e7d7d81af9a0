/*
 * Opens each home-menu screen the way a user would, by clicking or long-clicking rows of the menu
 * RecyclerView, then checks what it lists and which player intent a choice starts. start() logs in
 * with the account active and waits until both the content and guide timestamps are set, so
 * screens read loaded data. Chosen screens appear in HomeMenuFragment's child container, while
 * detail screens replace the menu fragment itself, which is why content() and top() look in
 * different places. The expiry tests check that an expired account gets error pages instead of
 * players, with the download screen as the exception.
 */
package com.brabetor.ltq.download;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.shared.data.repository.Repository;
import app.tv.core.data.Factory;

import com.brabetor.ltq.PortalCase;
import com.brabetor.ltq.activity.HomeActivity;
import com.brabetor.ltq.activity.LivePlayerActivity;
import com.brabetor.ltq.activity.SplashActivity;
import com.brabetor.ltq.activity.VodPlayerActivity;
import com.brabetor.ltq.content.AppPaths;
import com.brabetor.ltq.content.SettingsStore;
import com.brabetor.ltq.fragment.BaseFragment;
import com.brabetor.ltq.fragment.catchup.CatchupDetailFragment;
import com.brabetor.ltq.fragment.recordings.RecordingDetailFragment;
import com.brabetor.ltq.fragment.vod.VodDetailFragment;
import com.brabetor.que.R;

import java.io.File;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.Pair;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** The screens of the home menu, opened as a user would, and the expiry gate before them. */
public class ScreensTest extends PortalCase {
    /**
     * Adapter positions of the menu rows; the menu has 11 rows, and these ten are the ones the
     * tests name.
     */
    private static final int HOME = 0, GUIDE = 1, SPORTS = 2, RECORDINGS = 3, CATCHUP = 4, MOVIES = 5, SERIES = 6,
            DOWNLOAD = 7, STORE = 8, ACCOUNT = 9;
    /**
     * Time prefix of a guide line: two-digit hour and minute, then a space, as in "07:30 ".
     */
    private static final String HM = "\\d\\d:\\d\\d ";
    /**
     * Set by start() or directly by a test, and read by every helper that looks at fragments or
     * started intents.
     */
    private HomeActivity home;

    private void start() {
        login(true);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> Factory.INSTANCE.getLastContentUpdate() > 0 && Factory.INSTANCE.getLastEpgUpdate() > 0);
    }

    /**
     * Scrolling and draining the looper first binds the holder for an off-screen position, which
     * would otherwise be null.
     */
    private static View row(View screen, int list, int position) {
        RecyclerView rows = screen.findViewById(list);
        rows.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void click(View screen, int list, int position) {
        row(screen, list, position).performClick();
    }

    private Fragment content() {
        return top().getChildFragmentManager().findFragmentById(R.id.menuContent);
    }

    private BaseFragment top() {
        return (BaseFragment) home.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** The screen a menu row opens in the content area, once filled. */
    private View open(int item) {
        Fragment before = content();
        click(top().getView(), R.id.rvMenu, item);
        // Compared by identity with the fragment before the click, so reopening the same row still
        // waits for a fresh instance; isContentReady then ensures its lists are filled.
        waitFor(() -> content() != before && ((BaseFragment) content()).isContentReady());
        return content().getView();
    }

    /** The detail screen a long click puts in place of the menu, once filled. */
    private View detail(int item, Class<?> type) {
        // A long click replaces the menu fragment itself, so the wait checks top() rather than
        // content().
        row(top().getView(), R.id.rvMenu, item).performLongClick();
        waitFor(() -> type.isInstance(top()) && top().isContentReady());
        return top().getView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Only rows currently laid out as children are read, so a long list yields just its visible
     * rows, in screen order.
     */
    private static List<String> texts(View screen, int list, int text) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = screen.findViewById(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            out.add(text(rows.getChildAt(i), text));
        }
        return out;
    }

    private static List<String> titles(View screen, int list) {
        return texts(screen, list, R.id.txtTitle);
    }

    private static List<String> titles(View screen) {
        return titles(screen, R.id.recyclerView);
    }

    /**
     * Waits for home to start an activity, then consumes that intent.
     */
    private Intent started() {
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    private String livePlayerStream() {
        Intent live = started();
        assertEquals(LivePlayerActivity.class.getName(), live.getComponent().getClassName());
        return live.getStringExtra("stream");
    }

    /**
     * The paths extra is a list of title and location pairs; as the tests use it, type 1 is an
     * episode list, 2 a local file, and 3 a single remote item.
     */
    @SuppressWarnings("unchecked")
    private static List<Pair<String, String>> paths(Intent player, int type) {
        assertEquals(VodPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(type, player.getIntExtra("type", -1));
        return (List<Pair<String, String>>) player.getSerializableExtra("paths");
    }

    private Pair<String, String> media(String title, String route) {
        return new Pair<>(title, portal.url() + route);
    }

    @Test
    public void homeShowsChannelsAndPlaysOneWithTheChosenPlayer() {
        start();
        View screen = open(HOME);
        // The first category lists its three channels with numbered titles.
        assertEquals("News", text(screen, R.id.txtCategory));
        assertEquals(asList("0007 - News", "0008 - World Report", "0009 - Business Today"), titles(screen, R.id.rvChannels));
        // Clicking a channel starts LivePlayerActivity with that channel's stream URL.
        click(screen, R.id.rvChannels, 0);
        assertEquals(portal.url() + "/live/demo/demo/101.ts", livePlayerStream());

        // VLC chosen but not installed: the built-in player still plays
        new SettingsStore(app).setPlayerName("VLC");
        // btnNextCategory steps to the second category, which holds two channels.
        screen.findViewById(R.id.btnNextCategory).performClick();
        assertEquals(asList("0010 - Sports One", "0011 - Football Live"), titles(screen, R.id.rvChannels));
        click(screen, R.id.rvChannels, 0);
        assertEquals(portal.url() + "/live/demo/demo/104.ts", livePlayerStream());
    }

    @Test
    public void tvGuideListsProgrammesAndItsDetailTheOneOnAir() {
        start();
        View guide = open(GUIDE);
        assertEquals("News", titles(guide).get(0));
        // The first guide row's subtitle lists four programmes, one per line, each with its start
        // time.
        assertTrue(texts(guide, R.id.recyclerView, R.id.txtSubtitle).get(0).matches(
                HM + "Morning Headlines\n" + HM + "Weather Watch\n" + HM + "News at the Hour\n" + HM + "Evening Debate"));

        // A long click on the guide row shows what is airing now, as channel, time and title, with
        // the programme's description below it.
        View now = detail(GUIDE, RecordingDetailFragment.class);
        assertTrue(titles(now).get(0).matches("News: " + HM + "News at the Hour"));
        assertEquals("Live coverage of the latest events, with analysis from our correspondents.",
                texts(now, R.id.recyclerView, R.id.txtSubtitle).get(0));
    }

    @Test
    public void catchupPlaysAChannelsPastProgrammeFromTheArchive() {
        start();
        View channels = open(CATCHUP);
        // Three of the home screen's channels are listed here.
        assertEquals(asList("0007 - News", "0008 - World Report", "0010 - Sports One"), titles(channels));
        click(channels, R.id.recyclerView, 0);
        // Choosing a channel puts CatchupDetailFragment in place of the menu, listing the
        // channel's two past programmes.
        waitFor(() -> top() instanceof CatchupDetailFragment && top().isContentReady());
        List<String> past = titles(top().getView());
        assertEquals(2, past.size());
        assertTrue(past.get(1).matches(HM + "Weather Watch"));
        click(top().getView(), R.id.recyclerView, 1);
        Pair<String, String> played = paths(started(), 3).get(0);
        assertEquals("Weather Watch", played.getFirst());
        // The archive URL is checked with the portal prefix removed: a timeshift path with a date
        // and time that ends in the News stream, 101.ts.
        assertTrue(played.getSecond(), played.getSecond().replace(portal.url(), "")
                .matches("/timeshift/demo/demo/60/\\d{4}-\\d\\d-\\d\\d:\\d\\d-\\d\\d/101\\.ts"));
    }

    @Test
    public void moviesListByCategoryAndPlayRemotely() {
        start();
        View screen = open(MOVIES);
        assertEquals(asList("Action", "Drama"), titles(screen, R.id.rvCategories));
        assertEquals(asList("Harbour Chase", "Night Train"), titles(screen, R.id.rvItems));
        // Clicking category row 1 swaps the item list to that category's movies; choosing an item
        // plays it remotely as type 3.
        click(screen, R.id.rvCategories, 1);
        assertEquals(asList("The Long Summer", "Letters Home"), titles(screen, R.id.rvItems));
        click(screen, R.id.rvItems, 1);
        assertEquals(asList(media("Letters Home", "/movie/demo/demo/204.mkv")), paths(started(), 3));
    }

    @Test
    public void seriesPlaysItsEpisodesAndItsDetailHasPlay() {
        start();
        View screen = open(SERIES);
        assertEquals(asList("Comedy", "Documentaries"), titles(screen, R.id.rvCategories));
        assertEquals(asList("Office Hours"), titles(screen, R.id.rvItems));
        // Clicking the series plays all three of its episodes as one type 1 list.
        click(screen, R.id.rvItems, 0);
        assertEquals(asList(media("The New Hire", "/series/demo/demo/401.mp4"), media("Audit Day", "/series/demo/demo/402.mp4"),
                media("The Merger", "/series/demo/demo/403.mkv")), paths(started(), 1));

        // The long-click detail lists the same episodes, and its play button starts the same
        // three-item list.
        View detail = detail(SERIES, VodDetailFragment.class);
        assertEquals("Office Hours", text(detail, R.id.txtTitle));
        assertEquals(asList("The New Hire", "Audit Day", "The Merger"), titles(detail, R.id.rvEpisodes));
        detail.findViewById(R.id.btnPlay).performClick();
        assertEquals(3, paths(started(), 1).size());
    }

    @Test
    public void recordingsListTheFolderAndPlayAFileAsDownloaded() throws Exception {
        start();
        View empty = open(RECORDINGS);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.txtEmpty).getVisibility());
        assertEquals("There are no recordings", text(empty, R.id.txtEmpty));

        // A file created in the recordings folder appears once the screen is opened again, and it
        // plays by its local path as type 2.
        File file = new File(AppPaths.instance.getRecordingsPath(), "News 2024.ts");
        assertTrue(file.createNewFile());
        View screen = open(RECORDINGS);
        assertEquals(View.GONE, screen.findViewById(R.id.txtEmpty).getVisibility());
        assertEquals(asList("News 2024.ts"), titles(screen));
        click(screen, R.id.recyclerView, 0);
        assertEquals(asList(new Pair<>("News 2024.ts", file.getPath())), paths(started(), 2));
    }

    @Test
    public void appStoreOffersToInstallAMissingPlayer() {
        start();
        View screen = open(STORE);
        assertEquals(asList("MX Player", "VLC Player"), titles(screen));
        // Choosing a player that is not installed asks to install it; button1 starts a view intent
        // on its store page.
        click(screen, R.id.recyclerView, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Install MX Player", text(dialog, R.id.title));
        dialog.findViewById(R.id.button1).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad", started().getDataString());
    }

    @Test
    public void accountShowsUserStatusAndExpiry() {
        start();
        String info = text(open(ACCOUNT), R.id.txtInfo);
        // The expected date is 30 days (30 × 86,400,000 ms) after now, in dd MMM yyyy.
        String expiry = new SimpleDateFormat("dd MMM yyyy").format(new Date(System.currentTimeMillis() + 30 * 86_400_000L));
        assertTrue(info, info.startsWith("Username: demo\nStatus: Active\nExpiry date: " + expiry + "\n"));
    }

    @Test
    public void downloadSavesTheMovieThenPlaysTheFile() {
        start();
        View screen = open(DOWNLOAD);
        assertEquals(asList("Harbour Chase", "Night Train"), titles(screen, R.id.rvItems));
        // Choosing a movie saves it in the downloads folder under its stream id, 201.mp4, then
        // plays that file as type 2.
        click(screen, R.id.rvItems, 0);
        Intent player = started();
        File file = new File(AppPaths.instance.getDownloadsPath(), "201.mp4");
        assertTrue(file.isFile());
        assertEquals(asList(new Pair<>("Harbour Chase", file.getPath())), paths(player, 2));
    }

    @Test
    public void expiredAccountGatesEveryItemButDownloadAndLoadsOnceRenewed() {
        login(false);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // the refresh has logged in (the account is saved) and ended
        waitFor(() -> "demo".equals(Repository.INSTANCE.getUser().getUsername()) && !HomeActivity.access$getLoadingDialog$p(home).isAdded());
        // Every row is clicked and long-clicked; neither action may start an activity or replace
        // the menu, and every row except Download shows "Account Expired".
        for (int item = 0; item < 11; item++) {
            Fragment before = content();
            click(top().getView(), R.id.rvMenu, item);
            row(top().getView(), R.id.rvMenu, item).performLongClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNotSame(before, content());
            assertTrue(top() instanceof HomeMenuFragment);
            assertNull(shadowOf(home).getNextStartedActivity());
            if (item == DOWNLOAD) {
                assertTrue(content() instanceof DownloadFragment);
            } else {
                assertEquals("Account Expired", text(content().getView(), R.id.txtErrorTitle));
            }
        }
        // While expired, no content timestamp is set and no channels are stored.
        assertEquals(0, Factory.INSTANCE.getLastContentUpdate());
        assertEquals(0, Repository.INSTANCE.getChannels(1, false).blockingFirst().size());

        start(); // renewed: the account is made active, Home starts again
        assertEquals("0007 - News", titles(open(HOME), R.id.rvChannels).get(0));
    }

    @Test
    public void downloadIsRefusedOnceTheAccountHasExpired() {
        start();
        // The port is whatever follows the last colon of the URL, so the restarted server keeps
        // the address the client already uses.
        int port = Integer.parseInt(portal.url().replaceAll(".*:", ""));
        portal.stop();
        portal = PortalServer.start(Paths.get("stubs/portal/data"), port); // shipped data: expired

        // A fresh splash checks against the restarted server, and home is built from the intent it
        // starts, so home learns of the expiry.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        home = Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // Movies shows the expiry error, while Download stays reachable.
        assertEquals("Account Expired", text(open(MOVIES), R.id.txtErrorTitle));

        // The file request is refused: a toast reports the 403, no file remains, and no player is
        // started.
        click(open(DOWNLOAD), R.id.rvItems, 0);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("Download failed", text(toast, R.id.title));
        assertEquals("The server answered 403", text(toast, R.id.message));
        assertFalse(new File(AppPaths.instance.getDownloadsPath(), "201.mp4").exists());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
