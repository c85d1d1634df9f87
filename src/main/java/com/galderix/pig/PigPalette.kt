package com.galderix.pig

/** Colors and style flags for one visual theme. */
data class PigPalette(
    val isDark: Boolean,
    val appBackground: androidx.compose.ui.graphics.Color,
    val headerBackground: androidx.compose.ui.graphics.Color,
    val boardBackground: androidx.compose.ui.graphics.Color,
    val panelBackground: androidx.compose.ui.graphics.Color,
    val panelBorder: androidx.compose.ui.graphics.Color,
    val primaryText: androidx.compose.ui.graphics.Color,
    val secondaryText: androidx.compose.ui.graphics.Color,
    val gridLine: androidx.compose.ui.graphics.Color,
    val dotBase: androidx.compose.ui.graphics.Color,
    val dotHighlight: androidx.compose.ui.graphics.Color,
    val startPillBackground: androidx.compose.ui.graphics.Color,
    val startPillBorder: androidx.compose.ui.graphics.Color,
    val modeButton: androidx.compose.ui.graphics.Color,
    val bottomSecondaryButton: androidx.compose.ui.graphics.Color,
    val drawOpenGridInDark: Boolean,
    val squareDots: Boolean,
    val largeDots: Boolean,
    val chalkText: Boolean,
)
