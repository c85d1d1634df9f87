/*
 * Serializable edge move whose kind string, set by the two factories, marks it horizontal or
 * vertical.
 */
package com.galderix.pig

import kotlinx.serialization.Serializable

@Serializable
data class CrossPlatformMove(val kind: String, val row: Int, val col: Int) {
    companion object {
        fun horizontal(row: Int, col: Int) = CrossPlatformMove("horizontal", row, col)
        fun vertical(row: Int, col: Int) = CrossPlatformMove("vertical", row, col)
    }
}
