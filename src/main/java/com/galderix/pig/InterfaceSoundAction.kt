/*
 * Wraps playInterfaceSound as a no-argument callback, capturing the player, the sound bank and the
 * enabled and volume states.
 */
package com.galderix.pig

import androidx.compose.runtime.MutableState

/** Plays the interface sound. */
internal class InterfaceSoundAction(
    private val soundPlayer: PigSoundPlayer,
    private val soundBank: PigSoundBank,
    private val inGameSoundsEnabled: MutableState<Boolean>,
    private val inGameSoundsVolume: MutableState<Float>,
) : () -> Unit {
    /**
     * The states themselves are passed rather than their values, so each call sees the current
     * settings.
     */
    override fun invoke() {
        playInterfaceSound(soundPlayer, soundBank, inGameSoundsEnabled, inGameSoundsVolume)
    }
}
