/*
 * Turns a width, height and segment ratios into a left, middle and right split, and decides from
 * size, aspect ratio and theme whether the adaptive status sidebar is used.
 */
package com.galderix.pig

internal fun pointerSegments(
    width: Float,
    height: Float,
    leftRatio: Float,
    rightRatio: Float,
    middleRatio: Float = 0f,
): PointerSegments {
    // Non-finite or negative inputs become 0, so NaN or infinity never reaches the arithmetic
    // below.
    val safeWidth = width.takeIf { it.isFinite() }?.coerceAtLeast(0f) ?: 0f
    val safeHeight = height.takeIf { it.isFinite() }?.coerceAtLeast(0f) ?: 0f
    val safeLeftRatio = leftRatio.takeIf { it.isFinite() }?.coerceAtLeast(0f) ?: 0f
    val safeRightRatio = rightRatio.takeIf { it.isFinite() }?.coerceAtLeast(0f) ?: 0f
    val safeMiddleRatio = middleRatio.takeIf { it.isFinite() }?.coerceAtLeast(0f) ?: 0f
    val totalRatio = safeLeftRatio + safeRightRatio + safeMiddleRatio
    // Segment unit size: capped by the height and shrunk so all ratios fit into the width.
    val unit = if (totalRatio > 0f) minOf(safeHeight, safeWidth / totalRatio) else safeHeight
    val left = unit * safeLeftRatio
    val right = minOf(safeWidth - left, unit * safeRightRatio)
    // The middle gets whatever width remains; for example, width 300, height 50 and ratios 2 and 1
    // give unit 50, left 100, right 50 and middle 150.
    val middle = (safeWidth - left - right).coerceAtLeast(0f)
    return PointerSegments(left, middle, right, unit)
}

internal fun usesAdaptiveStatusSidebar(
    theme: PigBoardTheme,
    width: Float,
    height: Float,
): Boolean {
    if (!width.isFinite() || !height.isFinite()) return false
    return width >= 760f &&
        height >= 520f &&
        width / height >= 0.8f &&
        theme in listOf(PigBoardTheme.Weather, PigBoardTheme.Terminal, PigBoardTheme.Arcade)
}
