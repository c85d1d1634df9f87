/*
 * Turns weather and game state into what the weather theme shows. weatherBackgroundPlate picks a
 * background drawable from a WeatherThemeSnapshot, and weatherStatusText builds a forecaster-style
 * status line from a GameSnapshot. The status text counts drawn edges as the move count and takes
 * it modulo each phrase list's size to rotate phrases. It then fills the placeholders by plain
 * string replacement. The two functions share no state beyond the fixed private phrase lists.
 */
package com.galderix.pig

import com.galderix.pig.game.GameSnapshot

import org.jetbrains.compose.resources.DrawableResource

import pig.ui.generated.resources.Res
import pig.ui.generated.resources.weather_day_plate
import pig.ui.generated.resources.weather_night_plate
import pig.ui.generated.resources.weather_severe_plate
import pig.ui.generated.resources.weather_storm_plate
import pig.ui.generated.resources.weather_twilight_plate
import pig.ui.generated.resources.weather_winter_plate

fun weatherBackgroundPlate(weather: WeatherThemeSnapshot): DrawableResource {
    // The condition outranks the time of day. Only Clear, Cloudy and Windy reach the else branch
    // and use sunlightPhase, so Rain at night still gets the storm plate.
    return when (weather.conditionKind) {
        WeatherThemeConditionKind.SevereStorm,
        WeatherThemeConditionKind.Hail,
        WeatherThemeConditionKind.Tornado -> Res.drawable.weather_severe_plate

        WeatherThemeConditionKind.Storm,
        WeatherThemeConditionKind.Rain -> Res.drawable.weather_storm_plate

        WeatherThemeConditionKind.Snow,
        WeatherThemeConditionKind.Fog -> Res.drawable.weather_winter_plate

        else -> when (weather.sunlightPhase) {
            WeatherThemeSunlightPhase.Day -> Res.drawable.weather_day_plate
            WeatherThemeSunlightPhase.Twilight -> Res.drawable.weather_twilight_plate
            WeatherThemeSunlightPhase.Night -> Res.drawable.weather_night_plate
        }
    }
}

/**
 * The checks run in a fixed order: winner, draw, game start, scoring move, then an ordinary turn
 * prompt. The first one that matches returns.
 */
fun weatherStatusText(snapshot: GameSnapshot): String {
    // Each non-null edge in either grid counts as one drawn line, so moveCount is the number of
    // lines played so far.
    val horizontalCount = snapshot.horizontalEdges.sumOf { row -> row.count { it != null } }
    val verticalCount = snapshot.verticalEdges.sumOf { row -> row.count { it != null } }
    val moveCount = horizontalCount + verticalCount

    snapshot.winner?.let { winner ->
        val index = moveCount % weatherWinPhrases.size
        return weatherWinPhrases[index].replace("{winner}", winner.displayName)
    }

    // This is reached only when winner is null, so a finished game here is a draw.
    if (snapshot.isGameOver) {
        return "The final observations are in. The grid finishes in a draw."
    }

    if (moveCount == 0) {
        // moveCount is 0 in this branch, so the index is always 0 and only the first start phrase
        // is returned.
        val index = moveCount % weatherGameStartPhrases.size
        return weatherGameStartPhrases[index]
            .replace("{player1}", "Player 1")
            .replace("{player2}", "Player 2")
    }

    // The scorer is the player of the most recent move. It falls back to the current player when
    // recentMoves is empty.
    if (snapshot.lastClaimedCount > 0) {
        val scorer = snapshot.recentMoves.lastOrNull()?.player?.displayName ?: snapshot.current.displayName
        val index = moveCount % weatherScoringPhrases.size
        return weatherScoringPhrases[index].replace("{scorer}", scorer)
    }

    // This is substituted only into phrases that contain {turnForCurrentPlayer}. The first turn
    // phrase uses {currentPlayer} instead.
    val turnForCurrentPlayer = "${snapshot.current.displayName}, it's your turn."
    val index = moveCount % weatherTurnPhrases.size
    return weatherTurnPhrases[index]
        .replace("{currentPlayer}", snapshot.current.displayName)
        .replace("{turnForCurrentPlayer}", turnForCurrentPlayer)
}

/**
 * The ten turn phrases rotate with the move count. A placeholder absent from a phrase is left
 * unchanged by replace.
 */
private val weatherTurnPhrases = listOf(
    "The latest model run puts the next move with {currentPlayer}.",
    "Conditions are changing across the board. {turnForCurrentPlayer}",
    "Radar shows a developing opportunity. {turnForCurrentPlayer}",
    "That line has moved through the area. {turnForCurrentPlayer}",
    "The forecast calls for a thoughtful next move. {turnForCurrentPlayer}",
    "Pressure is building near the open boxes. {turnForCurrentPlayer}",
    "We are tracking a new pattern on the grid. {turnForCurrentPlayer}",
    "Back to you at the strategy desk. {turnForCurrentPlayer}",
    "Current outlook: watch the corners. {turnForCurrentPlayer}",
    "A fresh line is entering the forecast area. {turnForCurrentPlayer}"
)

/**
 * Each scoring phrase uses {scorer} exactly once.
 */
private val weatherScoringPhrases = listOf(
    "Radar confirms a box for {scorer}.",
    "{scorer} just closed the loop under favorable conditions.",
    "A point-producing pattern has developed for {scorer}.",
    "The latest observation shows another box for {scorer}.",
    "{scorer} found the warm front and converted it into a point."
)

/**
 * Each win phrase fills {winner} with the winner's displayName.
 */
private val weatherWinPhrases = listOf(
    "The final outlook is in: {winner} wins.",
    "All advisories are cleared. {winner} takes the game.",
    "The scoring system has moved through, leaving {winner} on top.",
    "Final radar confirms the win for {winner}.",
    "The forecast verified. {winner} closes out the board."
)

/**
 * Only the first entry has placeholders, filled with fixed player labels.
 */
private val weatherGameStartPhrases = listOf(
    "Good evening. Our top story is {player1} versus {player2}.",
    "The board forecast is active. Expect lines with a chance of boxes.",
    "Current conditions are favorable for a new game.",
    "We are live at the grid, where the first move is developing.",
    "The dots are in place and the outlook is competitive."
)
