/*
 * A mutable guide entry. Eight fields are set by the primary constructor and can be changed later
 * through setters. A second constructor takes a bit mask and a trailing marker, swaps each
 * argument whose bit is set for "" or 0, and forwards everything to the first constructor.
 * Repository finds entries by channelId and orders them by startTimestamp with Long.compare, so
 * that field decides display order.
 */
package app.tv.core.model;

/**
 * One TV guide entry; start and stop are the XMLTV times, the timestamps their milliseconds.
 * category, icon, episodeNum and rating fill the bridge constructor's remaining slots; none is kept.
 */
public class EpgProgramme {
    private String id;
    private String channelId;
    private String title;
    private String description;
    private String start;
    private String stop;
    /**
     * This is the sort key for a channel's guide. A value left at the bridge default of 0 sorts
     * before every real start time.
     */
    private long startTimestamp;
    private long stopTimestamp;

    /**
     * The first eight parameters land in fields in order. Passing a value in the wrong slot, such
     * as start and stop swapped, is not detected.
     */
    public EpgProgramme(String id, String channelId, String title, String description, String start, String stop,
                        long startTimestamp, long stopTimestamp, String category, String icon, String episodeNum, int rating) {
        this.id = id;
        this.channelId = channelId;
        this.title = title;
        this.description = description;
        this.start = start;
        this.stop = stop;
        this.startTimestamp = startTimestamp;
        this.stopTimestamp = stopTimestamp;
    }

    /**
     * Default-argument bridge: bit n of mask set gives value n+1 its default ("" or 0).
     */
    public EpgProgramme(String id, String channelId, String title, String description, String start, String stop,
                        long startTimestamp, long stopTimestamp, String category, String icon, String episodeNum, int rating,
                        int mask, Object marker) {
        // Example: mask 65 sets bits 0 and 6, so id becomes "" and startTimestamp becomes 0, while
        // every other argument passes through. The marker is not read.
        this((mask & 1) != 0 ? "" : id, (mask & 2) != 0 ? "" : channelId, (mask & 4) != 0 ? "" : title,
                (mask & 8) != 0 ? "" : description, (mask & 16) != 0 ? "" : start, (mask & 32) != 0 ? "" : stop,
                (mask & 64) != 0 ? 0L : startTimestamp, (mask & 128) != 0 ? 0L : stopTimestamp,
                (mask & 256) != 0 ? "" : category, (mask & 512) != 0 ? "" : icon, (mask & 1024) != 0 ? "" : episodeNum,
                (mask & 2048) != 0 ? 0 : rating);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getStop() {
        return stop;
    }

    public void setStop(String stop) {
        this.stop = stop;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public long getStopTimestamp() {
        return stopTimestamp;
    }

    public void setStopTimestamp(long stopTimestamp) {
        this.stopTimestamp = stopTimestamp;
    }
}
