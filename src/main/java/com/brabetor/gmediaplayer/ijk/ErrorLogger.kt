/*
 * Rx error consumer printing each throwable's stack trace; LOGGER is a shared instance.
 */
package com.brabetor.gmediaplayer.ijk

import io.reactivex.functions.Consumer

internal class ErrorLogger<T> : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }

    companion object {
        val LOGGER = ErrorLogger<Any>()
    }
}
