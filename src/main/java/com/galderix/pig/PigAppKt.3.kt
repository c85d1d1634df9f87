/*
 * Drives a dots-and-boxes game from app state by applying a player's edge tap, then either
 * forwarding it to a cross-platform peer or scheduling a computer reply after a pause set by the
 * difficulty. Every function works on Compose state holders passed in explicitly, and each caller
 * runs refresh after changing the game so the snapshot state follows it. Before remote play, the
 * local mode, game mode and difficulty are stashed; afterwards they are put back. Snapshots
 * arriving from the remote side overwrite the board, theme colors and mode. A move is always
 * applied and refreshed before any packet is sent or any reply is scheduled.
 */
package com.galderix.pig

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import com.galderix.pig.game.AIDifficulty
import com.galderix.pig.game.DotsAndBoxesGame
import com.galderix.pig.game.GameModeOption
import com.galderix.pig.game.GameSnapshot
import com.galderix.pig.game.Player
import com.galderix.pig.game.PlayerMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Harder levels answer sooner: Easy waits 900 ms, Normal 700 ms and Hard 450 ms, while SuperHard
 * gets 0, which means no pause at all.
 */
private fun aiResponseDelayMillis(difficulty: MutableState<AIDifficulty>): Long {
    val value = difficultyValue(difficulty)
    return when (value) {
        AIDifficulty.Easy -> 900L
        AIDifficulty.Normal -> 700L
        AIDifficulty.Hard -> 450L
        AIDifficulty.SuperHard -> 0L
    }
}

private fun advanceComputerIfNeeded(
    game: DotsAndBoxesGame,
    mode: MutableState<PlayerMode>
) {
    // In one-player mode the loop calls performAIMove again whenever Player.TWO still holds the
    // turn after a move, so the computer can chain several moves; it stops once the turn passes to
    // Player.ONE or the game ends.
    if (modeValue(mode) == PlayerMode.OnePlayer && !game.isGameOver) {
        while (true) {
            if (game.current == Player.TWO) {
                if (!game.isGameOver) {
                    game.performAIMove()
                    continue
                }
                break
            }
            break
        }
    }
    // Demo mode plays at most two computer moves per call and checks for game over before each
    // one, so a demo advances in small steps instead of running to the end.
    if (modeValue(mode) == PlayerMode.Demo && !game.isGameOver) {
        for (i in 0 until 2) {
            if (!game.isGameOver) {
                game.performAIMove()
            }
        }
    }
}

private fun scheduleComputerResponseIfNeeded(
    game: DotsAndBoxesGame,
    coroutineScope: CoroutineScope,
    mode: MutableState<PlayerMode>,
    difficulty: MutableState<AIDifficulty>,
    snapshot: MutableState<GameSnapshot>
) {
    // A reply is scheduled only when the game is in one-player mode, Player.TWO is to move and the
    // game is not over; in every other case this does nothing.
    if (modeValue(mode) == PlayerMode.OnePlayer && game.current == Player.TWO && !game.isGameOver) {
        // advanceComputerIfNeeded checks the mode and turn again after the wait. If a new
        // two-player game starts during the pause, no computer move is made. Example: on Normal,
        // the wait is 700 ms, then the AI moves and the snapshot refreshes.
        coroutineScope.launch {
            // Pause according to the difficulty before the computer answers
            val waitMillis = aiResponseDelayMillis(difficulty)
            // SuperHard returns 0, so the delay call is skipped and the reply runs at once inside
            // the coroutine.
            if (waitMillis > 0L) {
                delay(waitMillis)
            }
            advanceComputerIfNeeded(game, mode)
            refresh(game, snapshot)
        }
    }
}

private fun controllerCommandValue(controllerCommand: State<PigControllerCommand?>) = controllerCommand.value

