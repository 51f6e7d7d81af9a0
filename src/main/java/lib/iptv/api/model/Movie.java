package lib.iptv.api.model;

/**
 * A video-on-demand title; downloadPath is set once it has been downloaded.
 */
public class Movie {
    private final int id;
    private final String title;
    private final int categoryId;
    private final String extension;
    private final String plot;
    private final String rating;
    /**
     * The only mutable field; it stays null until setDownloadPath is called.
     */
    private String downloadPath;

    public Movie(int id, String title, int categoryId, String extension, String plot, String rating) {
        this.id = id;
        this.title = title;
        this.categoryId = categoryId;
        this.extension = extension;
        this.plot = plot;
        this.rating = rating;
    }

    /**
     * The movie route for this movie, or for the given stream's id when one is passed.
     */
    public String buildUrl(ServerInfo info, User user, Stream stream, String extension) {
        // A given stream's id replaces this movie's. The extension argument, not the field, is
        // used: id 201 with "mp4" gives .../movie/user/pass/201.mp4.
        return Stream.url(info, user, "movie", (stream != null ? stream.getId() : id) + "." + extension);
    }

    public String directUrl() {
        // Null until a download path is set.
        return downloadPath;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getExtension() {
        return extension;
    }

    public String getPlot() {
        return plot;
    }

    public String getRating() {
        return rating;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }
}
