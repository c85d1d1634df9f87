/*
 * Renders a terminal-style status panel for the Pig game and supplies its text, player names and
 * per-theme fonts. The panel turns a GameSnapshot and a PlayerDisplayNames into one prompt line
 * through currentTurnText. effectivePlayerNames builds those names from the board theme and the
 * player mode, and it cleans any names the user typed. gameFont maps each board theme to a font
 * family.
 */
package com.galderix.pig

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.galderix.pig.game.GameSnapshot
import com.galderix.pig.game.PlayerMode

@Composable
private fun TerminalStatusPanel(
    snapshot: GameSnapshot,
    palette: PigPalette,
    fonts: PigFonts,
    displayNames: PlayerDisplayNames,
    presentation: StatusPanelPresentation,
) {
    // Sidebar mode takes the full height so the weighted spacer below can push the footer to the
    // bottom, while the other mode is a fixed 206dp band.
    val contentModifier = if (presentation == StatusPanelPresentation.Sidebar) {
        Modifier
            .fillMaxWidth()
            .fillMaxHeight()
    } else {
        Modifier
            .fillMaxWidth()
            .height(206.dp)
    }

    // The order of modifiers matters: the first padding acts as an outer margin, then clip,
    // background and border draw the rounded card, and the last 18dp padding insets the content
    // inside the border.
    Column(
        modifier = contentModifier
            .padding(horizontal = 12.dp, vertical = 10.dp)
            .clip(RoundedCornerShape(18.dp))
            .background(palette.panelBackground)
            .border(1.dp, palette.panelBorder, RoundedCornerShape(18.dp))
            .padding(18.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Sidebar mode allows up to 6 lines for the prompt, and the fixed-height band allows only
        // 2 so the text stays inside 206dp.
        Text(
            text = "> " + currentTurnText(snapshot, displayNames),
            color = palette.primaryText,
            style = MaterialTheme.typography.headlineSmall,
            fontFamily = FontFamily.Monospace,
            fontWeight = FontWeight.Bold,
            maxLines = if (presentation == StatusPanelPresentation.Sidebar) 6 else 2,
        )
        Spacer(Modifier.height(8.dp))
        Box(
            modifier = Modifier
                .width(12.dp)
                .height(34.dp)
                .background(palette.primaryText),
        )
        if (presentation == StatusPanelPresentation.Sidebar) {
            // weight(1f) fills the leftover height of the Column, so the divider and the footer
            // sit at the bottom; the footer only appears in sidebar mode.
            Spacer(Modifier.weight(1f))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(palette.panelBorder.copy(alpha = 0.55f)),
            )
            Spacer(Modifier.height(14.dp))
            Text(
                text = "PIG TERMINAL",
                color = palette.secondaryText,
                style = MaterialTheme.typography.bodyMedium,
                fontFamily = FontFamily.Monospace,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
            )
        }
    }
}

/**
 * Lennys and QuestInSpace always return fixed names and ignore both the mode and the given names.
 * OnTheGrid names each side only by whether it is a computer.
 */
internal fun effectivePlayerNames(
    theme: PigBoardTheme,
    mode: PlayerMode,
    playerOneName: String = "Player 1",
    playerTwoName: String = "Player 2",
): PlayerDisplayNames {
    // Demo makes both sides computer players, and OnePlayer makes only the second side one.
    val playerOneIsComputer = mode == PlayerMode.Demo
    val playerTwoIsComputer = mode == PlayerMode.OnePlayer || mode == PlayerMode.Demo

    // In the default branch, a computer second player whose name cleans to "Player 2" is shown as
    // "Red". For example, OnePlayer with name " \n " becomes "Player 2" and then "Red", while
    // "Ann" stays "Ann".
    return when (theme) {
        PigBoardTheme.Lennys -> PlayerDisplayNames(
            first = "Guest",
            second = "Server",
        )
        PigBoardTheme.QuestInSpace -> PlayerDisplayNames(
            first = "Roger",
            second = "Vohaul",
        )
        PigBoardTheme.OnTheGrid -> PlayerDisplayNames(
            first = if (playerOneIsComputer) "MCP" else "User",
            second = if (playerTwoIsComputer) "MCP" else "User",
        )
        else -> PlayerDisplayNames(
            first = playerOneName.normalizedPlayerName("Player 1"),
            second = if (playerTwoIsComputer && playerTwoName.normalizedPlayerName("Player 2") == "Player 2") {
                "Red"
            } else {
                playerTwoName.normalizedPlayerName("Player 2")
            },
        )
    }
}

// Flattens line breaks to spaces, trims and caps the name at 24 characters.
private fun String.normalizedPlayerName(fallback: String): String {
    // "\r\n" is replaced first so a CRLF pair becomes one space, not two. Trimming runs before
    // take(24) so edge whitespace does not use up the limit, and ifBlank catches names that end up
    // empty.
    return this
        .replace("\r\n", " ")
        .replace('\n', ' ')
        .replace('\r', ' ')
        .trim()
        .take(24)
        .ifBlank { fallback }
}

private fun currentTurnText(snapshot: GameSnapshot, displayNames: PlayerDisplayNames): String {
    val winner = snapshot.winner
    // The winner check comes before isGameOver, so a finished game with a winner names that
    // winner, and only a finished game with no winner reads "Draw".
    return when {
        winner != null -> "${displayNames.forPlayer(winner)} wins"
        snapshot.isGameOver -> "Draw"
        else -> "${displayNames.forPlayer(snapshot.current)}, it's your turn."
    }
}

/**
 * Any theme not listed here falls back to fonts.gameText.
 */
private fun PigBoardTheme.gameFont(fonts: PigFonts): FontFamily {
    return when (this) {
        PigBoardTheme.Arcade,
        PigBoardTheme.QuestInSpace,
        PigBoardTheme.OnTheGrid,
        PigBoardTheme.ChestPain -> fonts.westminster
        PigBoardTheme.Terminal,
        PigBoardTheme.Weather,
        PigBoardTheme.Classic -> FontFamily.Monospace
        PigBoardTheme.Lennys -> fonts.lennys
        PigBoardTheme.Daring,
        PigBoardTheme.Aquarium -> FontFamily.SansSerif
        PigBoardTheme.Chicago -> fonts.georgia
        PigBoardTheme.MaterialYou -> FontFamily.SansSerif
        PigBoardTheme.Maps -> fonts.medieval
        PigBoardTheme.NASAAPOD -> fonts.nasaliza
        PigBoardTheme.ASCII -> fonts.asciiArt
        PigBoardTheme.Olympics -> fonts.akzidenzBlack
        else -> fonts.gameText
    }
}
