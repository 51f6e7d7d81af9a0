/*
 * One playback request. userAgent defaults to null and looping to false.
 */
package com.brabetor.gmediaplayer

class DataSource(
    val url: String,
    val type: Type,
    val hardwareDecode: Boolean,
    val userAgent: String? = null,
    val looping: Boolean = false
) {
    enum class Type { ANDROID, IJK }
}
