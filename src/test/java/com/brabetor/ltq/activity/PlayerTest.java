/*
 * Exercises the VOD and live player activities through the same helpers the app uses to open them,
 * then drives their buttons and seekbar and reads back the IJKPlayer view. Tests that need
 * catalogue data log in with the account active and load it straight into the Repository
 * singleton, then launch from a throwaway Activity so the started intent can be checked and
 * replayed into the player activity. Playback positions follow the Robolectric clock, so the main
 * looper is idled to move time, and expected positions add the uptime that passed. Multi-screen
 * and the decoder setting are checked through the players and data source types they produce.
 */
package com.brabetor.ltq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import app.shared.data.model.Channel;
import app.shared.data.repository.Repository;
import app.tv.core.data.Factory;

import com.brabetor.gmediaplayer.AspectRatio;
import com.brabetor.gmediaplayer.DataSource;
import com.brabetor.gmediaplayer.ijk.IJKPlayer;
import com.brabetor.ltq.PortalCase;
import com.brabetor.ltq.content.SettingsStore;
import com.brabetor.ltq.content.UiUtilsKt;
import com.brabetor.ltq.ui.dialog.SubtitleDialog;
import com.brabetor.que.R;

import java.time.Duration;
import java.util.List;

import lib.iptv.api.PortalClient;
import lib.iptv.api.model.Episode;
import lib.iptv.api.model.Movie;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;

/** The VOD player and its controls, the live player, multi-screen and the decoder setting. */
public class PlayerTest extends PortalCase {
    /**
     * Shared singleton; refresh() replaces its client, so every test that uses it reads this
     * portal's data.
     */
    private final Repository repo = Repository.INSTANCE;

    /** Logs in with the account active and loads the content as HomeActivity does. */
    private void refresh() {
        login(true);
        // The client is built for the test portal with the demo login, and blockingAwait holds
        // until refresh completes, so the getters used afterwards see loaded data.
        repo.setClient(PortalClient.Companion.createDefault(PortalClient.Companion, portal.url(), "demo", "demo", false, 8, null));
        repo.refresh().ignoreElements().blockingAwait();
    }

    /** The first two episodes of "Office Hours" through openPlaylistWithPlayer, from the given one. */
    private VodPlayerActivity playEpisodes(int position) {
        refresh();
        // Series 301's first two episodes form the playlist, and position picks which of them
        // starts, for example 1 for "Audit Day".
        List<Episode> two = repo.getEpisodes(301).blockingGet().subList(0, 2);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UiUtilsKt.openPlaylistWithPlayer(two, from, "Default", repo.getUser(), repo.getServerInfo(), position);
        // A playlist is launched with type 1, while a single movie uses type 3.
        return playerOpenedFrom(from, 1);
    }

    /** "Harbour Chase" (3:00) through openItemWithPlayer, as the movie list opens it. */
    private VodPlayerActivity playMovie() {
        refresh();
        // First movie of category 4; its 3:00 length is the 180_000 ms the seek and end tests rely
        // on.
        Movie movie = repo.getMovies(4).blockingFirst().get(0);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UiUtilsKt.openItemWithPlayer(movie, from, "Default", repo.getUser(), repo.getServerInfo(), false, null, movie.getExtension());
        return playerOpenedFrom(from, 3);
    }

