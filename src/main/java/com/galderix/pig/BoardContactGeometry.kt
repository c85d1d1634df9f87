/*
 * Carries a size, window coordinates, an integer side, and inset and bias values together.
 */
package com.galderix.pig

data class BoardContactGeometry(
    val width: Float,
    val height: Float,
    val windowX: Float,
    val windowY: Float,
    val side: Int,
    val edgeInset: Float,
    val verticalInset: Float,
    val verticalBias: Float
)
