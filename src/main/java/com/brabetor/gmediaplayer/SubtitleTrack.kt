/*
 * One entry of a player's subtitle list; name may be null.
 */
package com.brabetor.gmediaplayer

class SubtitleTrack(val index: Int, val name: String?)
