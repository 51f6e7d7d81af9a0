// Stands in for ijkplayer's track description (tv.danmaku.ijk.media.player.misc.ITrackInfo).
package tv.danmaku.ijk.media.player.misc;

public interface ITrackInfo {
    /** 1 video, 2 audio, 3 text. */
    int getTrackType();

    String getLanguage();
}
