/*
 * Composes the dots-and-boxes playing area from state holders the caller owns. It reads the
 * current snapshot, theme and cross-platform session, decides whether the board accepts taps, and
 * routes edge taps to playHorizontalEdge or playVerticalEdge. While the new match flag is set, it
 * layers the start pill and new match panel over the board. The panel's start action passes every
 * settings holder to newGame, and its dismiss action plays a sound and clears the flag. No state
 * is kept here; every change is a write to a passed-in MutableState, which drives recomposition.
 */
package com.galderix.pig

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.galderix.pig.game.AIDifficulty
import com.galderix.pig.game.DotsAndBoxesGame
import com.galderix.pig.game.GameSnapshot
import com.galderix.pig.game.Player
import com.galderix.pig.game.PlayerMode
import kotlinx.coroutines.CoroutineScope

// Builds the board stage: the game board, the optional status panel, the start
// pill and the new match panel, and keeps the edge and new game callbacks remembered.
@Composable

private fun BoardStage(
    palette: PigPalette,
    game: DotsAndBoxesGame,
    crossPlatformState: State<CrossPlatformSessionState>,
    crossPlatformController: CrossPlatformMultiplayerController,
    coroutineScope: CoroutineScope,
    weatherThemeSnapshot: WeatherThemeSnapshot,
    fonts: PigFonts,
    displayNames: PlayerDisplayNames,
    soundPlayer: PigSoundPlayer,
    soundBank: PigSoundBank,
    snapshotState: MutableState<GameSnapshot>,
    selectedBoardThemeState: MutableState<PigBoardTheme>,
    showNewMatchState: MutableState<Boolean>,
    modeState: MutableState<PlayerMode>,
    controllerCommandState: State<PigControllerCommand>,
    playerOneNameState: MutableState<String>,
    playerTwoNameState: MutableState<String>,
    customThemeBackgroundState: MutableState<Color>,
    customThemeDotsState: MutableState<Color>,
    difficultyState: MutableState<AIDifficulty>,
    inGameSoundsEnabledState: MutableState<Boolean>,
    inGameSoundsVolumeState: MutableState<Float>,
    woprActiveState: MutableState<Boolean>,
    randomBoardThemeOnNewGameState: MutableState<Boolean>,
    selectedBackgroundState: MutableState<PigBackground>,
    selectedCustomPhotoSlotState: MutableState<Int>,
    recordedCurrentGameState: MutableState<Boolean>,
    modifier: Modifier,
    includeOverlayStatusPanel: Boolean
) {
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // Reading each value during composition subscribes this stage to that state, so a new
        // snapshot, theme or session redraws the board.
        val snapshot = snapshotState.value
        val theme = selectedBoardThemeState.value
        val crossPlatformSession = crossPlatformState.value
        // Taps are allowed only with no new match panel showing and the game not over. In
        // one-player mode the board is also locked while player TWO is current. A cross-platform
        // session must be Idle, or connected with the current player equal to the local assigned
        // player; for example, connected as ONE while TWO is current gives false.
        val canTapBoard =
            !showNewMatchState.value &&
                !snapshot.isGameOver &&
                (modeState.value != PlayerMode.OnePlayer || snapshot.current != Player.TWO) &&
                (
                    crossPlatformSession.role == CrossPlatformRole.Idle ||
                        (
                            crossPlatformSession.isConnected &&
                                snapshot.current == crossPlatformSession.localAssignedPlayer
                            )
                    )
        // The edge lambdas are re-created only when the game, session state, controller or scope
        // changes. The other holders are captured as MutableState objects, not values, so each tap
        // reads their latest contents.
        Board(
            snapshot = snapshot,
            palette = palette,
            theme = theme,
            canTap = canTapBoard,
            controllerCommand = controllerCommandState.value,
            onHorizontalEdge = remember(game, crossPlatformState, crossPlatformController, coroutineScope) {
                { row, col -> playHorizontalEdge(game, crossPlatformController, snapshotState, crossPlatformState, selectedBoardThemeState, playerOneNameState, playerTwoNameState, customThemeBackgroundState, customThemeDotsState, coroutineScope, modeState, difficultyState, row, col) }
            },
            onVerticalEdge = remember(game, crossPlatformState, crossPlatformController, coroutineScope) {
                { row, col -> playVerticalEdge(game, crossPlatformController, snapshotState, crossPlatformState, selectedBoardThemeState, playerOneNameState, playerTwoNameState, customThemeBackgroundState, customThemeDotsState, coroutineScope, modeState, difficultyState, row, col) }
            }
        )

        // When this is false, no status panel is drawn in this stage.
        if (includeOverlayStatusPanel) {
            ThemeStatusPanel(
                theme = selectedBoardThemeState.value,
                weatherSnapshot = weatherThemeSnapshot,
                snapshot = snapshotState.value,
                palette = palette,
                fonts = fonts,
                displayNames = displayNames
            )
        }

        // Drawn after Board inside the Box, so these overlays stack above it. canTapBoard is
        // already false while this flag is set, so the board underneath ignores taps.
        if (showNewMatchState.value) {
            StartPill(
                theme = selectedBoardThemeState.value,
                palette = palette,
                fonts = fonts
            )
            // The mode chosen in the panel arrives as startedMode and goes to newGame together
            // with all the settings and session holders.
            NewMatchPanel(
                palette = palette,
                fonts = fonts,
                onStart = remember(game, soundPlayer, soundBank) {
                    { startedMode ->
                        newGame(game, soundPlayer, soundBank, inGameSoundsEnabledState, inGameSoundsVolumeState, woprActiveState, randomBoardThemeOnNewGameState, selectedBoardThemeState, selectedBackgroundState, selectedCustomPhotoSlotState, modeState, showNewMatchState, recordedCurrentGameState, snapshotState, startedMode)
                    }
                },
                onDismiss = remember(soundPlayer, soundBank) {
                    {
                        // The interface sound plays before the flag is cleared, and the clear
                        // removes both overlays on the next recomposition.
                        playInterfaceSound(soundPlayer, soundBank, inGameSoundsEnabledState, inGameSoundsVolumeState)
                        showNewMatchState.value = false
                    }
                }
            )
        }
    }
}
