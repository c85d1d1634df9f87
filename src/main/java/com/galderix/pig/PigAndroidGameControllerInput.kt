/*
 * Holds the latest controller button as Compose state; each send stamps a rising sequence number
 * so that repeated presses of one button stay distinguishable.
 */
package com.galderix.pig

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf

internal object PigAndroidGameControllerInput {
    private var sequence: Long = 0
    private val mutableCommand = mutableStateOf<PigControllerCommand?>(null)
    val command: State<PigControllerCommand?>
        get() = mutableCommand

    fun send(button: PigControllerButton) {
        sequence += 1
        mutableCommand.value = PigControllerCommand(button, sequence)
    }
}