private fun newGame(
    game: DotsAndBoxesGame,
    soundPlayer: PigSoundPlayer,
    soundBank: PigSoundBank,
    inGameSoundsEnabled: MutableState<Boolean>,
    inGameSoundsVolume: MutableState<Float>,
    woprActive: MutableState<Boolean>,
    randomBoardThemeOnNewGame: MutableState<Boolean>,
    selectedBoardTheme: MutableState<PigBoardTheme>,
    selectedBackground: MutableState<PigBackground>,
    selectedCustomPhotoSlot: MutableState<Int?>,
    mode: MutableState<PlayerMode>,
    showNewMatch: MutableState<Boolean>,
    recordedCurrentGame: MutableState<Boolean>,
    snapshot: MutableState<GameSnapshot>,
    newMode: PlayerMode
) {
    playInterfaceSound(soundPlayer, soundBank, inGameSoundsEnabled, inGameSoundsVolume)
    setWoprActive(woprActive, false)
    applyRandomBoardThemeForNewGameIfNeeded(randomBoardThemeOnNewGame, selectedBoardTheme, selectedBackground, selectedCustomPhotoSlot)
    // The new mode is stored before the reset and before advanceComputerIfNeeded, because that
    // function reads the mode from this state holder.
    setMode(mode, newMode)
    setShowNewMatch(showNewMatch, false)
    setRecordedCurrentGame(recordedCurrentGame, false)
    game.reset(11)
    // The AI is enabled for both one-player and demo games; only demo games also set the demo
    // flag.
    game.setDemoMode(newMode == PlayerMode.Demo)
    game.setAiEnabled(newMode == PlayerMode.OnePlayer || newMode == PlayerMode.Demo)
    // In a demo this plays the first two moves at once. In one-player mode it moves only if
    // Player.TWO has the turn after the reset.
    advanceComputerIfNeeded(game, mode)
    refresh(game, snapshot)
}

private fun captureLocalSettingsBeforeRemotePlayIfNeeded(
    localModeBeforeRemotePlay: MutableState<PlayerMode?>,
    mode: MutableState<PlayerMode>,
    localGameModeBeforeRemotePlay: MutableState<GameModeOption?>,
    gameMode: MutableState<GameModeOption>,
    localDifficultyBeforeRemotePlay: MutableState<AIDifficulty?>,
    difficulty: MutableState<AIDifficulty>
) {
    // Each slot is filled only while it is null, so repeated calls during one remote session keep
    // the values from before remote play. Otherwise they would be overwritten by the two-player
    // mode that applyCrossPlatformSnapshot forces.
    if (localModeBeforeRemotePlayValue(localModeBeforeRemotePlay) == null) {
        setLocalModeBeforeRemotePlay(localModeBeforeRemotePlay, modeValue(mode))
    }
    if (localGameModeBeforeRemotePlayValue(localGameModeBeforeRemotePlay) == null) {
        setLocalGameModeBeforeRemotePlay(localGameModeBeforeRemotePlay, gameModeValue(gameMode))
    }
    if (localDifficultyBeforeRemotePlayValue(localDifficultyBeforeRemotePlay) == null) {
        setLocalDifficultyBeforeRemotePlay(localDifficultyBeforeRemotePlay, difficultyValue(difficulty))
    }
}

private fun restoreLocalSettingsAfterRemotePlayIfNeeded(
    game: DotsAndBoxesGame,
    localModeBeforeRemotePlay: MutableState<PlayerMode?>,
    localGameModeBeforeRemotePlay: MutableState<GameModeOption?>,
    localDifficultyBeforeRemotePlay: MutableState<AIDifficulty?>,
    mode: MutableState<PlayerMode>,
    gameMode: MutableState<GameModeOption>,
    difficulty: MutableState<AIDifficulty>,
    snapshot: MutableState<GameSnapshot>
) {
    val localMode = localModeBeforeRemotePlayValue(localModeBeforeRemotePlay)
    val localGameMode = localGameModeBeforeRemotePlayValue(localGameModeBeforeRemotePlay)
    val localDifficulty = localDifficultyBeforeRemotePlayValue(localDifficultyBeforeRemotePlay)
    // The slots are cleared before the saved values are applied, so the next remote session
    // captures fresh settings.
    setLocalModeBeforeRemotePlay(localModeBeforeRemotePlay, null)
    setLocalGameModeBeforeRemotePlay(localGameModeBeforeRemotePlay, null)
    setLocalDifficultyBeforeRemotePlay(localDifficultyBeforeRemotePlay, null)
    if (localMode != null) {
        setMode(mode, localMode)
    }
    if (localGameMode != null) {
        setGameMode(gameMode, localGameMode)
    }
    if (localDifficulty != null) {
        setDifficulty(difficulty, localDifficulty)
    }
    // AI and demo flags are rebuilt from whatever mode is current after the restore, even when no
    // mode had been saved.
    game.setAiEnabled(modeValue(mode) == PlayerMode.OnePlayer || modeValue(mode) == PlayerMode.Demo)
    game.setDemoMode(modeValue(mode) == PlayerMode.Demo)
    refresh(game, snapshot)
}

