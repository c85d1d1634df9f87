/*
 * Lays out the main game screen as a score header, a theme status panel, the board stage filling
 * the remaining height, optional stats and a row of bottom actions. Layout flags are derived from
 * the available width, the available height and the selected theme. Those flags decide whether the
 * status panel sits above the board, in a left sidebar, or is handed to the board stage to draw
 * over the board. Game and settings state arrive as shared state holders, which the board stage
 * and the action callbacks write to directly, so changes made here reach every reader of the same
 * holder.
 */
package com.galderix.pig

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.galderix.pig.game.DotsAndBoxesGame
import com.galderix.pig.game.GameSnapshot
import com.galderix.pig.game.Player
import kotlinx.coroutines.CoroutineScope

/**
 * Builds the full screen from the box's maxWidth and maxHeight, so it can only be called inside a
 * BoxWithConstraints. Every MutableState parameter is shared with the caller, and the callbacks
 * and BoardStage write into them rather than returning values.
 */
@Composable
private fun BoxWithConstraintsScope.PigBoardContent(
    selectedBoardTheme: MutableState<PigBoardTheme>,
    palette: PigPalette,
    fonts: PigFonts,
    displayNames: PlayerDisplayNames,
    weatherThemeSnapshot: WeatherThemeSnapshot?,
    showPaidFeatures: Boolean,
    soundPlayer: PigSoundPlayer,
    soundBank: PigSoundBank,
    crossPlatformState: State<MultiplayerUiState>,
    shareController: PigShareController,
    musicController: PigMusicController,
    showSettings: MutableState<Boolean>,
    snapshot: MutableState<GameSnapshot>,
    renameTarget: MutableState<Player?>,
    playerOneName: MutableState<String>,
    playerTwoName: MutableState<String>,
    renameDraft: MutableState<String>,
    showStats: MutableState<Boolean>,
    analytics: MutableState<PigLifetimeAnalytics>,
    game: DotsAndBoxesGame,
    crossPlatformController: CrossPlatformMultiplayerController,
    scope: CoroutineScope,
    showNewMatch: MutableState<Boolean>,
    mode: MutableState<GameMode>,
    controllerCommand: State<PigControllerCommand?>,
    customThemeBackground: MutableState<Color>,
    customThemeDots: MutableState<Color>,
    difficulty: MutableState<PigDifficulty>,
    inGameSoundsEnabled: MutableState<Boolean>,
    inGameSoundsVolume: MutableState<Float>,
    woprActive: MutableState<Boolean>,
    randomBoardThemeOnNewGame: MutableState<Boolean>,
    selectedBackground: MutableState<PigBackground>,
    selectedCustomPhotoSlot: MutableState<Int?>,
    recordedCurrentGame: MutableState<Boolean>,
    inGameMusicEnabled: MutableState<Boolean>,
) {
    // True only when the box is wider than tall and shorter than 500dp; for example 800x400dp
    // gives true, while 800x600dp and 400x800dp give false.
    val compactLandscape = maxWidth > maxHeight && maxHeight < 500.dp
    val useTwoColumnLandscape = maxWidth >= 760.dp && maxHeight >= 520.dp && maxWidth / maxHeight >= 0.80f
    // The theme and box size decide whether the status panel moves into a fixed-width column to
    // the left of the board.
    val usesSideStatusPanel = usesAdaptiveStatusSidebar(selectedBoardTheme.value, maxWidth, maxHeight)
    // In compact landscape the status panel is drawn over the board, except for themes with their own layout.
    val overlayStatusPanelOnBoard = compactLandscape &&
        selectedBoardTheme.value != PigBoardTheme.Weather &&
        selectedBoardTheme.value != PigBoardTheme.Terminal &&
        selectedBoardTheme.value != PigBoardTheme.Arcade

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The rename callback is remembered with no keys, so one lambda lives for the whole
        // composition. It still sees current names and theme because it reads each holder's value
        // at click time.
        ScoreHeader(
            snapshot = snapshot.value,
            theme = selectedBoardTheme.value,
            palette = palette,
            fonts = fonts,
            displayNames = displayNames,
            onRename = remember {
                { player: Player ->
                    if (selectedBoardTheme.value != PigBoardTheme.OnTheGrid) {
                        renameTarget.value = player
                        renameDraft.value = if (player == Player.ONE) playerOneName.value else playerTwoName.value
                    }
                }
            },
        )
        // The panel appears here, under the header, only when it is neither drawn over the board
        // nor placed in the sidebar, so it is not drawn twice.
        if (!overlayStatusPanelOnBoard && !usesSideStatusPanel) {
            ThemeStatusPanel(
                selectedBoardTheme.value,
                weatherThemeSnapshot,
                snapshot.value,
                palette,
                fonts,
                displayNames,
            )
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(horizontal = if (usesSideStatusPanel) 8.dp else 0.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // In sidebar mode the column is 340dp wide when the box is at least 1,000dp wide,
            // otherwise 300dp. For example, a 1,200dp box gives 340dp, which leaves 860dp for the
            // board before padding.
            if (usesSideStatusPanel) {
                Column(
                    modifier = Modifier
                        .width(if (maxWidth >= 1_000.dp) 340.dp else 300.dp)
                        .fillMaxHeight(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    ThemeStatusPanel(
                        selectedBoardTheme.value,
                        weatherThemeSnapshot,
                        snapshot.value,
                        palette,
                        fonts,
                        displayNames,
                        presentation = StatusPanelPresentation.Sidebar,
                    )
                    // With a sidebar, stats go inside it under the status panel. The block below
                    // the board checks the opposite condition, so stats show in exactly one place.
                    if (showStats.value) {
                        StatsOverlay(
                            snapshot = snapshot.value,
                            displayNames = displayNames,
                            analytics = analytics.value,
                            palette = palette,
                            fonts = fonts,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(8.dp),
                        )
                    }
                }
            }
            // The board takes the row's remaining width through weight(1f). It receives the same
            // state holders so that moves and theme changes update the snapshot shared with the
            // header and stats. The last argument tells it whether to draw the status panel over
            // itself.
            BoardStage(
                palette,
                game,
                crossPlatformState,
                crossPlatformController,
                scope,
                weatherThemeSnapshot,
                fonts,
                displayNames,
                soundPlayer,
                soundBank,
                snapshot,
                selectedBoardTheme,
                showNewMatch,
                mode,
                controllerCommand,
                playerOneName,
                playerTwoName,
                customThemeBackground,
                customThemeDots,
                difficulty,
                inGameSoundsEnabled,
                inGameSoundsVolume,
                woprActive,
                randomBoardThemeOnNewGame,
                selectedBackground,
                selectedCustomPhotoSlot,
                recordedCurrentGame,
                Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                overlayStatusPanelOnBoard,
            )
        }

        // Without a sidebar, stats sit full width between the board row and the bottom actions,
        // taking height from the board's weighted row.
        if (showStats.value && !usesSideStatusPanel) {
            StatsOverlay(
                snapshot = snapshot.value,
                displayNames = displayNames,
                analytics = analytics.value,
                palette = palette,
                fonts = fonts,
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.CenterHorizontally)
                    .padding(horizontal = 14.dp, vertical = 6.dp),
            )
        }

        // The music button is active only when paid features are shown and in-game music is
        // switched on; both must be true.
        BottomActions(
            selectedBoardTheme = selectedBoardTheme.value,
            palette = palette,
            fonts = fonts,
            musicEnabled = showPaidFeatures && inGameMusicEnabled.value,
            compactLandscape = compactLandscape,
            onShare = remember(soundPlayer, soundBank, crossPlatformState, shareController, displayNames) { {
                // Every action plays the interface sound first, honouring the in-game sound toggle
                // and volume, before doing its own work.
                playInterfaceSound(soundPlayer, soundBank, inGameSoundsEnabled, inGameSoundsVolume)
                shareController.share(snapshot.value, displayNames, crossPlatformState.value)
            } },
            onMusic = remember(soundPlayer, soundBank, musicController) { {
                playInterfaceSound(soundPlayer, soundBank, inGameSoundsEnabled, inGameSoundsVolume)
                musicController.toggle()
            } },
            onNewMatch = remember(soundPlayer, soundBank) { {
                playInterfaceSound(soundPlayer, soundBank, inGameSoundsEnabled, inGameSoundsVolume)
                showNewMatch.value = true
            } },
            onSettings = remember(soundPlayer, soundBank, showSettings) { {
                playInterfaceSound(soundPlayer, soundBank, inGameSoundsEnabled, inGameSoundsVolume)
                showSettings.value = true
            } },
        )
    }
}
