// Stands in for ijkplayer's FFmpeg-based player (tv.danmaku.ijk.media.player.IjkMediaPlayer); see StandInPlayer.
package tv.danmaku.ijk.media.player;

public final class IjkMediaPlayer extends StandInPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_PLAYER = 4;

    public synchronized void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    public synchronized void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    @Override
    synchronized boolean startsOnPrepared() {
        return Long.valueOf(1L).equals(options.get(OPT_CATEGORY_PLAYER + ":start-on-prepared"));
    }

    /** How much of the media past the position is loaded: the stand-in reads it whole. */
    public long getVideoCachedDuration() {
        return Math.max(0, getDuration() - getCurrentPosition());
    }

    /** The index in the track list selected for the type, -1 when none. */
    public synchronized int getSelectedTrack(int trackType) {
        Integer index = selected.get(trackType);
        return index != null ? index : -1;
    }

    public synchronized void selectTrack(int index) {
        if (index >= 0 && index < tracks.size()) selected.put(tracks.get(index).getTrackType(), index);
    }

    public synchronized void deselectTrack(int index) {
        selected.values().remove(index);
    }
}
