/*
 * Callbacks a player drives on its controller. PlayerController implements all four with default
 * methods.
 */
package com.brabetor.gmediaplayer

import app.shared.player.Player

interface VideoController {
    fun setControlsVisible(visible: Boolean)
    fun hideControls()
    fun onPlayerStateChanged(current: Player.State, previous: Player.State)
    fun setAspectLabel(label: String)
}
