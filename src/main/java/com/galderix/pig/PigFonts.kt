package com.galderix.pig

import androidx.compose.ui.text.font.FontFamily

/*
Fonts used on this project
 */
data class PigFonts(
    val gameText: FontFamily,
    val settings: FontFamily,
    val asciiArt: FontFamily,
    val medieval: FontFamily,
    val lennys: FontFamily,
    val westminster: FontFamily,
    val georgia: FontFamily,
    val nasaliza: FontFamily,
    val akzidenzBlack: FontFamily
)
