/*
 * Holds two display names; forPlayer returns playerOne for Player.ONE and playerTwo for any other
 * player.
 */
package com.galderix.pig

import com.galderix.pig.game.Player

data class PlayerDisplayNames(
    val playerOne: String,
    val playerTwo: String
) {
    fun forPlayer(player: Player): String = if (player == Player.ONE) playerOne else playerTwo
}
