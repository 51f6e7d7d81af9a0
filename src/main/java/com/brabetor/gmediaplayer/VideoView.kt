/*
 * A marker interface with no members; it is the type of a VideoPlayer's videoView property.
 */
package com.brabetor.gmediaplayer

interface VideoView
