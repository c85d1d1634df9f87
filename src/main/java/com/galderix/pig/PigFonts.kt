/*
 * Builds the font families the UI draws text with, loading bundled font files through Compose
 * Multiplatform resources. PigFonts holds one FontFamily per text role, and pigFonts fills it in.
 * Because the resource Font function is composable, pigFonts can only be called from composition.
 */
package com.galderix.pig

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import org.jetbrains.compose.resources.Font
import pig.ui.generated.resources.Res
import pig.ui.generated.resources.akzidenz_grotesk_black
import pig.ui.generated.resources.cabin_sketch_bold
import pig.ui.generated.resources.cabin_sketch_regular
import pig.ui.generated.resources.ftra_md
import pig.ui.generated.resources.georgia_bold
import pig.ui.generated.resources.georgia_italic
import pig.ui.generated.resources.georgia_italic_bold
import pig.ui.generated.resources.georgia_regular
import pig.ui.generated.resources.handwriting
import pig.ui.generated.resources.medieval
import pig.ui.generated.resources.nasaliza
import pig.ui.generated.resources.westminster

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

/**
 * Nothing here is remembered, so each call builds new FontFamily objects.
 */
@Composable
fun pigFonts(): PigFonts {
    /**
     * Regular and bold files are keyed by weight, so text asking for FontWeight.Bold resolves to
     * the bold file and Normal to the regular one.
     */
    val gameText = FontFamily(
        Font(Res.font.cabin_sketch_regular, FontWeight.Normal),
        Font(Res.font.cabin_sketch_bold, FontWeight.Bold)
    )

    /**
     * Single-file families pass no weight and so register at the default Normal, while
     * akzidenzBlack registers its only file at Black. Settings uses the platform sans-serif and
     * loads no resource. Georgia keys four files by weight and style.
     */
    return PigFonts(
        gameText = gameText,
        settings = FontFamily.SansSerif,
        asciiArt = FontFamily(Font(Res.font.handwriting)),
        medieval = FontFamily(Font(Res.font.medieval)),
        lennys = FontFamily(Font(Res.font.ftra_md)),
        westminster = FontFamily(Font(Res.font.westminster)),
        georgia = FontFamily(
            Font(Res.font.georgia_regular, weight = FontWeight.Normal),
            Font(Res.font.georgia_bold, weight = FontWeight.Bold),
            Font(Res.font.georgia_italic, weight = FontWeight.Normal, style = FontStyle.Italic),
            Font(Res.font.georgia_italic_bold, weight = FontWeight.Bold, style = FontStyle.Italic)
        ),
        nasaliza = FontFamily(Font(Res.font.nasaliza)),
        akzidenzBlack = FontFamily(Font(Res.font.akzidenz_grotesk_black, weight = FontWeight.Black))
    )
}
