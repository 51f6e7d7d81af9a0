/*
 * A live stream whose base type is fixed to "live". It adds a channel number, a guide id and
 * archive details. buildArchiveUrl turns a start time into text and passes the route to the
 * inherited url helper.
 */
package app.shared.data.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import lib.iptv.api.model.ServerInfo;
import lib.iptv.api.model.Stream;
import lib.iptv.api.model.User;

/**
 * A live channel: a live stream with its number, guide id and catch-up archive.
 */
public class Channel extends Stream {
    private final int number;
    private final String epgChannelId;
    private final boolean hasArchive;
    private final int archiveDuration;

    public Channel(int id, String title, int categoryId, int number, String epgChannelId, boolean hasArchive, int archiveDuration) {
        super(id, title, "live", categoryId);
        this.number = number;
        this.epgChannelId = epgChannelId;
        this.hasArchive = hasArchive;
        this.archiveDuration = archiveDuration;
    }

    /**
     * The archive route: /timeshift/U/P/DURATION/yyyy-MM-dd:HH-mm/ID.ts.
     */
    public String buildArchiveUrl(User user, ServerInfo info, long startMillis, int durationMinutes) {
        // SimpleDateFormat uses the device's default time zone, so startMillis is written in local
        // time, not UTC.
        String start = new SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US).format(new Date(startMillis));
        // Example: with durationMinutes 90 and id 12, the last part of the route is
        // 90/<start>/12.ts.
        return url(info, user, "timeshift", durationMinutes + "/" + start + "/" + getId() + ".ts");
    }

    /**
     * Returns the stream title, so a Channel answers to the same getter name that Category uses.
     */
    public String getName() {
        return getTitle();
    }

    public int getNumber() {
        return number;
    }

    public String getEpgChannelId() {
        return epgChannelId;
    }

    public boolean getHasArchive() {
        return hasArchive;
    }

    public int getArchiveDuration() {
        return archiveDuration;
    }
}