private fun crossPlatformSnapshotPacket(
    game: DotsAndBoxesGame,
    selectedBoardTheme: MutableState<PigBoardTheme>,
    playerOneName: MutableState<String>,
    playerTwoName: MutableState<String>,
    customThemeBackground: MutableState<Color>,
    customThemeDots: MutableState<Color>
): CrossPlatformPacket {
    // Names are resolved as if for a two-player game, whatever the local mode is.
    val names = effectivePlayerNames(boardThemeValue(selectedBoardTheme), PlayerMode.TwoPlayers, playerOneNameValue(playerOneName), playerTwoNameValue(playerTwoName))
    // The state payload is the converted game snapshot, Base64-encoded, and it carries the board
    // theme and both custom theme colors along with the board.
    return CrossPlatformPacket(type = "snapshot", state = toBase64(toCrossPlatformState(game.snapshot(), names.playerOne, names.playerTwo, boardThemeValue(selectedBoardTheme), customThemeBackgroundValue(customThemeBackground), customThemeDotsValue(customThemeDots))))
}

private fun sendCrossPlatformSnapshotIfHosting(
    crossPlatformController: CrossPlatformMultiplayerController,
    crossPlatformState: State<CrossPlatformSessionState>,
    game: DotsAndBoxesGame,
    selectedBoardTheme: MutableState<PigBoardTheme>,
    playerOneName: MutableState<String>,
    playerTwoName: MutableState<String>,
    customThemeBackground: MutableState<Color>,
    customThemeDots: MutableState<Color>
) {
    // Only a connected host sends full snapshots; a peer in any other role sends moves alone.
    if (crossPlatformStateValue(crossPlatformState).role == CrossPlatformRole.Hosting && crossPlatformStateValue(crossPlatformState).isConnected) {
        crossPlatformController.send(crossPlatformSnapshotPacket(game, selectedBoardTheme, playerOneName, playerTwoName, customThemeBackground, customThemeDots))
    }
}

private fun playHorizontalEdge(
    game: DotsAndBoxesGame,
    crossPlatformController: CrossPlatformMultiplayerController,
    snapshot: MutableState<GameSnapshot>,
    crossPlatformState: State<CrossPlatformSessionState>,
    selectedBoardTheme: MutableState<PigBoardTheme>,
    playerOneName: MutableState<String>,
    playerTwoName: MutableState<String>,
    customThemeBackground: MutableState<Color>,
    customThemeDots: MutableState<Color>,
    coroutineScope: CoroutineScope,
    mode: MutableState<PlayerMode>,
    difficulty: MutableState<AIDifficulty>,
    row: Int,
    col: Int
) {
    // A false return means the move was rejected, so nothing is refreshed, sent or scheduled.
    if (game.drawHorizontal(row, col)) {
        refresh(game, snapshot)
        // During any remote session, whether hosting or joining, the move goes to the peer and no
        // computer reply is scheduled. Only Idle play reaches the AI.
        if (crossPlatformStateValue(crossPlatformState).role != CrossPlatformRole.Idle) {
            crossPlatformController.send(CrossPlatformPacket(type = "move", move = CrossPlatformMove.horizontal(row, col)))
            // After the move packet, the host also sends a full snapshot so the peer can resync
            // its board and theme.
            sendCrossPlatformSnapshotIfHosting(crossPlatformController, crossPlatformState, game, selectedBoardTheme, playerOneName, playerTwoName, customThemeBackground, customThemeDots)
        } else {
            scheduleComputerResponseIfNeeded(game, coroutineScope, mode, difficulty, snapshot)
        }
    }
}

