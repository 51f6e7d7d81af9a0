package app.shared.data.repository;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import app.shared.data.model.Category;
import app.shared.data.model.Channel;
import app.tv.core.data.Factory;
import app.tv.core.model.EpgProgramme;
import app.tv.core.model.Settings;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.subjects.PublishSubject;
import io.realm.RealmQuery;
import io.realm.i0;
import io.realm.w;

import lib.iptv.api.PortalClient;

import lib.iptv.api.model.Episode;
import lib.iptv.api.model.Movie;
import lib.iptv.api.model.ServerInfo;
import lib.iptv.api.model.Stream;
import lib.iptv.api.model.User;

/**
 * The app's content: loaded from the portal client, kept in the Realm store, and read back as
 * lists that are emitted at once and again after each change is committed.
 */
public final class Repository {
    /**
     * setClient has to run before refresh or getEpisodes; both read client only when subscribed.
     */
    public static final Repository INSTANCE = new Repository();

    /**
     * A PublishSubject replays nothing, which is why watch adds startWith for each new subscriber.
     */
    private final PublishSubject<Object> changes = PublishSubject.create();
    private PortalClient client;

    private Repository() {
    }

    public void setClient(PortalClient client) {
        this.client = client;
    }

    public void clearEpg() {
        // Writes no objects, so this only clears the stored TV guide.
        write(Collections.emptyList(), EpgProgramme.class);
    }

    /**
     * Forgets the account, the content, the TV guide and the saved login.
     */
    public void logout() {
        // The content classes and the guide go in one transaction before the account and saved
        // login are reset.
        write(Collections.emptyList(), Category.class, Channel.class, Movie.class, Stream.class, EpgProgramme.class);
        account().edit().clear().apply();
        Settings settings = Factory.INSTANCE.getSettings();
        settings.setUsername("");
        settings.setPassword("");
        // 0 is also the value read back when no update time is stored.
        Factory.INSTANCE.setLastContentUpdate(0L);
        Factory.INSTANCE.setLastEpgUpdate(0L);
    }

    /**
     * On subscribe: logs in, loads every category, channel, movie and series, replaces the stored
     * ones, has the lists emit again on the main thread, then completes.
     */
    public Observable<Object> refresh() {
        return Completable.fromAction(() -> {
            // Read once, so one refresh uses a single client even if setClient runs meanwhile.
            PortalClient api = client;
            User user = login(api);
            // A refused login ends the Completable with an error instead of storing an empty
            // catalogue.
            if (user == null) {
                throw new IOException("The portal refused the login");
            }
            List<Object> content = new ArrayList<>();
            // Categories of all three kinds share one class and are told apart by type.
            for (String type : new String[]{"live", "movie", "series"}) {
                content.addAll(api.getCategories(type));
            }
            content.addAll(api.getLiveStreams());
            content.addAll(api.getMovies());
            content.addAll(api.getSeries());
            // Every portal call above finishes before this write, so a failure in any of them
            // leaves the stored content as it was.
            write(content, Category.class, Channel.class, Movie.class, Stream.class);
            // Posted to the main looper so watchers rerun their queries there, whatever thread
            // refresh was subscribed on.
            new Handler(Looper.getMainLooper()).post(() -> changes.onNext(this));
        }).toObservable();
    }

    /**
     * Logs in with the client and saves the account; null when the portal refuses the login.
     */
    public User login(PortalClient api) throws IOException {
        User user = api.login();
        if (user != null) {
            // Only an accepted login is saved.
            saveAccount(user, api.getServerInfo());
        }
        return user;
    }

    public void saveAccount(User user, ServerInfo info) {
        account().edit().putString("username", user.getUsername()).putString("password", user.getPassword())
                .putString("status", user.getStatus()).putLong("expDate", user.getExpDate())
                .putInt("maxConnections", user.getMaxConnections()).putString("url", info.getUrl())
                .putString("port", info.getPort()).putString("protocol", info.getProtocol()).apply();
    }

    /**
     * The stored account; with none stored, an expired one.
     */
    public User getUser() {
        SharedPreferences prefs = account();
        // Nothing stored gives status "Expired", expDate 0 and 0 connections.
        return new User(prefs.getString("username", ""), prefs.getString("password", ""),
                prefs.getString("status", "Expired"), prefs.getLong("expDate", 0L), prefs.getInt("maxConnections", 0));
    }

    public ServerInfo getServerInfo() {
        SharedPreferences prefs = account();
        // The url key alone decides whether an account is stored; a missing protocol falls back to
        // "http".
        return prefs.contains("url")
                ? new ServerInfo(prefs.getString("url", ""), prefs.getString("port", ""), prefs.getString("protocol", "http"))
                : null;
    }

