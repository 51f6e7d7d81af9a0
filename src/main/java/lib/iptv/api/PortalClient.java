/*
 * Talks to the portal's player API for one set of credentials and maps its JSON to model objects.
 * Every call goes through get, which builds the URL with the credentials and action pairs, runs a
 * blocking OkHttp request and parses the body. list and items turn arrays into lists of
 * JSONObject. login stores the user and server info that getLiveStreams needs to fill in stream
 * URLs, so it has to succeed first.
 */
package lib.iptv.api;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.shared.data.model.Category;
import app.shared.data.model.Channel;
import lib.iptv.api.model.Episode;
import lib.iptv.api.model.Movie;
import lib.iptv.api.model.ServerInfo;
import lib.iptv.api.model.Stream;
import lib.iptv.api.model.User;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Client of the portal's player API (player_api.php) for one account.
 */
public final class PortalClient {
    public static final Companion Companion = new Companion();

    private final OkHttpClient http = new OkHttpClient();
    private final String url;
    private final String username;
    private final String password;
    /**
     * Set only by a successful login and read by getLiveStreams.
     */
    private User user;
    private ServerInfo serverInfo;

    private PortalClient(String url, String username, String password) {
        this.url = url;
        this.username = username;
        this.password = password;
    }

    public static final class Companion {
        Companion() {
        }

        public PortalClient create(String url, String username, String password) {
            return new PortalClient(url, username, password);
        }

        /**
         * Default-argument bridge: bit 3 of mask (value 8) means debug was left out; the client prints nothing either way.
         */
        public static PortalClient createDefault(Companion companion, String url, String username, String password, boolean debug, int mask, Object marker) {
            return companion.create(url, username, password);
        }
    }

    /**
     * Returns the account, or null when the portal refuses the credentials.
     */
    public User login() throws IOException {
        // With no pairs, get sends only the credentials. The reply to that bare call is read for
        // user_info and server_info.
        Object json = get();
        // A reply that is not an object, such as an array, is read as an empty object and so ends
        // as a refused login.
        JSONObject root = json instanceof JSONObject ? (JSONObject) json : new JSONObject();
        JSONObject u = root.optJSONObject("user_info");
        // auth must be exactly 1. A missing field reads as 0 and counts as refused.
        if (u == null || u.optInt("auth") != 1) {
            return null;
        }
        JSONObject s = root.optJSONObject("server_info");
        if (s != null) {
            // The protocol falls back to "http" only when its key is absent. url and port fall
            // back to empty strings.
            serverInfo = new ServerInfo(text(s, "url"), text(s, "port"), s.optString("server_protocol", "http"));
        }
        user = new User(text(u, "username"), text(u, "password"), text(u, "status"), u.optLong("exp_date"), u.optInt("max_connections"));
        return user;
    }

    public ServerInfo getServerInfo() {
        return serverInfo;
    }

    public List<Category> getCategories(String type) throws IOException {
        List<Category> result = new ArrayList<>();
        // Only the movie type is renamed, to vod: "movie" requests get_vod_categories, while
        // "live" requests get_live_categories.
        for (JSONObject o : list("get_" + ("movie".equals(type) ? "vod" : type) + "_categories")) {
            // Each category keeps the caller's type string, so movie categories stay "movie".
            result.add(new Category(o.optInt("category_id"), text(o, "category_name"), type));
        }
        return result;
    }

    /**
     * Each channel's streamUrl is its live route for the account of the last login.
     */
    public List<Channel> getLiveStreams() throws IOException {
        List<Channel> result = new ArrayList<>();
        for (JSONObject o : list("get_live_streams")) {
            // Missing numeric fields become 0, and a channel counts as archived only when
            // tv_archive is exactly 1.
            Channel channel = new Channel(o.optInt("stream_id"), text(o, "name"), o.optInt("category_id"), o.optInt("num"),
                    text(o, "epg_channel_id"), o.optInt("tv_archive") == 1, o.optInt("tv_archive_duration"));
            // Before a successful login, or without server_info, channels are returned with no
            // stream URL set.
            if (user != null && serverInfo != null) {
                channel.setStreamUrl(channel.buildUrl(user, serverInfo));
            }
            result.add(channel);
        }
        return result;
    }

