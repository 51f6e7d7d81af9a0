/*
 * Picks a decoder from the saved setting and builds a DataSource for a URL. Then it plays the one
 * stream URL from the "stream" extra in the layout's IJK player and releases that player when the
 * activity is destroyed.
 */
package com.brabetor.ltq.activity

import android.content.Context
import android.os.Bundle
import app.shared.player.Player
import com.brabetor.gmediaplayer.DataSource
import com.brabetor.gmediaplayer.ijk.IJKPlayer
import com.brabetor.ltq.content.SettingsStore
import com.brabetor.que.R

/**
 * The decoder setting picks the player: "SoftDecoder" and "HardDecoder" use IJK, anything else the
 * native player.
 */
fun Context.playerDataSource(url: String): DataSource {
    val decoder = SettingsStore(this).playerSettings
    // Example: "HardDecoder" gives IJK with hardware decoding on, and "SoftDecoder" gives IJK with
    // it off. Any other value, including null, gives ANDROID with it off.
    val ijk = decoder == "SoftDecoder" || decoder == "HardDecoder"
    return DataSource(url, if (ijk) DataSource.Type.IJK else DataSource.Type.ANDROID, decoder == "HardDecoder")
}

class LivePlayerActivity : BaseActivity() {
    private lateinit var player: IJKPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_player)
        player = findViewById(R.id.player)
        // A missing extra becomes an empty URL, not null.
        player.dataSource = playerDataSource(intent.getStringExtra("stream") ?: "")
        player.start()
    }

    override fun onDestroy() {
        // The player is released with RELEASED as its end state before the activity's own teardown
        // runs.
        player.release(Player.State.RELEASED)
        super.onDestroy()
    }
}
