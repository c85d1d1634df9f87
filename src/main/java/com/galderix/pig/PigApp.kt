/*
 * Builds the top-level screen for a dots-and-boxes game and keeps it in sync with saved state and
 * a cross-platform multiplayer session. At start it decodes a persisted record, restores settings
 * and any board from it, and builds one game object whose state the UI reads through a `snapshot`
 * copy. Effects save every relevant change back to the store, count finished games in lifetime
 * analytics, and drive an automatic play loop. Controller callbacks change local modes while a
 * remote session is active, and put the earlier local modes back when it ends. Everything is
 * finally passed to `PigAppContent`, with a rename dialog drawn over it.
 */
package com.galderix.pig

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import com.galderix.pig.game.AIDifficulty
import com.galderix.pig.game.DotsAndBoxesGame
import com.galderix.pig.game.GameModeOption
import com.galderix.pig.game.Player
import com.galderix.pig.game.PlayerMode
import kotlinx.coroutines.delay

@Composable
fun PigApp(
    buildInfo: PigBuildInfo,
    openSettingsOnLaunch: Boolean = false,
) {
    // The store is remembered first because every restored value below is read from this one
    // decode; `restoredState` is null when nothing usable was saved, and each field then falls
    // back to its own default.
    val persistentStateStore = rememberPigPersistentStateStore()
    val restoredState = remember(persistentStateStore) {
        decodePigPersistentState(persistentStateStore.load())
    }
    // Keyed on the encoded string, so the board is decoded once per saved value and not on each
    // recomposition.
    val restoredGameState = remember(restoredState?.gameStateBase64) {
        restoredState?.gameStateBase64?.let(::crossPlatformGameStateFromBase64)
    }
    // Enums are restored by matching their saved name, so a missing or unknown name falls back to
    // `System` and does not fail.
    var appearance by remember {
        mutableStateOf(
            AppAppearance.entries.firstOrNull { it.name == restoredState?.appearance } ?: AppAppearance.System
        )
    }
    val restoredBackground = remember(restoredState?.selectedBackgroundID) {
        restoredState?.selectedBackgroundID?.let { backgroundID ->
            preMadeBackgrounds().firstOrNull { it.id == backgroundID }
        }
    }
    // A restored built-in background takes priority over the saved board theme, which is then held
    // at `Default`; only when no background matched is the saved theme restored and passed through
    // `rollForwardHiddenSeasonalBoardTheme`.
    var selectedTheme by remember {
        mutableStateOf(
            if (restoredBackground == null) {
                (PigBoardTheme.entries.firstOrNull { it.name == restoredState?.boardTheme } ?: PigBoardTheme.Default)
                    .rollForwardHiddenSeasonalBoardTheme()
            } else {
                PigBoardTheme.Default
            }
        )
    }
    // With nothing saved, the custom theme starts as an opaque white background with opaque black
    // dots, because each channel falls back to 1f or 0f on its own.
    var customThemeBackground by remember {
        mutableStateOf(
            Color(
                red = restoredState?.customBackgroundR ?: 1f,
                green = restoredState?.customBackgroundG ?: 1f,
                blue = restoredState?.customBackgroundB ?: 1f,
                alpha = restoredState?.customBackgroundA ?: 1f,
            )
        )
    }
    var customThemeDots by remember {
        mutableStateOf(
            Color(
                red = restoredState?.customDotsR ?: 0f,
                green = restoredState?.customDotsG ?: 0f,
                blue = restoredState?.customDotsB ?: 0f,
                alpha = restoredState?.customDotsA ?: 1f,
            )
        )
    }
    val boardThemeFavoritesStore = rememberPigBoardThemeFavoritesStore()
    var favoriteBoardThemes by remember(boardThemeFavoritesStore) {
        mutableStateOf(boardThemeFavoritesStore.load())
    }
    var randomBoardThemeOnNewGame by remember {
        mutableStateOf(restoredState?.randomBoardThemeOnNewGame ?: false)
    }
    val palette = pigPalette(
        appearance = appearance,
        theme = selectedTheme,
        customBackground = customThemeBackground,
        customDots = customThemeDots,
    )
    val fonts = pigFonts()
    // A restored board sets the grid size; otherwise the game starts at size 11, the same size
    // every reset in this file uses. `setAiEnabled(true)` is applied first, and the mode effects
    // below recompute it on the first composition.
    val game = remember(restoredGameState) {
        DotsAndBoxesGame(restoredGameState?.size ?: 11).apply {
            setAiEnabled(true)
            restoredGameState?.let { gameState ->
                applySnapshot(
                    horizontalEdges = gameState.horizontalEdges.map { row -> row.map(::crossPlatformOptionalPlayer) },
                    verticalEdges = gameState.verticalEdges.map { row -> row.map(::crossPlatformOptionalPlayer) },
                    boxes = gameState.boxes.map { row -> row.map(::crossPlatformOptionalPlayer) },
                    current = gameState.current.crossPlatformPlayer(),
                    recentMoves = gameState.recentMoves.map { it.toGameMoveRecord() },
                )
            }
        }
    }
    var playerMode by remember { mutableStateOf(PlayerMode.entries.firstOrNull { it.name == restoredState?.playerMode } ?: PlayerMode.OnePlayer) }
    var gameMode by remember { mutableStateOf(GameModeOption.entries.firstOrNull { it.name == restoredState?.gameMode } ?: GameModeOption.Default) }
    var difficulty by remember { mutableStateOf(AIDifficulty.entries.firstOrNull { it.name == restoredState?.difficulty } ?: AIDifficulty.Normal) }
    // Saved names are normalized with the matching default as fallback, and "Player 1" or "Player
    // 2" is also used when no name was saved.
    var playerOneName by remember { mutableStateOf(restoredState?.playerOneName?.normalizedPlayerName("Player 1") ?: "Player 1") }
    var playerTwoName by remember { mutableStateOf(restoredState?.playerTwoName?.normalizedPlayerName("Player 2") ?: "Player 2") }
    var renameTarget by remember { mutableStateOf<Player?>(null) }
    var renameDraft by remember { mutableStateOf("") }
    var inGameSoundsEnabled by remember { mutableStateOf(restoredState?.inGameSoundsEnabled ?: true) }
    var inGameSoundsVolume by remember { mutableStateOf(restoredState?.inGameSoundsVolume ?: 0.30f) }
    var inGameMusicEnabled by remember { mutableStateOf(restoredState?.inGameMusicEnabled ?: true) }
    var selectedBackground by remember { mutableStateOf(restoredBackground) }
    var customPhotoSlotURIs by remember {
        mutableStateOf(
            listOf(
                restoredState?.customPhotoSlot0URI,
                restoredState?.customPhotoSlot1URI,
                restoredState?.customPhotoSlot2URI,
            ),
        )
    }
    // The saved slot is kept only when it is in 0..2 and that slot still has a URI. For example, a
    // saved slot 1 whose `customPhotoSlot1URI` is null restores as no selection.
    var selectedCustomPhotoSlot by remember {
        mutableStateOf(
            restoredState?.selectedCustomPhotoSlot
                ?.takeIf { it in 0..2 }
                ?.takeIf { customPhotoSlotURIs.getOrNull(it) != null }
        )
    }
    var analytics by remember { mutableStateOf(restoredState?.analytics ?: PigLifetimeAnalytics()) }
    var showStats by remember { mutableStateOf(restoredState?.showStats ?: false) }
    val completedGames = analytics.completedGames
    // A restored board whose boxes are all owned is a game that was already finished and counted,
    // so this starts as true and the analytics effect does not record it a second time.
    var recordedCurrentGame by remember { mutableStateOf(restoredGameState?.boxes?.all { row -> row.all { it != null } } ?: false) }
    var woprActive by remember { mutableStateOf(false) }
    var mapsRecenterRequest by remember { mutableStateOf(0) }
    var nasaAPODRefreshRequest by remember { mutableStateOf(0) }
    var showNewMatch by remember { mutableStateOf(restoredState?.showNewMatch ?: true) }
    // Keyed on the launch flag, so a new value of `openSettingsOnLaunch` resets the settings
    // visibility to that value.
    var showSettings by remember(openSettingsOnLaunch) { mutableStateOf(openSettingsOnLaunch) }
    var remoteMatchEndNotice by remember { mutableStateOf<String?>(null) }
    var localModeBeforeRemotePlay by remember { mutableStateOf<PlayerMode?>(null) }
    var localGameModeBeforeRemotePlay by remember { mutableStateOf<GameModeOption?>(null) }
    var localDifficultyBeforeRemotePlay by remember { mutableStateOf<AIDifficulty?>(null) }
    val soundPlayer = rememberPigSoundPlayer()
    val soundPreviewThrottle = remember { PigSoundPreviewThrottle() }
    val musicController = rememberPigMusicController()
    val shareController = rememberPigShareController()
    val crossPlatformController = rememberCrossPlatformMultiplayerController()
    val crossPlatformState by crossPlatformController.state
    // Because this is fixed at true, music playback below follows `inGameMusicEnabled` alone.
    val showPaidFeatures = true
    val coroutineScope = rememberCoroutineScope()
    // The UI, the save effect and the analytics effect read the game only through this copy, so
    // every block below that changes the game ends by calling `refresh()`.
    var snapshot by remember { mutableStateOf(game.snapshot()) }
    val weatherThemeSnapshot = rememberWeatherThemeSnapshot(
        enabled = selectedTheme == PigBoardTheme.Weather,
    )
    val nasaAPODBackground = rememberNASAAPODBackground(
        enabled = selectedTheme == PigBoardTheme.NASAAPOD,
        refreshRequest = nasaAPODRefreshRequest,
    )

    fun refresh() {
        snapshot = game.snapshot()
    }

    // Only the host sends full snapshots; on any other role this returns without sending. The
    // names and theme are bundled in so the peer can show the same players and colours.
    fun sendCrossPlatformSnapshotIfHosting() {
        if (crossPlatformState.role != CrossPlatformMultiplayerState.Role.Host) return
        crossPlatformController.sendSnapshot(
            game.snapshot().toCrossPlatformState(
                playerOneName = playerOneName,
                playerTwoName = playerTwoName,
                boardTheme = selectedTheme,
                customBackground = customThemeBackground,
                customDots = customThemeDots,
            ),
        )
    }

    // Puts back the mode, game mode and difficulty saved when the remote session started, and
    // reapplies demo and AI flags for that mode. All three saved values are then cleared so the
    // next session captures fresh ones. If nothing was saved, only `refresh()` has an effect.
    fun restoreLocalSettingsAfterRemotePlayIfNeeded() {
        localModeBeforeRemotePlay?.let { previousMode ->
            playerMode = previousMode
            game.setDemoMode(previousMode == PlayerMode.Demo)
            game.setAiEnabled(previousMode == PlayerMode.OnePlayer || previousMode == PlayerMode.Demo)
        }
        localGameModeBeforeRemotePlay?.let { gameMode = it }
        localDifficultyBeforeRemotePlay?.let { difficulty = it }
        localModeBeforeRemotePlay = null
        localGameModeBeforeRemotePlay = null
        localDifficultyBeforeRemotePlay = null
        refresh()
    }

    // These calls run on every recomposition, so the game's difficulty, demo flag and AI flag
    // always follow the current `playerMode` and `difficulty` values. One-player and demo modes
    // both enable the AI.
    game.setDifficulty(difficulty)
    game.setDemoMode(playerMode == PlayerMode.Demo)
    game.setAiEnabled(playerMode == PlayerMode.OnePlayer || playerMode == PlayerMode.Demo)

    val soundBank = if (gameMode == GameModeOption.KidMode) {
        PigSoundBank.Kids
    } else {
        PigSoundBank.Default
    }

    LaunchedEffect(inGameMusicEnabled, showPaidFeatures) {
        musicController.setPlaybackEnabled(showPaidFeatures && inGameMusicEnabled)
    }

    // Keyed on the game-over flag, so this runs when a game finishes or restarts; the
    // `recordedCurrentGame` guard makes sure each finished game adds one entry to the analytics.
    LaunchedEffect(snapshot.isGameOver) {
        if (snapshot.isGameOver && !recordedCurrentGame) {
            analytics = analytics.recordCompletedGame(snapshot)
            recordedCurrentGame = true
        }
    }

    // Any change to these keys cancels the previous save and writes the whole record again.
    // `snapshot` is a key, so every move is saved along with the board encoded as Base64.
    LaunchedEffect(
        appearance,
        selectedTheme,
        customThemeBackground,
        customThemeDots,
        playerMode,
        gameMode,
        difficulty,
        playerOneName,
        playerTwoName,
        inGameSoundsEnabled,
        inGameSoundsVolume,
        inGameMusicEnabled,
        selectedBackground,
        customPhotoSlotURIs,
        selectedCustomPhotoSlot,
        showStats,
        randomBoardThemeOnNewGame,
        showNewMatch,
        snapshot,
        analytics,
    ) {
        persistentStateStore.save(
            encodePersistentState(
                PigPersistentState(
                    appearance = appearance.name,
                    boardTheme = selectedTheme.name,
                    customBackgroundR = customThemeBackground.red,
                    customBackgroundG = customThemeBackground.green,
                    customBackgroundB = customThemeBackground.blue,
                    customBackgroundA = customThemeBackground.alpha,
                    customDotsR = customThemeDots.red,
                    customDotsG = customThemeDots.green,
                    customDotsB = customThemeDots.blue,
                    customDotsA = customThemeDots.alpha,
                    playerMode = playerMode.name,
                    gameMode = gameMode.name,
                    difficulty = difficulty.name,
                    playerOneName = playerOneName,
                    playerTwoName = playerTwoName,
                    inGameSoundsEnabled = inGameSoundsEnabled,
                    inGameSoundsVolume = inGameSoundsVolume,
                    inGameMusicEnabled = inGameMusicEnabled,
                    selectedBackgroundID = selectedBackground?.id,
                    customPhotoSlot0URI = customPhotoSlotURIs.getOrNull(0),
                    customPhotoSlot1URI = customPhotoSlotURIs.getOrNull(1),
                    customPhotoSlot2URI = customPhotoSlotURIs.getOrNull(2),
                    selectedCustomPhotoSlot = selectedCustomPhotoSlot,
                    showStats = showStats,
                    randomBoardThemeOnNewGame = randomBoardThemeOnNewGame,
                    showNewMatch = showNewMatch,
                    gameStateBase64 = snapshot.toCrossPlatformState(
                        playerOneName = playerOneName,
                        playerTwoName = playerTwoName,
                        boardTheme = selectedTheme,
                        customBackground = customThemeBackground,
                        customDots = customThemeDots,
                    ).toBase64(),
                    analytics = analytics,
                ),
            ),
        )
    }

    // Loops only while `woprActive` is true; when that value changes the effect is cancelled at
    // the next `delay`. Each pass makes one AI move every 120 ms. After a game ends it waits 900
    // ms, resets to size 11 and switches back to demo mode.
    LaunchedEffect(woprActive) {
        if (!woprActive) return@LaunchedEffect

        while (true) {
            if (game.isGameOver) {
                delay(900)
                game.reset(11)
                game.setDemoMode(true)
            } else {
                game.performAIMove()
            }

            // Cleared on every pass so that the next game to finish in this loop is counted by the
            // analytics effect.
            recordedCurrentGame = false
            refresh()
            delay(120)
        }
    }

    // Registered again on each recomposition. The null check saves the local settings only on the
    // first activation, so a later activation does not overwrite them with the two-player values
    // set below. The board is then reset and the UI is forced into a plain two-player match.
    crossPlatformController.setOnSessionActivated { session, role ->
        if (localModeBeforeRemotePlay == null) {
            localModeBeforeRemotePlay = playerMode
            localGameModeBeforeRemotePlay = gameMode
            localDifficultyBeforeRemotePlay = difficulty
        }
        game.reset(11)
        game.setDemoMode(false)
        playerMode = PlayerMode.TwoPlayer
        gameMode = GameModeOption.Default
        difficulty = AIDifficulty.Normal
        showSettings = false
        showNewMatch = false
        woprActive = false
        refresh()
    }

    // When a peer connects, the host sends the current board at once; on other roles nothing is
    // sent.
    crossPlatformController.setOnPeerConnected {
        sendCrossPlatformSnapshotIfHosting()
    }

    // A rematch packet resets both the board and the theme, and clears the saved local settings.
    // This means the session's end will not restore the earlier modes after a rematch. The host
    // then sends its fresh board to the peer.
    crossPlatformController.setOnPacketReceived { packet ->
        if (packet is CrossPlatformRematchPacket) {
            game.reset(11)
            game.setDemoMode(false)
            playerMode = PlayerMode.TwoPlayer
            gameMode = GameModeOption.Default
            difficulty = AIDifficulty.Normal
            selectedTheme = PigBoardTheme.Default
            showNewMatch = false
            localModeBeforeRemotePlay = null
            localGameModeBeforeRemotePlay = null
            localDifficultyBeforeRemotePlay = null
            remoteMatchEndNotice = null
            refresh()

            if (crossPlatformState.role == CrossPlatformMultiplayerState.Role.Host) {
                sendCrossPlatformSnapshotIfHosting()
            }
        } else {
            // Other packets are applied to the game, and each callback copies a received theme,
            // name, colour, background or photo slot into local state.
            game.applyCrossPlatformPacket(
                packet = packet,
                currentRole = crossPlatformState.role,
                onThemeReceived = { selectedTheme = it },
                onPlayerOneNameReceived = { playerOneName = it },
                onPlayerTwoNameReceived = { playerTwoName = it },
                onCustomThemeBackgroundReceived = { customThemeBackground = it },
                onCustomThemeDotsReceived = { customThemeDots = it },
                onBuiltInBackgroundReceived = {
                        selectedBackground = it
                    },
                    onCustomPhotoSlotReceived = {
                        selectedCustomPhotoSlot = it
                    },
                )
            // A move, a move request or a reset keeps the local side in two-player mode. A quit
            // shows the packet's reason, or a default message when there is none, and restores the
            // local settings.
            when (packet) {
                is CrossPlatformMoveRequestPacket,
                is CrossPlatformMovePacket -> playerMode = PlayerMode.TwoPlayer
                is CrossPlatformResetPacket -> playerMode = PlayerMode.TwoPlayer
                is CrossPlatformQuitPacket -> {
                    remoteMatchEndNotice = packet.reason ?: "The remote match ended."
                    showNewMatch = false
                    restoreLocalSettingsAfterRemotePlayIfNeeded()
                }
                else -> Unit
            }
            refresh()
        }
    }

    // Ends the session like a quit packet: it shows the given message or the default, hides the
    // new-match screen and restores the local modes.
    crossPlatformController.setOnSessionEnded { message ->
        remoteMatchEndNotice = message ?: "The remote match ended."
        showNewMatch = false
        restoreLocalSettingsAfterRemotePlayIfNeeded()
    }

    MaterialTheme {
        PigAppContent(
            palette = palette,
            fonts = fonts,
            soundBank = soundBank,
            crossPlatformController = crossPlatformController,
            game = game,
            soundPlayer = soundPlayer,
            soundPreviewThrottle = soundPreviewThrottle,
            musicController = musicController,
            favoriteBoardThemes = favoriteBoardThemes,
            showSettings = showSettings,
            buildInfo = buildInfo,
            completedGames = completedGames,
            persistentStateStore = persistentStateStore,
            appearance = appearance,
            showStats = showStats,
            analytics = analytics,
            recordedCurrentGame = recordedCurrentGame,
            woprActive = woprActive,
            weatherThemeSnapshot = weatherThemeSnapshot,
            nasaAPODBackground = nasaAPODBackground,
            mapsRecenterRequest = mapsRecenterRequest,
            shareController = shareController,
            renameTarget = renameTarget,
            renameDraft = renameDraft,
            coroutineScope = coroutineScope,
            remoteMatchEndNotice = remoteMatchEndNotice,
        )
    }

    // Shown only while `renameTarget` is set; drafts are cut to 24 characters as they are typed.
    // On save the draft is normalized, with the player's default name as fallback, before being
    // stored on the matching player. The dialog then closes.
    renameTarget?.let { player ->
        PlayerRenameDialog(
            player = player,
            draft = renameDraft,
            fonts = fonts,
            onDraftChange = { renameDraft = it.take(24) },
            onDismiss = { renameTarget = null },
            onSave = {
                val fallback = if (player == Player.ONE) "Player 1" else "Player 2"
                val newName = renameDraft.normalizedPlayerName(fallback)
                if (player == Player.ONE) {
                    playerOneName = newName
                } else {
                    playerTwoName = newName
                }
                renameTarget = null
            },
        )
    }
}
