/*
 * One played edge, who played it and the boxes it claimed.
 */
package com.galderix.pig.game

data class MoveRecord(
    val id: Int,
    val isHorizontal: Boolean,
    val row: Int,
    val col: Int,
    val player: Player,
    val claimedBoxes: Int,
)
