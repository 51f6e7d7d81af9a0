/*
 * Plays a list of titled stream URLs from the intent in an IJKPlayer and connects the on-screen
 * controller's play/pause, skip, seek, aspect and subtitle actions to it. onCreate reads the list
 * and start index, attaches the controller, registers the completion listener and subscriptions,
 * then calls play, which loads the entry at currentIndex. For the episode type the completion
 * listener advances that shared index and calls play again. A one-second timer copies length and
 * position into the controller until onDestroy disposes it.
 */
package com.brabetor.ltq.activity

import android.os.Bundle
import app.shared.player.Player
import com.brabetor.gmediaplayer.AspectRatio
import com.brabetor.gmediaplayer.PlayerEvents
import com.brabetor.gmediaplayer.PlayerEvents.InfoEvent
import com.brabetor.gmediaplayer.ijk.IJKPlayer
import com.brabetor.ltq.content.showSubtitleTrackDialog
import com.brabetor.ltq.view.VodMediaController
import com.brabetor.que.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

/**
 * Plays the "paths" list from "currentIndex"; for an episode list (type 1) the next item follows
 * when one completes. When the last item (or a movie) completes, the screen closes.
 */
class VodPlayerActivity : BaseActivity() {
    private lateinit var player: IJKPlayer
    private lateinit var controller: VodMediaController
    private lateinit var paths: ArrayList<Pair<String, String>>
    private var currentIndex = 0
    /**
     * Holds the four controller subscriptions and the progress timer, so onDestroy can stop them
     * together.
     */
    private val disposables = CompositeDisposable()

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vod_player)
        player = findViewById(R.id.player)
        controller = findViewById(R.id.controller)
        // Each Pair is (title, URL); an absent extra makes this cast throw.
        paths = intent.getSerializableExtra("paths") as ArrayList<Pair<String, String>>
        currentIndex = intent.getIntExtra("currentIndex", 0)
        val type = intent.getIntExtra("type", 0)
        player.videoController = controller
        player.onInfoListener = object : PlayerEvents.OnInfoListener {
            override fun onInfo(event: InfoEvent, extra: Int) {
                // Only type 1 advances: with three paths at index 1, completion plays index 2; at
                // index 2, or for any other type, completion finishes.
                if (type == 1 && event == InfoEvent.COMPLETED && currentIndex < paths.size - 1) {
                    currentIndex++
                    play()
                } else if (event == InfoEvent.COMPLETED) {
                    finish()
                }
            }
        }
        disposables.add(controller.playPauseListener.subscribe { if (player.isPlaying()) player.pause() else player.resume() })
        disposables.add(controller.fforwardListener.subscribe { player.seekRelative(10000) })
        disposables.add(controller.frewindListener.subscribe { player.seekRelative(-10000) })
        // The seek value is scaled by 1000, so 90 seeks to 90000.
        disposables.add(controller.seekListener.subscribe { player.seekTo(it * 1000L) })
        disposables.add(Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                controller.setDuration(player.length)
                controller.setPosition(player.currentPostion)
            })
        controller.setAspectClick {
            val ratios = AspectRatio.values()
            // Cycles through AspectRatio in declaration order and wraps: with four values, ordinal
            // 3 becomes (3 + 1) % 4 = 0.
            player.aspectRatio = ratios[(player.aspectRatio.ordinal + 1) % ratios.size]
            Unit
        }
        controller.setSubtitleList {
            showSubtitleTrackDialog(player, supportFragmentManager)
            Unit
        }
        play()
    }

    private fun play() {
        val (title, url) = paths[currentIndex]
        controller.setTitle(title)
        player.dataSource = playerDataSource(url)
        player.start()
    }

    override fun onDestroy() {
        // Subscriptions go first so the timer stops reading length and position before the player
        // is released.
        disposables.dispose()
        player.release(Player.State.RELEASED)
        super.onDestroy()
    }
}
