/*
 * Immutable record of one series episode: id, title, season and episode numbers, and file
 * extension. buildUrl hands the id and extension to Stream.url under the series route.
 */
package lib.iptv.api.model;

/**
 * One episode of a series.
 */
public class Episode {
    private final int id;
    private final String title;
    private final int season;
    private final int episodeNum;
    private final String extension;

    public Episode(int id, String title, int season, int episodeNum, String extension) {
        this.id = id;
        this.title = title;
        this.season = season;
        this.episodeNum = episodeNum;
        this.extension = extension;
    }

    public String buildUrl(User user, ServerInfo info) {
        // Example: id 401 with extension mp4 gives the tail 401.mp4, which follows the user
        // segments in the route.
        return Stream.url(info, user, "series", id + "." + extension);
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getSeason() {
        return season;
    }

    public int getEpisodeNum() {
        return episodeNum;
    }

    public String getExtension() {
        return extension;
    }
}
