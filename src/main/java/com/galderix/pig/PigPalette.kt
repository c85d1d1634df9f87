package com.galderix.pig

import androidx.compose.ui.graphics.Color

/** Colors and style flags for one visual theme. */
data class PigPalette(
    val isDark: Boolean,
    val appBackground: Color,
    val headerBackground: Color,
    val boardBackground: Color,
    val panelBackground: Color,
    val panelBorder: Color,
    val primaryText: Color,
    val secondaryText: Color,
    val gridLine: Color,
    val dotBase: Color,
    val dotHighlight: Color,
    val startPillBackground: Color,
    val startPillBorder: Color,
    val modeButton: Color,
    val bottomSecondaryButton: Color,
    val drawOpenGridInDark: Boolean,
    val squareDots: Boolean,
    val largeDots: Boolean,
    val chalkText: Boolean,
)
