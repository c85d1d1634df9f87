package com.galderix.pig

interface PigMusicController {
    fun getSelectedTrackName(): String
    fun getStatusText(): String
    fun chooseTrack()
    fun clearSelection()
    fun setPlaybackEnabled(enabled: Boolean)
}
