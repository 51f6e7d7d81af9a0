/*
 * Fills a grid with as many IJK players as the "numOfScreens" extra asks for, two by default. It
 * then takes one snapshot of the first live category's channels and starts player i on channel i.
 * Players without a matching channel stay idle, and the same happens to all of them when no live
 * category is stored. onDestroy disposes the query and releases every player.
 */
package com.brabetor.ltq.activity

import android.os.Bundle
import android.widget.GridLayout
import app.shared.data.repository.Repository
import app.shared.player.Player
import com.brabetor.gmediaplayer.ijk.IJKPlayer
import com.brabetor.que.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * "numOfScreens" players in a grid, each playing one channel of the first live category.
 */
class MultiScreenPlayerAcivity : BaseActivity() {
    private val players = mutableListOf<IJKPlayer>()
    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_multi_screen)
        val grid = findViewById<GridLayout>(R.id.grid)
        val screens = intent.getIntExtra("numOfScreens", 2)
        // Example: 4 screens give 2 columns in 2 rows, and 6 screens give 3 columns in 2 rows.
        grid.columnCount = if (screens > 4) 3 else 2
        repeat(screens) {
            val player = layoutInflater.inflate(R.layout.item_multi_screen, grid, false) as IJKPlayer
            grid.addView(player, GridLayout.LayoutParams(
                GridLayout.spec(GridLayout.UNDEFINED, 1f),
                GridLayout.spec(GridLayout.UNDEFINED, 1f)
            ).apply {
                // Zero size with weight 1 in both specs makes the cells share the grid evenly
                // instead of wrapping each player's own size.
                width = 0
                height = 0
            })
            players.add(player)
        }
        val repository = Repository.INSTANCE
        // Limit 1 keeps only the first live category. take(1) reads the lists stored now, so a
        // later refresh does not restart the players.
        disposable = repository.getCategories(false, false, false, 1).take(1)
            .filter { it.isNotEmpty() }
            .flatMap { repository.getChannels(it[0].id, false).take(1) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ channels ->
                players.forEachIndexed { i, player ->
                    channels.getOrNull(i)?.let {
                        // The URL is built from the account and server details that the last login
                        // stored.
                        player.dataSource = playerDataSource(it.buildUrl(repository.user, repository.serverInfo))
                        player.start()
                    }
                }
            }, { it.printStackTrace() })
    }

    override fun onDestroy() {
        disposable?.dispose()
        // Every player is released, including those that were never started.
        players.forEach { it.release(Player.State.RELEASED) }
        super.onDestroy()
    }
}
