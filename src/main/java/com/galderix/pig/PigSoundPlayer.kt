package com.galderix.pig

/**
 * Plays one interface sound from the given bank at the given volume.
 */
interface PigSoundPlayer {
    fun playInterface(bank: PigSoundBank, volume: Float)
    fun release()
}

/**
 * Clamps a 0..1 slider value into a gain; applying it twice gives the same gain.
 */
fun pigSoundGain(volume: Float): Float = volume.coerceIn(0f, 1f)
