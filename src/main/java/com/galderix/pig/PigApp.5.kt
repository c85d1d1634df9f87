/*
 * Renders two private composables: a stats panel that puts the current game's score, box progress
 * and move count beside lifetime win, loss and draw totals, and a full-screen backdrop that paints
 * the palette's app background and hands drawing to GameThemeBackdropContent. Neither keeps state.
 * Both read only the snapshot, analytics, palette, fonts and theme values passed in by the caller.
 */
package com.galderix.pig

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.galderix.pig.game.GameSnapshot

// The stats panel for a game and the themed backdrop behind the board. The backdrop's
// content is drawn by a helper declared elsewhere in this file:
//   @Composable fun GameThemeBackdropContent(theme: PigBoardTheme, background: PigBackground,
//       customPhotoUri: String, weather: WeatherThemeSnapshot, palette: PigPalette,
//       nasaApod: NASAAPODBackground, recenterRequest: Int, scope: BoxWithConstraintsScope)

@Composable
private fun StatsOverlay(
    snapshot: GameSnapshot,
    displayNames: PlayerDisplayNames,
    analytics: PigLifetimeAnalytics,
    palette: PigPalette,
    fonts: PigFonts,
    modifier: Modifier = Modifier
) {
    // A board of size points per side has (size - 1) squared boxes, so size 5 gives 4 * 4 = 16.
    val totalBoxes = (snapshot.size - 1) * (snapshot.size - 1)
    // Each point scored counts as one claimed box, so scores of 3 and 4 show as 7/16.
    val claimedBoxes = snapshot.playerOneScore + snapshot.playerTwoScore
    // Width is capped at 430dp. The clip comes before the translucent background so the fill
    // follows the rounded corners, and padding comes last so it insets the text inside the border.
    Column(
        modifier = modifier
            .widthIn(max = 430.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(palette.panelBackground.copy(alpha = 0.94f))
            .border(1.dp, palette.panelBorder, RoundedCornerShape(8.dp))
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            "STATS",
            color = palette.primaryText,
            fontFamily = fonts.settings,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleSmall
        )
        Text(
            "${displayNames.playerOne} ${snapshot.playerOneScore}  |  ${displayNames.playerTwo} ${snapshot.playerTwoScore}  |  $claimedBoxes/$totalBoxes boxes",
            color = palette.primaryText,
            fontFamily = fonts.settings,
            style = MaterialTheme.typography.bodySmall
        )
        // The move count is the size of recentMoves. The W, L and D figures are counted from
        // player one's side.
        Text(
            "${snapshot.recentMoves.size} moves this game  |  ${analytics.completedGames} completed  |  W ${analytics.playerOneWins} / L ${analytics.playerOneLosses} / D ${analytics.draws}",
            color = palette.secondaryText,
            fontFamily = fonts.settings,
            style = MaterialTheme.typography.labelSmall
        )
    }
}

@Composable
private fun GameThemeBackdrop(
    theme: PigBoardTheme,
    palette: PigPalette,
    weather: WeatherThemeSnapshot,
    selectedBackground: PigBackground,
    selectedCustomPhotoURI: String,
    nasaAPODBackground: NASAAPODBackground,
    mapsRecenterRequest: Int
) {
    // clipToBounds stops backdrop children from drawing past the filled area.
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .clipToBounds()
            .background(palette.appBackground)
    ) {
        // Passing this hands on the BoxWithConstraints scope, so the content can read maxWidth and
        // maxHeight. The arguments follow the helper's order, which differs from this function's
        // parameter order.
        GameThemeBackdropContent(theme, selectedBackground, selectedCustomPhotoURI, weather, palette, nasaAPODBackground, mapsRecenterRequest, this)
    }
}
