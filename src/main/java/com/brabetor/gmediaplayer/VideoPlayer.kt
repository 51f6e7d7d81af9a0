/*
 * The player contract. Controller, view, listeners and data source are nullable properties that
 * are attached or replaced by assignment. Position, length, size and track values can only be
 * read. Playback is driven by start, pause, resume and the seek calls. release takes the state the
 * player should end in.
 */
package com.brabetor.gmediaplayer

import app.shared.player.Player

interface VideoPlayer {
    val playerState: Player.State
    var videoController: VideoController?
    var videoView: VideoView?
    var onInfoListener: PlayerEvents.OnInfoListener?
    var onBufferingUpdateListener: PlayerEvents.OnBufferingUpdateListener?
    var onVideoSizeChangedListener: PlayerEvents.OnVideoSizeChangedListener?
    var onStateChangedListener: PlayerEvents.OnStateChangedListener?
    var onErrorListener: PlayerEvents.OnErrorListener?
    var aspectRatio: AspectRatio
    var dataSource: DataSource?
    val currentPostion: Long
    val videoWidth: Int
    val videoHeight: Int
    val length: Long
    val loadedLength: Long
    val selectedTrack: Int
    val subtitlesTrackList: List<SubtitleTrack>?

    fun setSubtitleTrack(index: Int)
    fun setVolume(volume: Float)
    fun seekRelative(offset: Long)
    fun seekTo(seekTime: Long)
    fun isPlaying(): Boolean
    fun pause()
    fun resume()
    fun setLooping(value: Boolean)
    fun deselectSubtitle()
    /**
     * seekOffset defaults to 0, so Kotlin callers can start from the beginning with start().
     */
    fun start(seekOffset: Long = 0)
    fun release(endTarget: Player.State)
}
