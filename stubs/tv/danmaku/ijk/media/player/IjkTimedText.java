// Stands in for ijkplayer's subtitle text event (tv.danmaku.ijk.media.player.IjkTimedText); the stand-in decoder shows no text.
package tv.danmaku.ijk.media.player;

public final class IjkTimedText {
    private IjkTimedText() {
    }
}
