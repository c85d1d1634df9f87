package com.galderix.pig

/**
 * Edge selection indicator for controller input.
 */
internal data class ControllerEdgeMove(
    val isHorizontal: Boolean,
    val row: Int,
    val col: Int
)