    public List<Movie> getMovies() throws IOException {
        List<Movie> result = new ArrayList<>();
        for (JSONObject o : list("get_vod_streams")) {
            result.add(new Movie(o.optInt("stream_id"), text(o, "name"), o.optInt("category_id"),
                    text(o, "container_extension"), text(o, "plot"), text(o, "rating")));
        }
        return result;
    }

    public List<Stream> getSeries() throws IOException {
        List<Stream> result = new ArrayList<>();
        for (JSONObject o : list("get_series")) {
            // Series take the fixed type "series" and are keyed by series_id, not stream_id.
            result.add(new Stream(o.optInt("series_id"), text(o, "name"), "series", o.optInt("category_id")));
        }
        return result;
    }

    /**
     * All episodes of a series, ordered by season and episode number.
     */
    public List<Episode> getEpisodes(int seriesId) throws IOException {
        List<Episode> result = new ArrayList<>();
        // The episodes object maps each season key to an array of episodes. A value that is not an
        // array yields none.
        Object json = get("action", "get_series_info", "series_id", String.valueOf(seriesId));
        JSONObject seasons = json instanceof JSONObject ? ((JSONObject) json).optJSONObject("episodes") : null;
        if (seasons != null) {
            for (Iterator<String> keys = seasons.keys(); keys.hasNext(); ) {
                for (JSONObject o : items(seasons.optJSONArray(keys.next()))) {
                    result.add(new Episode(o.optInt("id"), text(o, "title"), o.optInt("season"), o.optInt("episode_num"),
                            text(o, "container_extension")));
                }
            }
        }
        // Orders by season, then by episode number, so S2E1 follows S1E10. Collections.sort is
        // stable, so equal pairs keep their order.
        Collections.sort(result, (first, second) -> first.getSeason() != second.getSeason()
                ? Integer.compare(first.getSeason(), second.getSeason())
                : Integer.compare(first.getEpisodeNum(), second.getEpisodeNum()));
        return result;
    }

    private List<JSONObject> list(String action) throws IOException {
        Object json = get("action", action);
        // A reply that is not an array, such as an error object, gives an empty list instead of
        // failing.
        return items(json instanceof JSONArray ? (JSONArray) json : null);
    }

    private static List<JSONObject> items(JSONArray array) {
        List<JSONObject> result = new ArrayList<>();
        // A null array yields an empty list, and entries that are not objects are skipped.
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.optJSONObject(i) != null) {
                result.add(array.optJSONObject(i));
            }
        }
        return result;
    }

    /**
     * A JSON string value, "" when missing or null.
     */
    private static String text(JSONObject o, String name) {
        return o.isNull(name) ? "" : o.optString(name);
    }

    /**
     * GETs player_api.php with the credentials and the given name/value pairs, and parses the reply.
     */
    private Object get(String... query) throws IOException {
        // HttpUrl.parse returns null for a base that is not a valid http or https URL, such as one
        // without a scheme.
        HttpUrl base = HttpUrl.parse(url + "/player_api.php");
        if (base == null) {
            throw new IOException("Invalid portal URL: " + url);
        }
        HttpUrl.Builder builder = base.newBuilder().addQueryParameter("username", username).addQueryParameter("password", password);
        // Pairs are read two at a time, and a trailing name without a value is dropped.
        for (int i = 0; i + 1 < query.length; i += 2) {
            builder.addQueryParameter(query[i], query[i + 1]);
        }
        // try-with-resources closes the response, and with it the body, on every path, including
        // thrown errors.
        try (Response response = http.newCall(new Request.Builder().url(builder.build()).build()).execute()) {
            ResponseBody body = response.body();
            // Non-2xx replies and missing bodies become IOExceptions that carry the status code.
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " from " + base);
            }
            // Only the first JSON value is parsed. It may be an object, an array or a plain value,
            // so callers check the type before use.
            return new JSONTokener(body.string()).nextValue();
        } catch (JSONException e) {
            // Malformed JSON is rethrown as IOException, so callers handle one exception type.
            throw new IOException(e);
        }
    }
}
