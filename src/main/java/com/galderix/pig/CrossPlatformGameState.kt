/*
 * Holds a serializable snapshot of one match: the board size, nullable-string grids for horizontal
 * edges, vertical edges and boxes, the recent moves, whose turn it is, raw-string mode and option
 * values, the player names and the theme colors.
 */
package com.galderix.pig

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization can decode input that omits any key. The
 * grids default to empty while size defaults to 11, so a decoded state may have grids that don't
 * match its size. Background channels default to 1.0; dot RGB defaults to 0.0 with alpha 1.0.
 */
@Serializable
data class CrossPlatformGameState(
    val matchSessionID: String = "",
    val size: Int = 11,
    val horizontalEdges: List<List<String?>> = emptyList(),
    val verticalEdges: List<List<String?>> = emptyList(),
    val boxes: List<List<String?>> = emptyList(),
    val recentMoves: List<CrossPlatformMoveRecord> = emptyList(),
    val current: String = "one",
    val playerModeRaw: String = "twoPlayers",
    val aiDifficultyRaw: String = "normal",
    val personalityOptionRaw: String = "neutral",
    val player1Name: String = "Player 1",
    val player2Name: String = "Player 2",
    val boardThemeRaw: String = "blackWhite",
    val lockThemeToPersonality: Boolean = false,
    val backgroundImageURLString: String? = null,
    val customThemeBackgroundR: Double = 1.0,
    val customThemeBackgroundG: Double = 1.0,
    val customThemeBackgroundB: Double = 1.0,
    val customThemeBackgroundA: Double = 1.0,
    val customThemeDotR: Double = 0.0,
    val customThemeDotG: Double = 0.0,
    val customThemeDotB: Double = 0.0,
    val customThemeDotA: Double = 1.0
)