    /**
     * Categories of one kind (live unless movies or series); archiveOnly keeps those with an
     * archive channel, limit 0 means all.
     */
    public Observable<i0<Category>> getCategories(boolean movies, boolean series, boolean archiveOnly, int limit) {
        // movies wins when both flags are true.
        String type = movies ? "movie" : series ? "series" : "live";
        return watch(() -> {
            i0<Category> result = find(Category.class, "type", type);
            for (Iterator<Category> it = result.iterator(); it.hasNext(); ) {
                int id = it.next().getId();
                // && short-circuits, so the per-category channel query runs only when archiveOnly
                // is set.
                if (archiveOnly && find(Channel.class, "categoryId", id, "hasArchive", true).isEmpty()) {
                    it.remove();
                }
            }
            // The limit applies after the archive filter: 10 categories, 4 with archive channels
            // and limit 3 keep 3.
            if (limit > 0 && result.size() > limit) {
                result.subList(limit, result.size()).clear();
            }
            return result;
        });
    }

    /**
     * Default-argument bridge: mask bits 1, 2, 4 and 16 give movies, series, archiveOnly and limit
     * their defaults (false, false, false, 0); includeEmpty is not used.
     */
    public static Observable<i0<Category>> getCategories(Repository repository, boolean movies, boolean series, boolean archiveOnly,
                                                         boolean includeEmpty, int limit, int mask, Object marker) {
        // Bit 8, for includeEmpty, is never tested.
        return repository.getCategories((mask & 1) != 0 ? false : movies, (mask & 2) != 0 ? false : series,
                (mask & 4) != 0 ? false : archiveOnly, (mask & 16) != 0 ? 0 : limit);
    }

    /**
     * A category's channels; archiveOnly keeps those with an archive.
     */
    public Observable<i0<Channel>> getChannels(int categoryId, boolean archiveOnly) {
        return watch(() -> archiveOnly ? find(Channel.class, "categoryId", categoryId, "hasArchive", true)
                : find(Channel.class, "categoryId", categoryId));
    }

    /**
     * Default-argument bridge: mask bit 2 gives archiveOnly false; query is not used.
     */
    public static Observable<i0<Channel>> getChannels(Repository repository, int categoryId, boolean archiveOnly, String query,
                                                      int mask, Object marker) {
        // categoryId has no default and is always passed as given.
        return repository.getChannels(categoryId, (mask & 2) != 0 ? false : archiveOnly);
    }

    public Observable<i0<Movie>> getMovies(int categoryId) {
        return watch(() -> find(Movie.class, "categoryId", categoryId));
    }

    public Observable<i0<Stream>> getSeries(int categoryId) {
        // Series are plain streams told apart by streamType, not a class of their own.
        return watch(() -> find(Stream.class, "categoryId", categoryId, "streamType", "series"));
    }

    /**
     * A series' episodes, asked from the portal on subscribe.
     */
    public Single<List<Episode>> getEpisodes(int seriesId) {
        // Episodes are not stored, so each subscription asks the portal again and nothing re-emits
        // on changes.
        return Single.fromCallable(() -> client.getEpisodes(seriesId));
    }

    /**
     * A channel's TV guide, sorted by start.
     */
    public Observable<i0<EpgProgramme>> getProgrammes(String epgChannelId) {
        return watch(() -> {
            i0<EpgProgramme> result = find(EpgProgramme.class, "channelId", epgChannelId);
            // Sorted in memory on each emission; Collections.sort is stable, so equal starts keep
            // their stored order.
            Collections.sort(result, (first, second) -> Long.compare(first.getStartTimestamp(), second.getStartTimestamp()));
            return result;
        });
    }

    private <E> Observable<i0<E>> watch(Callable<i0<E>> query) {
        // Each subscriber gets one result at once, then a fresh query result after every changes
        // signal.
        return changes.startWith(this).map(signal -> query.call());
    }

    /**
     * The stored objects of a class whose fields equal the given name/value pairs.
     */
    private static <E> i0<E> find(Class<E> cls, Object... fieldValues) {
        w realm = w.E();
        try {
            RealmQuery<E> query = realm.c(cls);
            // i + 1 < length drops a trailing name that has no value; no pairs at all match every
            // object.
            for (int i = 0; i + 1 < fieldValues.length; i += 2) {
                query = query.equalTo((String) fieldValues[i], fieldValues[i + 1]);
            }
            return query.findAll();
        } finally {
            realm.close();
        }
    }

    /**
     * In one transaction clears the given classes and stores the objects.
     */
    private void write(List<?> objects, Class<?>... cleared) {
        w realm = w.E();
        try {
            realm.beginTransaction();
            // Classes are cleared before storing, so the new objects are not deleted with the old.
            for (Class<?> cls : cleared) {
                realm.delete(cls);
            }
            for (Object object : objects) {
                realm.b(object);
            }
            realm.l();
        } finally {
            realm.close();
        }
    }

    /**
     * A file of its own, separate from Factory's "core" file, so logout can clear it whole.
     */
    private static SharedPreferences account() {
        return Factory.INSTANCE.getContext().getSharedPreferences("account", Context.MODE_PRIVATE);
    }
}