private fun playVerticalEdge(
    game: DotsAndBoxesGame,
    crossPlatformController: CrossPlatformMultiplayerController,
    snapshot: MutableState<GameSnapshot>,
    crossPlatformState: State<CrossPlatformSessionState>,
    selectedBoardTheme: MutableState<PigBoardTheme>,
    playerOneName: MutableState<String>,
    playerTwoName: MutableState<String>,
    customThemeBackground: MutableState<Color>,
    customThemeDots: MutableState<Color>,
    coroutineScope: CoroutineScope,
    mode: MutableState<PlayerMode>,
    difficulty: MutableState<AIDifficulty>,
    row: Int,
    col: Int
) {
    // Follows the same path as playHorizontalEdge, but for vertical edges and with a vertical move
    // packet.
    if (game.drawVertical(row, col)) {
        refresh(game, snapshot)
        if (crossPlatformStateValue(crossPlatformState).role != CrossPlatformRole.Idle) {
            crossPlatformController.send(CrossPlatformPacket(type = "move", move = CrossPlatformMove.vertical(row, col)))
            sendCrossPlatformSnapshotIfHosting(crossPlatformController, crossPlatformState, game, selectedBoardTheme, playerOneName, playerTwoName, customThemeBackground, customThemeDots)
        } else {
            scheduleComputerResponseIfNeeded(game, coroutineScope, mode, difficulty, snapshot)
        }
    }
}

private fun applyCrossPlatformSnapshot(
    game: DotsAndBoxesGame,
    selectedBoardTheme: MutableState<PigBoardTheme>,
    selectedBackground: MutableState<PigBackground>,
    selectedCustomPhotoSlot: MutableState<Int?>,
    customThemeBackground: MutableState<Color>,
    customThemeDots: MutableState<Color>,
    mode: MutableState<PlayerMode>,
    snapshot: MutableState<GameSnapshot>,
    remote: CrossPlatformGameState
) {
    // A snapshot for a board of a different size is ignored, and the local game and settings are
    // left untouched.
    if (remote.size != game.size) {
        return
    }
    val horizontal = remote.horizontalEdges.map { row -> row.map { value -> crossPlatformOptionalPlayer(value) } }
    val vertical = remote.verticalEdges.map { row -> row.map { value -> crossPlatformOptionalPlayer(value) } }
    val boxes = remote.boxes.map { row -> row.map { value -> crossPlatformOptionalPlayer(value) } }
    // If the game rejects the snapshot, the function returns early, so theme, colors and mode
    // change only after the board has been accepted.
    val applied = game.applySnapshot(horizontal, vertical, boxes, crossPlatformPlayer(remote.current), remote.recentMoves.map { move -> move.toGameMoveRecord() })
    if (!applied) {
        return
    }
    val theme = PigBoardTheme.Companion.fromAppleRawValue(remote.boardThemeRaw)
    // A raw theme value that does not map to a known theme yields null and leaves the current
    // theme as it is.
    if (theme != null) {
        selectBoardTheme(selectedBoardTheme, selectedBackground, selectedCustomPhotoSlot, theme)
    }
    // Each color is built from the remote float components in red, green, blue, alpha order.
    setCustomThemeBackground(customThemeBackground, Color(remote.customThemeBackgroundR.toFloat(), remote.customThemeBackgroundG.toFloat(), remote.customThemeBackgroundB.toFloat(), remote.customThemeBackgroundA.toFloat()))
    setCustomThemeDots(customThemeDots, Color(remote.customThemeDotR.toFloat(), remote.customThemeDotG.toFloat(), remote.customThemeDotB.toFloat(), remote.customThemeDotA.toFloat()))
    // Forcing two-player mode with AI and demo turned off stops scheduleComputerResponseIfNeeded
    // from ever answering a remote player's turn locally.
    setMode(mode, PlayerMode.TwoPlayers)
    game.setAiEnabled(false)
    game.setDemoMode(false)
    refresh(game, snapshot)
}
