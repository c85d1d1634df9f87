/*
 * Bundles eight Compose Color values into one immutable type, private at top level and so visible
 * only in this file.
 */
package com.galderix.pig

import androidx.compose.ui.graphics.Color

private data class SettingsColors(
    val background: Color,
    val text: Color,
    val secondaryText: Color,
    val tertiaryText: Color,
    val divider: Color,
    val controlBackground: Color,
    val controlSelected: Color,
    val resetBackground: Color
)
