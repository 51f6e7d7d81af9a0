/*
 * Describes one portal item and holds the shared route builder that Episode and Movie also call.
 * buildUrl uses streamType as the route segment and always gives the .ts extension. streamUrl is
 * the only mutable field.
 */
package lib.iptv.api.model;

/**
 * A playable portal item; streamType is "live", "movie" or "series".
 */
public class Stream {
    private final int id;
    private final String title;
    private final String streamType;
    private final int categoryId;
    /**
     * Not set by the constructor, so it stays null until setStreamUrl is called.
     */
    private String streamUrl;

    public Stream(int id, String title, String streamType, int categoryId) {
        this.id = id;
        this.title = title;
        this.streamType = streamType;
        this.categoryId = categoryId;
    }

    /**
     * Builds protocol://url:port/kind/username/password/tail, the form of every media route.
     */
    protected static String url(ServerInfo info, User user, String kind, String tail) {
        return info.getProtocol() + "://" + info.getUrl() + ":" + info.getPort() + "/" + kind + "/"
                + user.getUsername() + "/" + user.getPassword() + "/" + tail;
    }

    public String buildUrl(User user, ServerInfo info) {
        return url(info, user, streamType, id + ".ts");
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getStreamType() {
        return streamType;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }
}
