/*
 * Hosts the top-level screen of a dots-and-boxes game and reacts to remote-match packets.
 * PigAppContent fills the screen with the main content and then layers two dialogs over it: one
 * for a remote session that is pending but not yet connected, and one for a remote match that has
 * ended. handleCrossPlatformPacket reads each incoming packet by its kind string. On the hosting
 * side it answers snapshot requests and relays accepted moves, each followed by a fresh snapshot,
 * while the joining side applies snapshots. All functions share state through the same
 * MutableState holders, and game changes are pushed to snapshotState by calling refresh once the
 * game has been updated.
 */
package com.galderix.pig

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.galderix.pig.game.DotsAndBoxesGame
import com.galderix.pig.game.Player
import com.galderix.pig.game.PlayerMode
import kotlinx.coroutines.CoroutineScope

/**
 * Turns the current game into a fresh local two-player match with no AI and no demo play. Before
 * switching, it hands the current mode, game mode and difficulty to the capture helper together
 * with their saved-copy holders. Any open settings, new-match or WOPR overlay is closed.
 */
private fun startLocalTwoPlayerMatch(
    game: DotsAndBoxesGame,
    localModeBeforeRemotePlayState: MutableState<PlayerMode?>,
    modeState: MutableState<PlayerMode>,
    localGameModeBeforeRemotePlayState: MutableState<PigGameMode?>,
    gameModeState: MutableState<PigGameMode>,
    localDifficultyBeforeRemotePlayState: MutableState<PigDifficulty?>,
    difficultyState: MutableState<PigDifficulty>,
    showSettingsState: MutableState<Boolean>,
    showNewMatchState: MutableState<Boolean>,
    woprActiveState: MutableState<Boolean>,
    snapshotState: MutableState<GameSnapshot>,
) {
    // Capture runs before setMode so it sees the mode that was in effect before this switch.
    // Swapping the two calls would have it record TwoPlayers instead.
    captureLocalSettingsBeforeRemotePlayIfNeeded(
        localModeBeforeRemotePlayState = localModeBeforeRemotePlayState,
        modeState = modeState,
        localGameModeBeforeRemotePlayState = localGameModeBeforeRemotePlayState,
        gameModeState = gameModeState,
        localDifficultyBeforeRemotePlayState = localDifficultyBeforeRemotePlayState,
        difficultyState = difficultyState,
    )
    setMode(modeState, PlayerMode.TwoPlayers)
    setShowSettings(showSettingsState, false)
    setShowNewMatch(showNewMatchState, false)
    setWoprActive(woprActiveState, false)
    // The board is reset first and the AI and demo flags are cleared afterwards. refresh runs
    // last, so snapshotState is written only once the game is fully configured.
    game.reset(11)
    game.aiEnabled = false
    game.demoMode = false
    refresh(game, snapshotState)
}

/**
 * Dispatches one received packet by its kind string. The long parameter list carries every holder
 * that snapshot sending, snapshot applying and settings restoring need, because this function owns
 * no state of its own.
 */
