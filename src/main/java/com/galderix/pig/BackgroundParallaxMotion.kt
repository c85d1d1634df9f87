/*
 * Immutable tilt snapshot for background parallax; the defaults mean zero roll and pitch,
 * inactive.
 */
package com.galderix.pig

internal data class BackgroundParallaxMotion(
    val normalizedRoll: Float = 0f,
    val normalizedPitch: Float = 0f,
    val isActive: Boolean = false
)
