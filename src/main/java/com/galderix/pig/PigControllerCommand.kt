/*
 * Pairs a button with a sequence number, so repeated presses compare unequal.
 */
package com.galderix.pig

data class PigControllerCommand(
    val button: PigControllerButton,
    val sequence: Long
)
