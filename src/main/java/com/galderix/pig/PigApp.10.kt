/*
 * Builds the score header shown above the board and maps each board theme to the kind of turn
 * pointer drawn in it. ScoreHeader reads one GameSnapshot and lays out player one's score, a
 * middle slot and player two's score in a single row. The middle slot shows the result once the
 * game is over and the turn pointer otherwise. Name taps go up through onPlayerNameClick with the
 * tapped Player. The two lookup functions are plain when-expressions over PigBoardTheme, and the
 * holiday kind gives a finer choice among themes, with Winter as its fallback.
 */
package com.galderix.pig

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.galderix.pig.game.GameSnapshot
import com.galderix.pig.game.Player

// Score header row: both player scores, with either the result text or the
// turn pointer between them.
@Composable
private fun ScoreHeader(
    snapshot: GameSnapshot,
    theme: PigBoardTheme,
    palette: PigPalette,
    fonts: PigFonts,
    displayNames: PlayerDisplayNames,
    onPlayerNameClick: (Player) -> Unit,
) {
    // Start arrangement is enough here because the middle child takes weight 1f in both branches,
    // which pushes player two's score to the far end of the row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(palette.headerBackground)
            .padding(horizontal = 12.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The trailing lambda binds the player, so this callback always reports Player.ONE.
        PlayerScore(Player.ONE, snapshot.playerOneScore, displayNames.playerOne, theme, palette, fonts) { onPlayerNameClick(Player.ONE) }
        if (snapshot.isGameOver) {
            // The winner is read once so the text and the color agree; a null winner while the
            // game is over shows "Draw" in the primary text color.
            val winner = snapshot.winner
            // A single line with an ellipsis keeps long display names from wrapping and making the
            // header taller.
            Text(
                text = winner?.let { "${displayNames.forPlayer(it)} wins" } ?: "Draw",
                color = winner?.color ?: palette.primaryText,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                fontFamily = gameFont(theme, fonts),
                textAlign = TextAlign.Center,
                modifier = Modifier.weight(1f),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
            )
        } else {
            // The box is 28dp tall and the pointer is 24dp, so centering leaves 2dp above and
            // below it.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(28.dp)
                    .padding(horizontal = 6.dp),
                contentAlignment = Alignment.Center,
            ) {
                // The pointer fills the slot but is capped at 180dp wide. For example, a 300dp
                // slot minus 12dp of horizontal padding leaves 288dp, so the pointer is drawn at
                // 180dp.
                UpdatedTurnPointer(
                    current = snapshot.current,
                    theme = theme,
                    isDark = palette.isDark,
                    modifier = Modifier
                        .widthIn(min = 92.dp, max = 180.dp)
                        .fillMaxWidth()
                        .height(24.dp),
                )
            }
        }
        // This mirrors player one's entry and is placed last so it sits at the row's right end.
        PlayerScore(Player.TWO, snapshot.playerTwoScore, displayNames.playerTwo, theme, palette, fonts) { onPlayerNameClick(Player.TWO) }
    }
}

/**
 * Several themes share each style, and any theme not listed falls through to Pencil.
 */
private fun turnPointerStyle(theme: PigBoardTheme): TurnPointerStyle {
    return when (theme) {
        PigBoardTheme.Weather -> TurnPointerStyle.ClassicArrow
        PigBoardTheme.Chicago -> TurnPointerStyle.ClassicArrow
        PigBoardTheme.Maps -> TurnPointerStyle.ClassicArrow
        PigBoardTheme.Terminal -> TurnPointerStyle.Tech
        PigBoardTheme.ChestPain -> TurnPointerStyle.Tech
        PigBoardTheme.NASAAPOD -> TurnPointerStyle.Rocket
        // Olympics takes the Holiday style; its own kind is chosen in holidayTurnPointerKind.
        PigBoardTheme.Olympics -> TurnPointerStyle.Holiday
        PigBoardTheme.QuestInSpace -> TurnPointerStyle.Neon
        PigBoardTheme.OnTheGrid -> TurnPointerStyle.Neon
        PigBoardTheme.Daring -> TurnPointerStyle.CheeseGrater
        PigBoardTheme.Classic -> TurnPointerStyle.CheeseGrater
        PigBoardTheme.StPatricksDay -> TurnPointerStyle.Holiday
        PigBoardTheme.SpringHolidays -> TurnPointerStyle.Holiday
        PigBoardTheme.SummerHolidays -> TurnPointerStyle.Holiday
        PigBoardTheme.FallHolidays -> TurnPointerStyle.Holiday
        PigBoardTheme.Halloween -> TurnPointerStyle.Holiday
        PigBoardTheme.WinterHolidays -> TurnPointerStyle.Holiday
        PigBoardTheme.WinterAlt -> TurnPointerStyle.Holiday
        PigBoardTheme.NewYearsEve -> TurnPointerStyle.Holiday
        else -> TurnPointerStyle.Pencil
    }
}

/**
 * Picks the decoration for Holiday-style pointers. WinterHolidays has no branch here and, like any
 * other theme, falls through to Winter.
 */
private fun holidayTurnPointerKind(theme: PigBoardTheme): HolidayTurnPointerKind {
    return when (theme) {
        PigBoardTheme.Olympics -> HolidayTurnPointerKind.Olympics
        PigBoardTheme.StPatricksDay -> HolidayTurnPointerKind.StPatricksDay
        PigBoardTheme.SpringHolidays -> HolidayTurnPointerKind.Spring
        PigBoardTheme.SummerHolidays -> HolidayTurnPointerKind.Summer
        PigBoardTheme.FallHolidays -> HolidayTurnPointerKind.Fall
        PigBoardTheme.Halloween -> HolidayTurnPointerKind.Halloween
        PigBoardTheme.WinterAlt -> HolidayTurnPointerKind.WinterAlt
        PigBoardTheme.NewYearsEve -> HolidayTurnPointerKind.NewYears
        else -> HolidayTurnPointerKind.Winter
    }
}
