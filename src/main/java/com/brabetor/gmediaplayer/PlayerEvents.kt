/*
 * Groups the listener interfaces that a VideoPlayer exposes as properties. The info and error
 * callbacks receive an InfoEvent plus an extra integer.
 */
package com.brabetor.gmediaplayer

import app.shared.player.Player

object PlayerEvents {
    interface OnInfoListener {
        fun onInfo(event: InfoEvent, extra: Int)
    }

    /**
     * Declares no methods.
     */
    interface OnBufferingUpdateListener

    interface OnVideoSizeChangedListener {
        fun onVideoSizeChanged(width: Int, height: Int)
    }

    interface OnStateChangedListener {
        fun onStateChanged(state: Player.State)
    }

    interface OnErrorListener {
        fun onError(event: InfoEvent, extra: Int)
    }

    enum class InfoEvent { BUFFERING_START, BUFFERING_END, RENDERING_START, SEEK_COMPLETE, ERROR, COMPLETED }
}
