// Stands in for ijkplayer's subtitle text event (tv.danmaku.ijk.media.player.IjkTimedText): the text of a cue that starts.
package tv.danmaku.ijk.media.player;

public final class IjkTimedText {
    private final String text;

    IjkTimedText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
