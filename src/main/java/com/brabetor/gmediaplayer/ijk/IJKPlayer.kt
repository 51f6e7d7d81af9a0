/*
 * Plays video through an IJK or Android media player and draws it on a SurfaceView held in a
 * ConstraintLayout, tracking playback as a small state machine. start releases any previous
 * player, builds a new one by data source type, attaches listeners, sets options and prepares
 * asynchronously. The prepared, info, seek and completion callbacks then move playerState between
 * PLAYING, SEEKING, BUFFERING, PAUSED and RELEASED through updateState, with previousState holding
 * where a buffering or seek phase returns to. Listed errors and looping completion go through a
 * background thread that releases, waits five seconds and starts again. Touch and key events show
 * or hide the controller's controls and restart a ten-second hide timer.
 */
package com.brabetor.gmediaplayer.ijk

import android.content.Context
import android.media.AudioManager
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.brabetor.gmediaplayer.AspectRatio
import com.brabetor.gmediaplayer.AspectRatio.AR_16_9_FIT_PARENT
import com.brabetor.gmediaplayer.AspectRatio.AR_4_3_FIT_PARENT
import com.brabetor.gmediaplayer.AspectRatio.AR_MATCH_PARENT
import com.brabetor.gmediaplayer.DataSource
import com.brabetor.gmediaplayer.PlayerEvents
import com.brabetor.gmediaplayer.PlayerEvents.InfoEvent
import app.shared.player.Player.State as PlayerState
import app.shared.player.PlayerController
import com.brabetor.gmediaplayer.SubtitleTrack
import com.brabetor.gmediaplayer.VideoController
import com.brabetor.gmediaplayer.VideoPlayer
import com.brabetor.gmediaplayer.VideoView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlin.concurrent.thread

import tv.danmaku.ijk.media.player.AndroidMediaPlayer
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import tv.danmaku.ijk.media.player.IjkTimedText
import tv.danmaku.ijk.media.player.misc.ITrackInfo

class IJKPlayer : ConstraintLayout, VideoPlayer {
    /**
     * Target time held while the player cannot seek yet; currentPostion adds it, and onPrepared or
     * a live seekTo clears it.
     */
    private var seekOffset = 0L
    /**
     * Thread of restartResumeThread, kept so a newer restart or a release can interrupt its
     * five-second wait.
     */
    private var resumeThread: Thread? = null
    /**
     * Assigned only in updateState.
     */
    override var playerState: PlayerState = PlayerState.IDLE
        private set
    /**
     * State a buffering or seek phase returns to; updateState stores its second argument here.
     */
    private var previousState = PlayerState.IDLE
    override var videoController: VideoController? = null
    /**
     * Gates onTimedText: subtitle text reaches the controller only after setSubtitleTrack and
     * until deselectSubtitle.
     */
    private var subtitleEnabled = false
    /**
     * Pending hide-controls timer; disposed and replaced on each touch or key, so only one is
     * live.
     */
    private var visibilityTimer: Disposable? = null
    override var videoView: VideoView? = null
    override var onInfoListener: PlayerEvents.OnInfoListener? = null
    override var onBufferingUpdateListener: PlayerEvents.OnBufferingUpdateListener? = null
    override var onVideoSizeChangedListener: PlayerEvents.OnVideoSizeChangedListener? = null
    override var onStateChangedListener: PlayerEvents.OnStateChangedListener? = null
    override var onErrorListener: PlayerEvents.OnErrorListener? = null
    /**
     * Setting the ratio re-lays out the surface at once through applyAspectRatio.
     */
    override var aspectRatio: AspectRatio = AR_MATCH_PARENT
        set(value) {
            field = value
            applyAspectRatio()
        }
    override var dataSource: DataSource? = null
    /**
     * Replaced by start and set to null by release; uses go through ?. so calls after release do
     * nothing.
     */
    private var mediaPlayer: IMediaPlayer? = IjkMediaPlayer()
    /**
     * Created on first access, normally in onFinishInflate. The callbacks read the mediaPlayer
     * field when they fire, so a player built later by start still gets the surface once it is
     * created or changed.
     */
    private val surfaceView: SurfaceView by lazy {
        val it = SurfaceView(context)
        it.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
                mediaPlayer?.setSurface(holder?.surface)
            }

            override fun surfaceDestroyed(holder: SurfaceHolder?) {

            }

