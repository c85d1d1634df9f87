/*
 * Names one board edge by its orientation plus row and column.
 */
package com.galderix.pig.game

data class EdgeMove(
    val isHorizontal: Boolean,
    val row: Int,
    val col: Int,
)
