/*
 * Runs JUnit tests on the Repository singleton against the PortalServer that PortalCase starts.
 * Each test saves a login through PortalCase.login, points the repository at a fresh PortalClient
 * and blocks on one refresh. It then reads categories, channels, movies, series and episodes back
 * through the repository's Rx streams. Lists are compared as comma-joined names, so both order and
 * content matter. The shared state is the singleton repo and the Factory settings, and PortalCase
 * calls logout on them before each test.
 */
package app.shared.data.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.shared.data.model.Category;
import app.shared.data.model.Channel;
import app.tv.core.data.Factory;

import com.brabetor.ltq.PortalCase;

import io.reactivex.disposables.Disposable;

import lib.iptv.api.PortalClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import lib.iptv.api.model.Movie;
import lib.iptv.api.model.ServerInfo;
import lib.iptv.api.model.Stream;
import lib.iptv.api.model.User;

import org.junit.Test;

/** Content refresh through the portal client as HomeActivity joins them, the list filters and the media routes. */
public class RepositoryTest extends PortalCase {
    /**
     * This is the same singleton instance in every test, so each test depends on PortalCase
     * emptying it first.
     */
    private final Repository repo = Repository.INSTANCE;

    /** Joins the client as HomeActivity does and runs one refresh; returns its error, null on success. */
    private Throwable refresh(String user, String pass) {
        // A new client is built on each call, so a test can switch credentials between refreshes,
        // as the wrong-then-right password test does.
        repo.setClient(PortalClient.Companion.createDefault(PortalClient.Companion, portal.url(), user, pass, false, 8, null));
        // ignoreElements discards the emitted items, and blockingGet waits for the end, returning
        // the error or null when refresh completed normally.
        return repo.refresh().ignoreElements().blockingGet();
    }

    private static <E> String names(List<E> items, Function<E, String> name) {
        // Joins the names in list order with commas and no spaces; an empty list yields the empty
        // string that several assertions expect.
        return items.stream().map(name).collect(Collectors.joining(","));
    }

    private String categories(boolean movies, boolean series, boolean archiveOnly, int limit) {
        // blockingFirst takes only the current emission of a stream that keeps emitting after each
        // refresh.
        return names(repo.getCategories(movies, series, archiveOnly, limit).blockingFirst(), Category::getName);
    }

    private String channels(int category, boolean archiveOnly) {
        return names(repo.getChannels(category, archiveOnly).blockingFirst(), Channel::getName);
    }

    @Test
    public void activeAccountLoadsContentAndListsEmitAfterEachRefresh() {
        login(true);
        List<List<Category>> seen = new ArrayList<>();
        // The subscriber gets the current list at once, which is empty before any refresh, then
        // one more list per refresh; seen records each emission.
        Disposable watching = repo.getCategories(false, false, false, 0).subscribe(seen::add);
        assertTrue(seen.get(0).isEmpty());

        assertNull(refresh("demo", "demo"));
        // The new list can arrive after refresh returns, so waitFor runs the looper until the
        // second emission lands.
        waitFor(() -> seen.size() == 2);
        assertEquals("News,Sports,Kids", names(seen.get(1), Category::getName));
        assertEquals("Action,Drama", categories(true, false, false, 0));
        assertEquals("Comedy,Documentaries", categories(false, true, false, 0));
        assertEquals("News,World Report,Business Today", channels(1, false));
        assertEquals("Harbour Chase,Night Train", names(repo.getMovies(4).blockingFirst(), Movie::getTitle));
        assertEquals("Office Hours", names(repo.getSeries(6).blockingFirst(), Stream::getTitle));
        assertEquals("The New Hire,Audit Day,The Merger", names(repo.getEpisodes(301).blockingGet(), e -> e.getTitle()));
        assertEquals("Active", repo.getUser().getStatus());

        // A second refresh with unchanged content still emits, so a third list arrives equal to
        // the second.
        assertNull(refresh("demo", "demo"));
        waitFor(() -> seen.size() == 3);
        assertEquals("News,Sports,Kids", names(seen.get(2), Category::getName));
        watching.dispose();
    }