            override fun surfaceCreated(holder: SurfaceHolder?) {
                mediaPlayer?.setSurface(holder?.surface)
            }
        })
        it
    }

    constructor(ctx: Context) : super(ctx)
    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs)
    constructor(ctx: Context, attrs: AttributeSet, i1: Int) : super(ctx, attrs, i1)

    /**
     * Adds seekOffset to the player position: before prepare, seekTo(30000) leaves position 0 and
     * this reports 30000; after a live seek the offset is 0, so nothing counts twice.
     */
    override val currentPostion: Long
        get() {
            return if (playerState == PlayerState.RELEASED) 0 else {
                (mediaPlayer?.currentPosition ?: 0) + seekOffset
            }
        }

    override val videoWidth: Int
        get() = mediaPlayer?.videoWidth ?: 0

    override val videoHeight: Int
        get() = mediaPlayer?.videoHeight ?: 0

    /**
     * Duration from the player, or 0 once released or without a player.
     */
    override val length: Long
        get() {
            return if (playerState == PlayerState.RELEASED) 0 else {
                mediaPlayer?.duration ?: 0
            }
        }

    /**
     * Cached duration exists only on the IJK player; an Android player or a released one reports
     * 0.
     */
    override val loadedLength: Long
        get() {
            val condition = playerState == PlayerState.RELEASED
            val androidPlayer = mediaPlayer
            return if (condition) 0 else {
                if (androidPlayer is IjkMediaPlayer) androidPlayer.videoCachedDuration else 0
            }
        }

    /**
     * All tracks of every type, or null without a player.
     */
    val subtitlesTrack: Array<ITrackInfo>?
        get() {
            return mediaPlayer?.trackInfo
        }

    // track type 3 marks the text tracks
    override val selectedTrack: Int
        get() {

            // Falls back to 0 when the player is not an IJK player or is null.
            return (mediaPlayer as? IjkMediaPlayer)
                ?.getSelectedTrack(3) ?: 0
        }

    override val subtitlesTrackList: List<SubtitleTrack>?
        get() {
            // Type 3 marks text tracks; each keeps its index in the full track list, which
            // selectTrack takes.
            val tracks = mediaPlayer?.trackInfo?.withIndex()?.filter { it.value.trackType == 3 }
            return tracks?.map { SubtitleTrack(it.index, it.value.language) }
        }

    /**
     * The surface gets a generated id because applyAspectRatio's ConstraintSet addresses it by id;
     * keepScreenOn holds the screen on while this view is shown.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        this.keepScreenOn = true
        surfaceView.id = View.generateViewId()
        this.addView(surfaceView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

    }

    /**
     * Key release passes false to the controller and restarts the hide timer; returning false lets
     * the key event go on to other handlers.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        setVisibilityTimer(false)
        return false
    }

    /**
     * Touch shows the controls and restarts the hide timer, then still runs normal view touch
     * handling.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        setVisibilityTimer(true)
        return super.onTouchEvent(event)
    }

    /**
     * Enables subtitle delivery, selects the track by its index in the full track list, then
     * re-seeks to the current position; in PLAYING or PAUSED that passes through SEEKING.
     */
    override fun setSubtitleTrack(index: Int) {
        subtitleEnabled = true
        (mediaPlayer as? IjkMediaPlayer)?.selectTrack(index)
        seekTo(currentPostion)
    }

    override fun setVolume(volume: Float) {
        if (playerState == PlayerState.RELEASED) return
        mediaPlayer?.setVolume(volume, volume)
    }

    /**
     * Relative to currentPostion, so before prepare the offset adds to the pending seekOffset:
     * pending 30000 plus 5000 stores 35000.
     */
    override fun seekRelative(offset: Long) {
        seekTo(currentPostion + offset)
    }

    /**
     * While playing or paused, the seek goes to the player at once. Otherwise the time is kept in
     * seekOffset and also added to currentPostion, so a not-yet-prepared player reports the target
     * time.
     */
    override fun seekTo(seekTime: Long) {
        if (playerState == PlayerState.RELEASED) return
        // SEEKING records the current state as previousState so seek completion returns to it;
        // paused at 10 s, seekTo(20000) goes PAUSED, then SEEKING, then PAUSED again.
        if (isPlaying() || playerState == PlayerState.PAUSED) {
            updateState(PlayerState.SEEKING, playerState)
            mediaPlayer?.seekTo(seekTime)
            seekOffset = 0
        } else {
            seekOffset = seekTime
        }
    }

    override fun isPlaying(): Boolean {
        return playerState == PlayerState.PLAYING
    }


    /**
     * Only leaves PLAYING; pausing during BUFFERING or SEEKING does nothing.
     */
    override fun pause() {
        if (isPlaying()) {
            if (playerState != PlayerState.RELEASED) {
                mediaPlayer?.pause()
                updateState(PlayerState.PAUSED, playerState)
            }
        }
    }

    /**
     * Acts only from PAUSED; both arguments are PLAYING, so previousState becomes PLAYING too.
     */
    override fun resume() {
        if (mediaPlayer != null && playerState == PlayerState.PAUSED) {
            mediaPlayer?.start()
            updateState(PlayerState.PLAYING, PlayerState.PLAYING)
        }
    }

    override fun setLooping(value: Boolean) {
    }


    /**
     * Passes the flag to the controller, disposes any pending timer and starts a new ten-second
     * one whose hideControls runs on the main thread; timer errors go to ErrorLogger.
     */
    private fun setVisibilityTimer(isShowing: Boolean) {
        videoController?.setControlsVisible(isShowing)
        visibilityTimer?.dispose()
        visibilityTimer = Observable.timer(10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ videoController?.hideControls() }, ErrorLogger.LOGGER)
    }

    /**
     * Deselects whichever text track the IJK player reports selected; on an Android player nothing
     * is deselected, but subtitle text still stops reaching the controller.
     */
    override fun deselectSubtitle() {
        (mediaPlayer as? IjkMediaPlayer)?.deselectTrack(selectedTrack)
        subtitleEnabled = false
    }


    /**
     * The controller and listener are called before the fields change, so during those callbacks
     * playerState and previousState still hold the old values.
     */
    private fun updateState(currentState: PlayerState, prev: PlayerState) {
        videoController?.onPlayerStateChanged(currentState, prev)
        onStateChangedListener?.onStateChanged(currentState)
        this.playerState = currentState
        this.previousState = prev
    }

    /**
     * An older restart thread is interrupted first; if it is sleeping it catches the interruption,
     * prints it and never calls start. The new thread releases (RELEASED, previous PLAYING), waits
     * five seconds and starts again from dataSource, so the state callbacks of release and start
     * fire on this background thread.
     */
    private fun restartResumeThread() {
        try {
            resumeThread?.interrupt()
            resumeThread = thread {
                try {
                    release(PlayerState.PLAYING)
                    Thread.sleep(5000)
                    start()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a fresh ConstraintSet each time and applies it to this layout; aspect values other
     * than the three handled leave layout and label unchanged.
     */
    private fun applyAspectRatio() {
        val set = ConstraintSet()
        when (aspectRatio) {
            // All four edges are pinned to the parent, with no ratio.
            AR_MATCH_PARENT -> {
                set.clear(surfaceView.id)
                set.connect(surfaceView.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
                set.connect(surfaceView.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
                set.connect(surfaceView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                set.connect(surfaceView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                set.applyTo(this)
                videoController?.setAspectLabel("FIT PARENT")
            }
            // Pins only the left and right edges and sets a 16:9 ratio; top and bottom stay
            // unconstrained, unlike the 4:3 case.
            AR_16_9_FIT_PARENT -> {
                set.clear(surfaceView.id)
                set.connect(surfaceView.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
                set.connect(surfaceView.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
                set.setDimensionRatio(surfaceView.id, "16:9")
                set.applyTo(this)
                videoController?.setAspectLabel("16:9")
            }
            // Pins all four edges like match-parent but adds a 4:3 ratio.
            AR_4_3_FIT_PARENT -> {
                set.clear(surfaceView.id)
                set.connect(surfaceView.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
                set.connect(surfaceView.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
                set.connect(surfaceView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                set.connect(surfaceView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                set.setDimensionRatio(surfaceView.id, "4:3")
                set.applyTo(this)
                videoController?.setAspectLabel("4:3")
            }
            else -> {
            }
        }
    }

    /**
     * Listeners go on the player held now; inside them unqualified seekTo, start and isLooping act
     * on that player, while state fields and the qualified release belong to this view. start
     * calls this before prepareAsync so onPrepared is heard.
     */
    private fun attachListeners() {
        mediaPlayer?.apply {
            setOnInfoListener(object : IMediaPlayer.OnInfoListener {
                override fun onInfo(player: IMediaPlayer?, what: Int, extra: Int): Boolean {
                    Log.d("GMediaIjk", "Info What $what Extra $extra")
                    when (what) {
                        // Coming from SEEKING, PLAYING is stored as the state to return to, else
                        // the current state is; PAUSED then buffering start and end gives
                        // BUFFERING, then PAUSED.
                        IMediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                            if (playerState == PlayerState.SEEKING) updateState(PlayerState.BUFFERING, PlayerState.PLAYING)
                            else updateState(PlayerState.BUFFERING, playerState)
                            onInfoListener?.onInfo(InfoEvent.BUFFERING_START, 0)
                        }
                        IMediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                            // Returns to the state saved at buffering start and records PLAYING as
                            // the new previous state.
                            updateState(previousState, PlayerState.PLAYING)
                            onInfoListener?.onInfo(InfoEvent.BUFFERING_END, 0)
                        }
                        IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                            // The first rendered frame marks playback PLAYING whatever the state
                            // was.
                            updateState(PlayerState.PLAYING, PlayerState.PLAYING)
                            onInfoListener?.onInfo(InfoEvent.RENDERING_START, 0)
                        }
                        // accurate seek finished
                        10100 -> {
                            updateState(previousState, previousState)
                            onInfoListener?.onInfo(InfoEvent.SEEK_COMPLETE, 0)
                        }
                    }
                    return true
                }
            })

            setOnSeekCompleteListener(object : IMediaPlayer.OnSeekCompleteListener {
                override fun onSeekComplete(mp: IMediaPlayer?) {
                    // Returns to the state saved on entering SEEKING: PLAYING or PAUSED from
                    // seekTo, PLAYING from onPrepared.
                    updateState(previousState, previousState)
                    onInfoListener?.onInfo(InfoEvent.SEEK_COMPLETE, 0)
                }
            })

            setOnTimedTextListener(object : IMediaPlayer.OnTimedTextListener {
                override fun onTimedText(mp: IMediaPlayer?, text: IjkTimedText?) {
                    // Null timed text is passed on as an empty string; the controller must be a
                    // PlayerController to receive it.
                    if (subtitleEnabled) (videoController as? PlayerController)?.setSubTitles(text?.text ?: "")
                }
            })
            setOnErrorListener(object : IMediaPlayer.OnErrorListener {
                override fun onError(player: IMediaPlayer?, what: Int, extra: Int): Boolean {
                    Log.d("GMediaIjk", "Error What $what Extra $extra")
                    // Every error is reported as ERROR with 0 before any restart; what and extra
                    // reach only the log.
                    onErrorListener?.onError(InfoEvent.ERROR, 0)
                    // The five codes below restart playback through the resume thread unless
                    // previousState is RELEASED; any other code is only reported.
                    when (what) {
                        IMediaPlayer.MEDIA_ERROR_IO -> {
                            if (previousState != PlayerState.RELEASED) restartResumeThread()
                        }
                        -10000 -> {
                            if (previousState != PlayerState.RELEASED) restartResumeThread()
                        }
                        IMediaPlayer.MEDIA_ERROR_SERVER_DIED -> {
                            if (previousState != PlayerState.RELEASED) restartResumeThread()
                        }
                        IMediaPlayer.MEDIA_ERROR_TIMED_OUT -> {
                            if (previousState != PlayerState.RELEASED) restartResumeThread()
                        }
                        IMediaPlayer.MEDIA_ERROR_UNKNOWN -> {
                            if (previousState != PlayerState.RELEASED) restartResumeThread()
                        }
                    }
                    return true
                }

            })
            setOnVideoSizeChangedListener(object : IMediaPlayer.OnVideoSizeChangedListener {
                override fun onVideoSizeChanged(mp: IMediaPlayer?, width: Int, height: Int, sarNum: Int, sarDen: Int) {
                    onVideoSizeChangedListener?.onVideoSizeChanged(width, height)
                }
            })
            // When looping, playback restarts through the resume thread; otherwise the player is
            // released (state RELEASED) before listeners hear COMPLETED, so a next item they start
            // is kept.
            setOnCompletionListener(object : IMediaPlayer.OnCompletionListener {
                override fun onCompletion(mp: IMediaPlayer?) {
                    if (isLooping && playerState != PlayerState.RELEASED) {
                        restartResumeThread()
                    } else {
                        this@IJKPlayer.release(PlayerState.COMPLETED)
                    }
                    onInfoListener?.onInfo(InfoEvent.COMPLETED, 0)
                }
            })
            setOnPreparedListener(object : IMediaPlayer.OnPreparedListener {
                override fun onPrepared(player: IMediaPlayer?) {
                    // A pending offset from start or from seekTo before prepared is applied once
                    // here and then cleared, so a later prepare starts at zero; playback starts
                    // too, and the finished seek returns to PLAYING.
                    if (seekOffset > 0) {
                        // Unqualified seekTo and start act on the prepared player itself, not on
                        // this view, whose seekTo would ignore the call since start left the state
                        // RELEASED.
                        seekTo(seekOffset)
                        start()
                        updateState(PlayerState.SEEKING, PlayerState.PLAYING)
                        seekOffset = 0
                    } else {
                        start()
                        updateState(PlayerState.PLAYING, PlayerState.PLAYING)
                    }
                }
            })
        }
    }

    /**
     * Release comes first, so the old player is stopped and the state is RELEASED with previous
     * PLAYING; seekOffset is set after it and applied in onPrepared. A type other than ANDROID or
     * IJK leaves mediaPlayer null, so nothing is attached or prepared; a null dataSource leaves
     * only the release.
     */
    override fun start(seekOffset: Long) {
        release(PlayerState.PLAYING)
        setVisibilityTimer(false)
        this.seekOffset = seekOffset
        dataSource?.apply {
            if (this.type == DataSource.Type.ANDROID) {
                mediaPlayer = AndroidMediaPlayer()
            } else if (this.type == DataSource.Type.IJK) {
                mediaPlayer = IjkMediaPlayer()
            }
            attachListeners()
            val androidPlayer = mediaPlayer
            androidPlayer?.apply {
                setAudioStreamType(AudioManager.STREAM_MUSIC)
                if (androidPlayer is IjkMediaPlayer) {
                    val mediaPlayer = androidPlayer as IjkMediaPlayer
                    // Options are set before setDataSource and prepareAsync.
                    mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "user_agent", dataSource?.userAgent)
                    mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "subtitle", 1L)
                    // A null hardwareDecode counts as enabled; only an explicit false skips the
                    // mediacodec options.
                    if (dataSource?.hardwareDecode != false) {
                        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-all-videos", 1L)
                        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1L)
                        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-mpeg2", 1L)
                        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-mpeg4", 1L)
                        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-avc", 1L)
                        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", 1L)
                    }
                    mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "volume", 100L)
                    mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "vf0", "yadif=1:-1:1")
                    mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "timeout", 3000000L)
                    mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1L)
                    mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0L)
                }
                // The IJK player gets the surface here; the Android player gets it here only when
                // the surface already exists, else from the surface callbacks once it does.
                if (androidPlayer is IjkMediaPlayer || this@IJKPlayer.surfaceView.holder?.surface?.isValid == true) setSurface(this@IJKPlayer.surfaceView.holder?.surface)
                // Inside apply this is the media player's setLooping, not this view's; it feeds
                // isLooping in onCompletion.
                setLooping(dataSource?.looping ?: false)
                setDataSource(dataSource?.url)
                prepareAsync()
            }
        }
    }

    /**
     * endTarget becomes previousState, letting listeners tell a completion (COMPLETED) from a
     * restart (PLAYING). reset and release run even if stop failed; any other exception is printed
     * and the remaining steps, including the state change, are skipped.
     */
    override fun release(endTarget: PlayerState) {
        try {
            try {
                mediaPlayer?.stop()
            } catch (e: IllegalStateException) {
                // A player in its error state can't stop; it is still reset and freed.
                e.printStackTrace()
            }
            mediaPlayer?.reset()
            mediaPlayer?.release()
            mediaPlayer = null
            // The restart thread releases too; it must not cancel its own wait.
            if (resumeThread !== Thread.currentThread()) resumeThread?.interrupt()
            updateState(PlayerState.RELEASED, endTarget)
            Log.d("GMediaIjk", "Player Released")
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }


}
