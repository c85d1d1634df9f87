/*
 * The two sides; next() alternates between them, and each has fixed long and short labels.
 */
package com.galderix.pig.game

enum class Player {
    ONE, TWO;

    fun next(): Player = if (this == ONE) TWO else ONE

    val displayName: String get() = if (this == ONE) "Player 1" else "Player 2"
    val shortName: String get() = if (this == ONE) "P1" else "P2"
}