    @Test
    public void expiredAccountIsRefusedItsContent() {
        login(false);
        // For an expired account, refresh fails with IOException, yet the user is still stored
        // with status Expired and every content list stays empty.
        assertTrue(refresh("demo", "demo") instanceof IOException);
        assertEquals("Expired", repo.getUser().getStatus());
        assertEquals("", categories(false, false, false, 0));
        assertEquals("", channels(1, false));
        assertTrue(repo.getMovies(4).blockingFirst().isEmpty());
    }

    @Test
    public void refreshFailsForWrongLoginAndStoppedPortal() {
        login(true);
        Throwable refused = refresh("demo", "wrong");
        assertTrue(refused instanceof IOException);
        assertEquals("The portal refused the login", refused.getMessage());
        // A refused login leaves the user with an empty username.
        assertEquals("", repo.getUser().getUsername());

        assertNull(refresh("demo", "demo"));
        portal.stop();
        assertTrue(refresh("demo", "demo") instanceof IOException);
        // The failed refresh against the stopped portal keeps the content loaded by the earlier
        // successful one.
        assertEquals("News,Sports,Kids", categories(false, false, false, 0));
    }

    @Test
    public void filtersKeepArchiveCategoriesAndChannels() {
        login(true);
        refresh("demo", "demo");
        // archiveOnly keeps News and Sports, and limit 2 gives the same pair by taking the first
        // two of News,Sports,Kids.
        assertEquals("News,Sports", categories(false, false, true, 0));
        assertEquals("News,Sports", categories(false, false, false, 2));
        assertEquals("News,World Report", channels(1, true));
        // Category 3 has no archive channels, so the filtered list is empty.
        assertEquals("", channels(3, true));
    }

    @Test
    public void urlBuildersGiveThePortalsRoutes() {
        login(true);
        refresh("demo", "demo");
        User user = repo.getUser();
        ServerInfo info = repo.getServerInfo();
        Channel news = repo.getChannels(1, false).blockingFirst().get(0);
        Movie movie = repo.getMovies(4).blockingFirst().get(0);
        String base = portal.url();

        assertEquals(base + "/live/demo/demo/101.ts", news.getStreamUrl());
        // The streamUrl stored on refresh equals what buildUrl produces from the same user and
        // server info.
        assertEquals(news.getStreamUrl(), news.buildUrl(user, info));
        // A null stream makes Movie.buildUrl use the movie's own id, 201.
        assertEquals(base + "/movie/demo/demo/201.mp4", movie.buildUrl(info, user, null, movie.getExtension()));
        assertEquals(base + "/series/demo/demo/401.mp4", repo.getEpisodes(301).blockingGet().get(0).buildUrl(user, info));
        String archive = news.buildArchiveUrl(user, info, System.currentTimeMillis() - 3_600_000, 60);
        // The route holds the 60 passed in, then the start one hour ago formatted as
        // yyyy-MM-dd:HH-mm, then the channel id with .ts; only the shape is checked, not the exact
        // time.
        assertTrue(archive, archive.matches(base + "/timeshift/demo/demo/60/\\d{4}-\\d\\d-\\d\\d:\\d\\d-\\d\\d/101\\.ts"));
    }

    @Test
    public void logoutForgetsUserContentAndSavedLogin() {
        login(true);
        refresh("demo", "demo");
        // Set to a nonzero value first, so the final assertion shows that logout resets it to 0.
        Factory.INSTANCE.setLastContentUpdate(1L);
        repo.logout();
        assertEquals("", repo.getUser().getUsername());
        assertEquals("Expired", repo.getUser().getStatus());
        // logout keeps a user object, empty and Expired, but drops the server info to null.
        assertNull(repo.getServerInfo());
        assertEquals("", categories(false, false, false, 0));
        assertEquals("", channels(1, false));
        assertEquals("", Factory.INSTANCE.getSettings().getUsername());
        assertEquals("", Factory.INSTANCE.getSettings().getPassword());
        assertEquals(0L, Factory.INSTANCE.getLastContentUpdate());
    }
}
