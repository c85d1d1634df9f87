package com.galderix.pig

import androidx.compose.ui.graphics.Color

/**
 * Colors for one board theme. Every flag defaults to false except isChalkboard, so a theme sets only
 * the flags that differ.
 */
data class PigBoardThemeStyle(
    val backgroundColor: Color,
    val headerTintColor: Color,
    val tableColor: Color,
    val playerRowColor: Color,
    val dividerColor: Color,
    val textColor: Color,
    val secondaryTextColor: Color,
    val checkmarkBackgroundColor: Color,
    val checkmarkColor: Color,
    val xButtonColor: Color,
    val xButtonFillColor: Color,
    val plusMinusGradientBottomColor: Color,
    val verifyButtonColor: Color,
    val controlButtonColor: Color,
    val hasBorder: Boolean = false,
    val hasScoreBoxBorder: Boolean = false,
    val hasRoundedElements: Boolean = false,
    val isChalkboard: Boolean = true
)
