/*
 * Draws parts of a Pig game board in Compose: a tappable score row for each player with a coloured
 * dot, and a "Start a New Game" pill. Each takes the board theme, palette and fonts as parameters.
 * Text colour comes from palette.primaryText and the typeface from theme.gameFont(fonts), so the
 * styling follows whichever theme is passed in.
 */
package com.galderix.pig

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.galderix.pig.game.Player

// Player one shows dot, name, score; player two mirrors it as score, name, dot.
@Composable
private fun PlayerScore(
    player: Player,
    score: Int,
    displayName: String,
    theme: PigBoardTheme,
    palette: PigPalette,
    fonts: PigFonts,
    onClick: () -> Unit
) {
    // The fixed 118dp width with Start/End arrangement pins player one's content to the left edge
    // and player two's to the right. The whole row is the click target.
    Row(
        modifier = Modifier
            .width(118.dp)
            .clickable(onClick = onClick),
        horizontalArrangement = if (player == Player.ONE) Arrangement.Start else Arrangement.End,
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (player == Player.ONE) {
            PlayerDot(player.color)
            Spacer(Modifier.width(7.dp))
        }
        // This Text and the one after it swap content by player: for ONE they show name then
        // score, for TWO score then name. Both are single-line with the default overflow, so a
        // long name is cut off at the row width rather than ellipsized.
        Text(
            text = if (player == Player.ONE) displayName else score.toString(),
            color = palette.primaryText,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
            fontFamily = theme.gameFont(fonts),
            maxLines = 1
        )
        // Both players get the same 10dp gap between name and score.
        Spacer(Modifier.width(10.dp))
        Text(
            text = if (player == Player.ONE) score.toString() else displayName,
            color = palette.primaryText,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
            fontFamily = theme.gameFont(fonts),
            maxLines = 1
        )
        // For TWO the dot comes last, after a 7dp gap that matches player one's.
        if (player == Player.TWO) {
            Spacer(Modifier.width(7.dp))
            PlayerDot(player.color)
        }
    }
}

@Composable
private fun PlayerDot(color: Color) {
    // RoundedCornerShape(50) rounds each corner by 50 percent, so the 13dp square becomes a
    // circle.
    Box(
        modifier = Modifier
            .size(13.dp)
            .clip(RoundedCornerShape(50))
            .background(color)
    )
}

@Composable
private fun StartPill(theme: PigBoardTheme, palette: PigPalette, fonts: PigFonts) {
    // Modifier order matters here. The bottom padding of 470dp comes before the clip and
    // background, so it leaves unpainted space below the pill that pushes it up. The later padding
    // sits inside the border and insets the text. The pill spans 82% of the available width.
    Box(
        modifier = Modifier
            .fillMaxWidth(0.82f)
            .padding(bottom = 470.dp)
            .height(76.dp)
            .clip(RoundedCornerShape(42.dp))
            .background(palette.startPillBackground)
            .border(1.dp, palette.startPillBorder, RoundedCornerShape(42.dp))
            .padding(horizontal = 20.dp, vertical = 12.dp),
        contentAlignment = Alignment.Center
    ) {
        // Unlike the score rows, this label uses an ellipsis, so a narrow pill shows a shortened
        // single line.
        Text(
            text = "Start a New Game",
            color = palette.primaryText,
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Black,
            fontFamily = theme.gameFont(fonts),
            textAlign = TextAlign.Center,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}
