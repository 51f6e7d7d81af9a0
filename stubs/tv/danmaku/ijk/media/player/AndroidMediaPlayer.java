// Stands in for ijkplayer's wrapper of the platform player (tv.danmaku.ijk.media.player.AndroidMediaPlayer); see StandInPlayer.
package tv.danmaku.ijk.media.player;

public final class AndroidMediaPlayer extends StandInPlayer {
}
