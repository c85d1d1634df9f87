/*
 * Picks the status panel for a board theme and shows the current turn line. ThemeStatusPanel sends
 * Weather, Arcade and Terminal to their own panels and draws every other theme as a rounded,
 * translucent text pill. Every branch gets its turn text from currentTurnText, built from the same
 * snapshot and display names. Only the three dedicated panels receive the presentation mode.
 */
package com.galderix.pig

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.galderix.pig.game.GameSnapshot

// Status panels that show the current turn for each board theme, and the generic panel the others fall back to.

@Composable
private fun ThemeStatusPanel(
    theme: PigBoardTheme,
    weather: WeatherThemeSnapshot,
    snapshot: GameSnapshot,
    palette: PigPalette,
    fonts: PigFonts,
    displayNames: PlayerDisplayNames,
    presentation: StatusPanelPresentation = StatusPanelPresentation.Inline
) {
    when (theme) {
        PigBoardTheme.Weather -> WeatherStatusPanel(weather, snapshot, palette, fonts, displayNames, presentation)
        // Arcade gets ready-made text and a Boolean that is true only for the Sidebar
        // presentation. It always uses fonts.westminster, whatever the theme's own font is.
        PigBoardTheme.Arcade -> ArcadeStatusPanel(currentTurnText(snapshot, displayNames), fonts.westminster, presentation == StatusPanelPresentation.Sidebar)
        PigBoardTheme.Terminal -> TerminalStatusPanel(snapshot, palette, fonts, displayNames, presentation)
        else -> GenericStatusPanel(theme, snapshot, palette, fonts, displayNames)
    }
}

@Composable
private fun GenericStatusPanel(
    theme: PigBoardTheme,
    snapshot: GameSnapshot,
    palette: PigPalette,
    fonts: PigFonts,
    displayNames: PlayerDisplayNames
) {
    // The fixed 86dp height minus 7dp padding top and bottom leaves 72dp for the pill, so long
    // names are cut by maxLines and the ellipsis.
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .height(86.dp)
            .padding(horizontal = 12.dp, vertical = 7.dp),
        contentAlignment = Alignment.TopCenter
    ) {
        val panelShape = RoundedCornerShape(28.dp)
        // Worked example: maxWidth 400dp gives 376dp, while maxWidth 1000dp gives 976dp, which is
        // capped to 680dp.
        val maxPanelWidth = (maxWidth - 24.dp).coerceAtMost(680.dp)
        // Dark palettes get a slightly more opaque fill, 0.72 against 0.64.
        val panelFill = palette.panelBackground.copy(
            alpha = if (palette.isDark) 0.72f else 0.64f
        )

        // Shadow comes before clip, with clip off, so it draws outside the rounded shape. Clip
        // comes before background so the fill takes the shape. Padding comes last so it lands
        // inside the border.
        Text(
            text = currentTurnText(snapshot, displayNames),
            modifier = Modifier
                .widthIn(max = maxPanelWidth)
                .shadow(
                    elevation = 5.dp,
                    shape = panelShape,
                    ambientColor = Color.Black.copy(alpha = 0.18f),
                    spotColor = Color.Black.copy(alpha = 0.24f),
                    clip = false
                )
                .clip(panelShape)
                .background(panelFill)
                .border(0.8.dp, palette.panelBorder.copy(alpha = 0.72f), panelShape)
                .padding(horizontal = 18.dp, vertical = 10.dp),
            color = palette.primaryText,
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Bold,
            fontFamily = theme.gameFont(fonts),
            textAlign = TextAlign.Center,
            maxLines = 3,
            overflow = TextOverflow.Ellipsis
        )
    }
}