private fun handleCrossPlatformPacket(
    crossPlatformController: CrossPlatformMultiplayerController,
    crossPlatformState: State<CrossPlatformSessionState>,
    game: DotsAndBoxesGame,
    selectedBoardThemeState: MutableState<PigBoardThemeOption>,
    playerOneNameState: MutableState<String>,
    playerTwoNameState: MutableState<String>,
    customThemeBackgroundState: MutableState<Color?>,
    customThemeDotsState: MutableState<Color?>,
    selectedBackgroundState: MutableState<PigBackgroundOption>,
    selectedCustomPhotoSlotState: MutableState<Int?>,
    modeState: MutableState<PlayerMode>,
    snapshotState: MutableState<GameSnapshot>,
    remoteMatchEndNoticeState: MutableState<String?>,
    showNewMatchState: MutableState<Boolean>,
    localModeBeforeRemotePlayState: MutableState<PlayerMode?>,
    localGameModeBeforeRemotePlayState: MutableState<PigGameMode?>,
    localDifficultyBeforeRemotePlayState: MutableState<PigDifficulty?>,
    gameModeState: MutableState<PigGameMode>,
    difficultyState: MutableState<PigDifficulty>,
    packet: CrossPlatformPacket,
) {
    // This when is a statement with no else branch, so a packet whose kind matches none of the
    // four strings is ignored.
    when (packet.kind) {
        "requestSnapshot" -> sendCrossPlatformSnapshotIfHosting(
            crossPlatformController = crossPlatformController,
            crossPlatformState = crossPlatformState,
            game = game,
            selectedBoardThemeState = selectedBoardThemeState,
            playerOneNameState = playerOneNameState,
            playerTwoNameState = playerTwoNameState,
            customThemeBackgroundState = customThemeBackgroundState,
            customThemeDotsState = customThemeDotsState,
        )
        "sessionEnded" -> {
            // The leaving player's name is trimmed and a blank result becomes null. A name of "  "
            // therefore yields the generic message rather than "   left the remote match."
            val leavingPlayerName = packet.sessionEndedDisplayName?.trim()?.ifEmpty { null }
            setRemoteMatchEndNotice(
                remoteMatchEndNoticeState,
                if (leavingPlayerName == null) {
                    "The other player left the remote match."
                } else {
                    "$leavingPlayerName left the remote match."
                },
            )
            // The peer has already ended the session, so leaving here does not send a notice back
            // to it.
            crossPlatformController.leave(notifyPeer = false)
            // The new-match panel is closed, and the mode, game mode and difficulty saved when
            // remote play began are handed back for restoring.
            setShowNewMatch(showNewMatchState, false)
            restoreLocalSettingsAfterRemotePlayIfNeeded(
                game = game,
                localModeBeforeRemotePlayState = localModeBeforeRemotePlayState,
                localGameModeBeforeRemotePlayState = localGameModeBeforeRemotePlayState,
                localDifficultyBeforeRemotePlayState = localDifficultyBeforeRemotePlayState,
                modeState = modeState,
                gameModeState = gameModeState,
                difficultyState = difficultyState,
                snapshotState = snapshotState,
            )
        }
        "move" -> {
            // A move packet without a move payload is dropped without any reply.
            val move = packet.move ?: return
            val session = crossPlatformSession(crossPlatformState)
            // The host only accepts remote moves on player two's turn; otherwise it resyncs the peer.
            if (
                session.role == CrossPlatformRole.Hosting &&
                game.current != Player.TWO
            ) {
                // A fresh snapshot goes back to the peer, so its board is replaced with the host's
                // actual state rather than one that includes the rejected move.
                sendCrossPlatformSnapshotIfHosting(
                    crossPlatformController = crossPlatformController,
                    crossPlatformState = crossPlatformState,
                    game = game,
                    selectedBoardThemeState = selectedBoardThemeState,
                    playerOneNameState = playerOneNameState,
                    playerTwoNameState = playerTwoNameState,
                    customThemeBackgroundState = customThemeBackgroundState,
                    customThemeDotsState = customThemeDotsState,
                )
                // Returning here means an out-of-turn move never reaches drawHorizontal or
                // drawVertical.
                return
            }

            // Every kind other than exactly "horizontal" goes to drawVertical, so "vertical" and
            // any other string are treated alike. The draw call's Boolean result decides whether
            // anything further happens.
            val accepted = if (move.kind == "horizontal") {
                game.drawHorizontal(move.row, move.col)
            } else {
                game.drawVertical(move.row, move.col)
            }
            // A move the game rejects changes nothing locally and is neither refreshed nor
            // relayed.
            if (accepted) {
                refresh(game, snapshotState)
                // On the host, an accepted move is forwarded unchanged and then followed by a full
                // snapshot, so the peer gets both the move and the resulting state. On a joining
                // device, the move is only applied and refreshed locally.
                if (crossPlatformSession(crossPlatformState).role == CrossPlatformRole.Hosting) {
                    crossPlatformController.send(packet)
                    sendCrossPlatformSnapshotIfHosting(
                        crossPlatformController = crossPlatformController,
                        crossPlatformState = crossPlatformState,
                        game = game,
                        selectedBoardThemeState = selectedBoardThemeState,
                        playerOneNameState = playerOneNameState,
                        playerTwoNameState = playerTwoNameState,
                        customThemeBackgroundState = customThemeBackgroundState,
                        customThemeDotsState = customThemeDotsState,
                    )
                }
            }
        }
        "snapshot" -> {
            // Only a joining device applies snapshots; a host or idle device ignores them.
            val session = crossPlatformSession(crossPlatformState)
            if (session.role != CrossPlatformRole.Joining) return
            // A missing stateBase64 field and a payload that fails to decode both end the handling
            // silently, so the current board stays as it was.
            val snapshot = crossPlatformGameStateFromBase64(packet.stateBase64 ?: return) ?: return
            // One snapshot can replace the game state, the board theme, the background, the custom
            // photo slot, the custom colours, the player mode and the UI snapshot together.
            applyCrossPlatformSnapshot(
                game = game,
                selectedBoardThemeState = selectedBoardThemeState,
                selectedBackgroundState = selectedBackgroundState,
                selectedCustomPhotoSlotState = selectedCustomPhotoSlotState,
                customThemeBackgroundState = customThemeBackgroundState,
                customThemeDotsState = customThemeDotsState,
                modeState = modeState,
                snapshotState = snapshotState,
                snapshot = snapshot,
            )
        }
    }
}

