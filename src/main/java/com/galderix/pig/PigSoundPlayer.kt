package com.galderix.pig

/**
 * Plays one interface sound from the given bank at the given volume.
 */
interface PigSoundPlayer {
    fun playInterface(bank: PigSoundBank, volume: Float)
    fun release()
}
