/*
 * Play modes; the celebration overlay chooses its full or lighter variant from these.
 */
package com.galderix.pig.game

enum class PlayerMode {
    OnePlayer,
    TwoPlayers,
    Demo,
}