/**
 * Root composable that receives every piece of app state as a hoisted holder and owns none of it.
 * It draws a full-screen Surface in the palette's app background and delegates the actual screen
 * to pigAppContent. After that it may compose the remote setup dialog and the remote match-ended
 * dialog.
 */
@Composable
fun PigAppContent(
    palette: PigPalette,
    soundPlayer: PigSoundPlayer,
    soundBank: PigSoundBank,
    crossPlatformController: CrossPlatformMultiplayerController,
    crossPlatformState: State<CrossPlatformSessionState>,
    game: DotsAndBoxesGame,
    fonts: PigFonts,
    soundPreviewThrottle: PigSoundPreviewThrottle,
    musicController: PigMusicController,
    favoriteBoardThemesState: MutableState<Set<String>>,
    boardThemeFavoritesStore: PigBoardThemeFavoritesStore,
    showSettingsState: MutableState<Boolean>,
    buildInfo: PigBuildInfo,
    completedGames: Int,
    persistentStateStore: PigPersistentStateStore,
    appearanceState: MutableState<PigAppearanceMode>,
    inGameSoundsEnabledState: MutableState<Boolean>,
    inGameSoundsVolumeState: MutableState<Float>,
    gameModeState: MutableState<PigGameMode>,
    difficultyState: MutableState<PigDifficulty>,
    inGameMusicEnabledState: MutableState<Boolean>,
    selectedBoardThemeState: MutableState<PigBoardThemeOption>,
    randomBoardThemeOnNewGameState: MutableState<Boolean>,
    nasaAPODRefreshRequestState: MutableState<Int>,
    selectedBackgroundState: MutableState<PigBackgroundOption>,
    selectedCustomPhotoSlotState: MutableState<Int?>,
    customThemeBackgroundState: MutableState<Color?>,
    customThemeDotsState: MutableState<Color?>,
    localModeBeforeRemotePlayState: MutableState<PlayerMode?>,
    modeState: MutableState<PlayerMode>,
    localGameModeBeforeRemotePlayState: MutableState<PigGameMode?>,
    localDifficultyBeforeRemotePlayState: MutableState<PigDifficulty?>,
    showNewMatchState: MutableState<Boolean>,
    snapshotState: MutableState<GameSnapshot>,
    customPhotoSlotURIsState: MutableState<List<String>>,
    showStatsState: MutableState<Boolean>,
    playerOneNameState: MutableState<String>,
    playerTwoNameState: MutableState<String>,
    analyticsState: MutableState<PigAnalytics>,
    recordedCurrentGameState: MutableState<Boolean>,
    woprActiveState: MutableState<Boolean>,
    weatherThemeSnapshot: WeatherThemeSnapshot?,
    nasaAPODBackground: NASAAPODBackground,
    mapsRecenterRequestState: MutableState<Int>,
    showPaidFeatures: Boolean,
    shareController: PigShareController,
    renameTargetState: MutableState<RenamePlayerTarget?>,
    renameDraftState: MutableState<String>,
    coroutineScope: CoroutineScope,
    controllerCommandState: State<PigControllerCommand?>,
    remoteMatchEndNoticeState: MutableState<String?>,
) {
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = palette.appBackground,
    ) {
        // Every holder is passed straight through unchanged. The dialogs below are composed after
        // this Surface, so they appear on top of it.
        pigAppContent(
            fonts = fonts,
            soundPlayer = soundPlayer,
            soundBank = soundBank,
            soundPreviewThrottle = soundPreviewThrottle,
            musicController = musicController,
            favoriteBoardThemesState = favoriteBoardThemesState,
            boardThemeFavoritesStore = boardThemeFavoritesStore,
            crossPlatformController = crossPlatformController,
            showSettingsState = showSettingsState,
            game = game,
            buildInfo = buildInfo,
            completedGames = completedGames,
            persistentStateStore = persistentStateStore,
            appearanceState = appearanceState,
            inGameSoundsEnabledState = inGameSoundsEnabledState,
            inGameSoundsVolumeState = inGameSoundsVolumeState,
            gameModeState = gameModeState,
            difficultyState = difficultyState,
            inGameMusicEnabledState = inGameMusicEnabledState,
            selectedBoardThemeState = selectedBoardThemeState,
            randomBoardThemeOnNewGameState = randomBoardThemeOnNewGameState,
            nasaAPODRefreshRequestState = nasaAPODRefreshRequestState,
            selectedBackgroundState = selectedBackgroundState,
            selectedCustomPhotoSlotState = selectedCustomPhotoSlotState,
            customThemeBackgroundState = customThemeBackgroundState,
            customThemeDotsState = customThemeDotsState,
            localModeBeforeRemotePlayState = localModeBeforeRemotePlayState,
            modeState = modeState,
            localGameModeBeforeRemotePlayState = localGameModeBeforeRemotePlayState,
            localDifficultyBeforeRemotePlayState = localDifficultyBeforeRemotePlayState,
            showNewMatchState = showNewMatchState,
            snapshotState = snapshotState,
            customPhotoSlotURIsState = customPhotoSlotURIsState,
            showStatsState = showStatsState,
            playerOneNameState = playerOneNameState,
            playerTwoNameState = playerTwoNameState,
            analyticsState = analyticsState,
            recordedCurrentGameState = recordedCurrentGameState,
            woprActiveState = woprActiveState,
            palette = palette,
            weatherThemeSnapshot = weatherThemeSnapshot,
            nasaAPODBackground = nasaAPODBackground,
            mapsRecenterRequestState = mapsRecenterRequestState,
            showPaidFeatures = showPaidFeatures,
            crossPlatformState = crossPlatformState,
            shareController = shareController,
            renameTargetState = renameTargetState,
            renameDraftState = renameDraftState,
            coroutineScope = coroutineScope,
            controllerCommandState = controllerCommandState,
        )
    }

    // The setup dialog stays up while a remote session is pending but not yet connected.
    if (!isShowingSettings(showSettingsState)) {
        // The session is read during composition, so the decision below is made again whenever
        // this composable recomposes.
        val session = crossPlatformSession(crossPlatformState)
        // The setup dialog appears only for a non-idle session that is not yet connected. For
        // example, a Hosting session with isConnected false shows it, and it disappears once
        // isConnected becomes true or the role returns to Idle.
        if (session.role != CrossPlatformRole.Idle && !session.isConnected) {
            // These callbacks are rebuilt only when the sound player, sound bank or controller
            // change. The settings holders they capture are passed as holder objects, so the
            // called helpers read whatever values the holders contain when a callback runs.
            val onSoundChange = remember(soundPlayer, soundBank, crossPlatformController) {
                { value: String ->
                    onCrossPlatformSoundChange(
                        crossPlatformController = crossPlatformController,
                        soundPlayer = soundPlayer,
                        soundBank = soundBank,
                        inGameSoundsEnabledState = inGameSoundsEnabledState,
                        inGameSoundsVolumeState = inGameSoundsVolumeState,
                        value = value,
                    )
                }
            }
            // Cancel needs only the controller and the sound settings, so it uses the same keys as
            // onSoundChange.
            val onCancel = remember(soundPlayer, soundBank, crossPlatformController) {
                {
                    onCrossPlatformCancel(
                        crossPlatformController = crossPlatformController,
                        soundPlayer = soundPlayer,
                        soundBank = soundBank,
                        inGameSoundsEnabledState = inGameSoundsEnabledState,
                        inGameSoundsVolumeState = inGameSoundsVolumeState,
                    )
                }
            }
            // Confirm also passes crossPlatformState and game to its helper, so those two are
            // added to the remember keys. The other holders are captured as objects, in the same
            // way as above.
            val onConfirm = remember(
                soundPlayer,
                soundBank,
                crossPlatformState,
                crossPlatformController,
                game,
            ) {
                {
                    // Confirm gets the full set of saved-copy and current holders for mode, game
                    // mode and difficulty, plus the player names and the game, so the helper can
                    // act on all of them.
                    onCrossPlatformConfirm(
                        crossPlatformController = crossPlatformController,
                        soundPlayer = soundPlayer,
                        soundBank = soundBank,
                        inGameSoundsEnabledState = inGameSoundsEnabledState,
                        inGameSoundsVolumeState = inGameSoundsVolumeState,
                        crossPlatformState = crossPlatformState,
                        playerOneNameState = playerOneNameState,
                        playerTwoNameState = playerTwoNameState,
                        game = game,
                        localModeBeforeRemotePlayState = localModeBeforeRemotePlayState,
                        localGameModeBeforeRemotePlayState = localGameModeBeforeRemotePlayState,
                        localDifficultyBeforeRemotePlayState = localDifficultyBeforeRemotePlayState,
                        modeState = modeState,
                        gameModeState = gameModeState,
                        difficultyState = difficultyState,
                        snapshotState = snapshotState,
                    )
                }
            }
            // The dialog receives the session value read above, so what it shows matches the
            // condition that made it appear.
            CrossPlatformSetupDialog(
                session = session,
                onSoundChange = onSoundChange,
                onCancel = onCancel,
                onConfirm = onConfirm,
            )
        }
    }

    // A non-null notice shows the match-ended dialog. The sessionEnded branch of
    // handleCrossPlatformPacket sets this value, and the dialog stays up until it is cleared.
    val remoteMatchEndNoticeForStatedisplay = remoteMatchEndNotice(remoteMatchEndNoticeState)
    if (remoteMatchEndNoticeForStatedisplay != null) {
        // OK plays the interface sound first and then sets the notice to null, which removes the
        // dialog at the next composition. The callback is keyed only on the sound player and bank,
        // because the holders it touches are captured as objects.
        val onOk = remember(soundPlayer, soundBank) {
            {
                playInterfaceSound(soundPlayer, soundBank, inGameSoundsEnabledState, inGameSoundsVolumeState)
                setRemoteMatchEndNotice(remoteMatchEndNoticeState, null)
            }
        }
        RemoteMatchEndedDialog(
            message = remoteMatchEndNoticeForStatedisplay,
            onOk = onOk,
        )
    }
}
