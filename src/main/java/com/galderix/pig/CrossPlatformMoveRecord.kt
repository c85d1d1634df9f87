/*
 * Serializable record of one line placement: orientation, grid cell, player and boxes claimed.
 */
package com.galderix.pig

import kotlinx.serialization.Serializable

@Serializable
data class CrossPlatformMoveRecord(
    val id: Int,
    val isHorizontal: Boolean,
    val row: Int,
    val col: Int,
    val player: String,
    val claimedBoxes: Int,
)
