/*
 * Defines music control: track choice and stepping, playback switching, and readable track and
 * status text.
 */
package com.galderix.pig

interface PigMusicController {
    val selectedTrackName: String
    val statusText: String
    fun chooseTrack()
    fun clearSelection()
    fun setPlaybackEnabled(enabled: Boolean)
    fun previousTrack()
    fun nextTrack()
    fun toggle()
}