    /**
     * Checks the type extra, replays the intent into VodPlayerActivity, and returns only once
     * playback has begun, so every caller starts from a playing player.
     */
    private static VodPlayerActivity playerOpenedFrom(Activity from, int type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type, intent.getIntExtra("type", -1));
        VodPlayerActivity activity = Robolectric.buildActivity(VodPlayerActivity.class, intent).setup().get();
        waitFor(() -> player(activity).isPlaying());
        return activity;
    }

    private static IJKPlayer player(Activity activity) {
        return activity.findViewById(R.id.player);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Resource id the play button's drawable was created from, which distinguishes the play icon
     * from the pause icon.
     */
    private static int icon(Activity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.btnPlay)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Runs the tasks already due on the main looper without moving the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the main looper clock, which also advances playback while the player is playing.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void seekbarTo(Activity activity, int seconds) {
        SeekBar seekbar = activity.findViewById(R.id.seekbar);
        // Calls the listener directly with fromUser true, as a drag would, so the activity seeks
        // to that many seconds.
        shadowOf(seekbar).getOnSeekBarChangeListener().onProgressChanged(seekbar, seconds, true);
        idle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    @Test
    public void vodPlayerPlaysTheChosenEpisodeAndItsControlsReachThePlayer() {
        // Position 1 starts the second episode, 402.mp4, which is 135 s long.
        VodPlayerActivity activity = playEpisodes(1);
        IJKPlayer player = player(activity);
        assertEquals("Audit Day", text(activity, R.id.txtTitle));
        assertEquals(portal.url() + "/series/demo/demo/402.mp4", player.getDataSource().getUrl());
        assertEquals(135_000, player.getLength());

        // Play toggles state: the first press pauses and shows ic_play, the second resumes and
        // shows ic_pause.
        activity.findViewById(R.id.btnPlay).performClick();
        idle();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.ic_play, icon(activity));
        activity.findViewById(R.id.btnPlay).performClick();
        idle();
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.ic_pause, icon(activity));

        // the stand-in's position follows the clock, which also moves with the UI frames
        long before = player.getCurrentPostion(), t = SystemClock.uptimeMillis();
        // The fast-forward step is 10 s, plus the uptime idle() let pass while playing.
        activity.findViewById(R.id.btnFForward).performClick();
        idle();
        assertEquals(before + 10_000 + SystemClock.uptimeMillis() - t, player.getCurrentPostion());

        SeekBar seekbar = activity.findViewById(R.id.seekbar);
        t = SystemClock.uptimeMillis();
        // Seekbar progress is in seconds, so 90 puts the position at 90_000 ms plus the time that
        // passed.
        shadowOf(seekbar).getOnSeekBarChangeListener().onProgressChanged(seekbar, 90, true);
        idle();
        assertEquals(90_000 + SystemClock.uptimeMillis() - t, player.getCurrentPostion());
    }

    @Test
    public void pausedSeekGoesToTheTargetAndResumesFromItWithinTheLength() {
        VodPlayerActivity activity = playMovie();
        IJKPlayer player = player(activity);
        // After a seek to 60 s and a pause, fast-forward adds exactly 10 s, because a paused
        // position no longer follows the clock.
        seekbarTo(activity, 60);
        click(activity, R.id.btnPlay);
        long at = player.getCurrentPostion();
        click(activity, R.id.btnFForward);
        assertEquals(at + 10_000, player.getCurrentPostion());

        long t = SystemClock.uptimeMillis();
        // Resuming for 5 s of clock moves the position on from the paused target by exactly the
        // uptime that passed.
        click(activity, R.id.btnPlay);
        idleFor(5_000);
        assertEquals(at + 10_000 + SystemClock.uptimeMillis() - t, player.getCurrentPostion());

        click(activity, R.id.btnPlay);
        // From 175 s a 10 s step would reach 185 s, but the position is held at the 180 s length.
        seekbarTo(activity, 175);
        click(activity, R.id.btnFForward);
        assertEquals(180_000, player.getLength());
        assertEquals(180_000, player.getCurrentPostion());
    }

    @Test
    public void startFromAnOffsetPlaysFromThere() {
        IJKPlayer player = player(playMovie());
        // start with an offset must begin playback at or after that position.
        player.start(60_000);
        waitFor(player::isPlaying);
        assertTrue(player.getCurrentPostion() >= 60_000);
    }

    @Test
    public void movieThatPlaysToItsEndClosesThePlayer() {
        VodPlayerActivity activity = playMovie();
        // playToTheEnd seeks to 178 s and advances 3 s, so completion fires; a single movie then
        // finishes the activity.
        playToTheEnd(player(activity), 180_000);
        assertFalse(player(activity).isPlaying());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aspectButtonCyclesTheAspectAndItsLabel() {
        VodPlayerActivity activity = playEpisodes(1);
        // Each press moves to the next AspectRatio constant modulo 3 and shows that ratio's label:
        // the first press reaches index 1, labelled "16:9".
        String[] labels = {"16:9", "4:3", "FIT PARENT"};
        for (int i = 0; i < labels.length; i++) {
            activity.findViewById(R.id.btnAspect).performClick();
            assertEquals(AspectRatio.values()[(i + 1) % 3], player(activity).getAspectRatio());
            assertEquals(labels[i], text(activity, R.id.txtInfo));
        }
    }

    @Test
    public void subtitleButtonListsTheTextTracksAndShowsTheChosenOnesCue() {
        new SettingsStore(app).setPlayerSettings("SoftDecoder"); // track choice is IJK's
        VodPlayerActivity activity = playEpisodes(1);
        IJKPlayer player = player(activity);
        activity.findViewById(R.id.btnSubtitles).performClick();
        idle();
        // The dialog is a fragment of the player activity, found by type among its fragments.
        SubtitleDialog dialog = (SubtitleDialog) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SubtitleDialog).findFirst().get();
        ListView list = dialog.requireView().findViewById(R.id.listSubtitles);
        assertEquals(2, list.getCount());
        assertEquals("eng", list.getItemAtPosition(0));
        assertEquals("fre", list.getItemAtPosition(1));

        // Picking row 1 chooses the second text track, dismisses the dialog, and selects that
        // track's index on the player.
        list.performItemClick(list.getChildAt(1), 1, 1);
        idle();
        assertFalse(dialog.isAdded());
        assertEquals(player.getSubtitlesTrackList().get(1).getIndex(), player.getSelectedTrack());

        // the French cue runs from 0:10 to 0:14 by the play clock
        assertEquals("", text(activity, R.id.txtSubtitles));
        // Idling by the gap between the current position and 10 s lands exactly on the cue start,
        // however far playback has already run.
        idleFor(10_000 - player.getCurrentPostion());
        assertEquals("Bonsoir.", text(activity, R.id.txtSubtitles));
        idleFor(4_000);
        assertEquals("", text(activity, R.id.txtSubtitles));

        // Deselecting leaves -1 as the selected track.
        player.deselectSubtitle();
        assertEquals(-1, player.getSelectedTrack());
    }

    @Test
    public void episodeListPlaysTheNextItemOnCompletionUntilTheLast() {
        // Starting at position 0 plays the first episode, whose completion must load the next one
        // in the same activity without finishing it.
        VodPlayerActivity activity = playEpisodes(0);
        assertEquals("The New Hire", text(activity, R.id.txtTitle));
        playToTheEnd(player(activity), 120_000);
        waitFor(() -> "Audit Day".equals(text(activity, R.id.txtTitle)) && player(activity).isPlaying());
        assertEquals(portal.url() + "/series/demo/demo/402.mp4", player(activity).getDataSource().getUrl());
        assertFalse(activity.isFinishing());

        // Completing the last episode keeps its title and URL and finishes the activity.
        playToTheEnd(player(activity), 135_000);
        idle();
        assertEquals("Audit Day", text(activity, R.id.txtTitle));
        assertEquals(portal.url() + "/series/demo/demo/402.mp4", player(activity).getDataSource().getUrl());
        assertTrue(activity.isFinishing());
    }

    /**
     * Seeks to 2 s before the given length, then advances the clock 3 s so playback passes the end
     * and completion is reported.
     */
    private static void playToTheEnd(IJKPlayer player, long length) {
        player.seekTo(length - 2_000);
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void livePlayerPlaysTheChannelsStream() {
        refresh();
        // The first channel of category 1 is opened with openWithPlayer, which starts
        // LivePlayerActivity carrying the stream extra.
        Channel news = repo.getChannels(1, false).blockingFirst().get(0);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UiUtilsKt.openWithPlayer(news, from, "Default", repo.getUser(), repo.getServerInfo());
        Intent intent = shadowOf(from).getNextStartedActivity();
        LivePlayerActivity activity = Robolectric.buildActivity(LivePlayerActivity.class, intent).setup().get();
        waitFor(() -> player(activity).isPlaying());
        assertEquals(portal.url() + "/live/demo/demo/101.ts", player(activity).getDataSource().getUrl());
    }

    @Test
    public void liveStreamThatFailsIsStartedAgainAndPlaysOnceItIsServed() throws InterruptedException {
        // login(false) keeps the account expired, so the portal refuses the stream.
        login(false);
        LivePlayerActivity activity = Robolectric.buildActivity(LivePlayerActivity.class,
                new Intent(app, LivePlayerActivity.class).putExtra("stream", portal.url() + "/live/demo/demo/101.ts")).setup().get();
        // the expired account's stream is refused; the player tries it again 5 s after the error
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(50);
        }
        assertFalse(player(activity).isPlaying());
        // Once the account is active, a later retry of the same stream succeeds.
        portal.activate("demo");
        waitFor(() -> player(activity).isPlaying());
    }

    @Test
    public void decoderSettingPicksThePlayerType() {
        refresh();
        String stream = repo.getChannels(1, false).blockingFirst().get(0).getStreamUrl();
        // Both decoder settings use IJK and differ only in hardware decoding, while Native uses
        // the platform player; the setting name is the assertion message, so a failure names its
        // case.
        String[] settings = {"HardDecoder", "SoftDecoder", "Native"};
        DataSource.Type[] types = {DataSource.Type.IJK, DataSource.Type.IJK, DataSource.Type.ANDROID};
        for (int i = 0; i < settings.length; i++) {
            new SettingsStore(app).setPlayerSettings(settings[i]);
            LivePlayerActivity activity = Robolectric.buildActivity(LivePlayerActivity.class,
                    new Intent(app, LivePlayerActivity.class).putExtra("stream", stream)).setup().get();
            waitFor(() -> player(activity).isPlaying());
            DataSource source = player(activity).getDataSource();
            assertEquals(settings[i], types[i], source.getType());
            // Only index 0, HardDecoder, expects hardware decoding.
            assertEquals(settings[i], i == 0, source.getHardwareDecode());
        }
    }

    @Test
    public void multiScreenPopupsFourOpensFourPlayers() {
        login(true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // btn4 is pressed only after content has loaded and the user is reported Active.
        waitFor(() -> Factory.INSTANCE.getLastContentUpdate() > 0 && "Active".equals(repo.getUser().getStatus()));
        home.findViewById(R.id.btn4).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("4", popup.getMenu().getItem(1).getTitle().toString());
        // Id 2 is expected to be the entry titled "4", since the started intent must ask for four
        // screens.
        popup.getMenu().performIdentifierAction(2, 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MultiScreenPlayerAcivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(4, intent.getIntExtra("numOfScreens", 0));

        MultiScreenPlayerAcivity activity = Robolectric.buildActivity(MultiScreenPlayerAcivity.class, intent).setup().get();
        GridLayout grid = activity.findViewById(R.id.grid);
        // The grid holds one IJKPlayer per requested screen.
        assertEquals(4, grid.getChildCount());
        // the first live category ("News") has three channels: they fill the first three screens
        waitFor(() -> ((IJKPlayer) grid.getChildAt(2)).isPlaying());
        for (int i = 0; i < 3; i++) {
            assertEquals(portal.url() + "/live/demo/demo/10" + (i + 1) + ".ts", ((IJKPlayer) grid.getChildAt(i)).getDataSource().getUrl());
        }
        assertFalse(((IJKPlayer) grid.getChildAt(3)).isPlaying());
    }
}
