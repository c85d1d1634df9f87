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
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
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
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import com.galderix.pig.game.GameSnapshot
import com.galderix.pig.game.MoveRecord
import kotlin.math.max
import kotlin.math.min
import androidx.compose.material3.OutlinedTextField
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.unit.dp
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import org.jetbrains.compose.resources.painterResource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.ui.focus.FocusRequester
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.PI
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.drawscope.scale
import kotlin.math.floor
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import kotlin.math.abs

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
    val appearanceState = remember {
        mutableStateOf(
            AppAppearance.entries.firstOrNull { it.name == restoredState?.appearance } ?: AppAppearance.System
        )
    }
    var appearance by appearanceState
    val restoredBackground = remember(restoredState?.selectedBackgroundID) {
        restoredState?.selectedBackgroundID?.let { backgroundID ->
            preMadeBackgrounds().firstOrNull { it.id == backgroundID }
        }
    }
    // A restored built-in background takes priority over the saved board theme, which is then held
    // at `Default`; only when no background matched is the saved theme restored and passed through
    // `rollForwardHiddenSeasonalBoardTheme`.
    val selectedThemeState = remember {
        mutableStateOf(
            if (restoredBackground == null) {
                rollForwardHiddenSeasonalBoardTheme(PigBoardTheme.entries.firstOrNull { it.name == restoredState?.boardTheme } ?: PigBoardTheme.Default)
            } else {
                PigBoardTheme.Default
            }
        )
    }
    var selectedTheme by selectedThemeState
    // With nothing saved, the custom theme starts as an opaque white background with opaque black
    // dots, because each channel falls back to 1f or 0f on its own.
    val customThemeBackgroundState = remember {
        mutableStateOf(
            Color(
                red = restoredState?.customBackgroundR ?: 1f,
                green = restoredState?.customBackgroundG ?: 1f,
                blue = restoredState?.customBackgroundB ?: 1f,
                alpha = restoredState?.customBackgroundA ?: 1f,
            )
        )
    }
    var customThemeBackground by customThemeBackgroundState
    val customThemeDotsState = remember {
        mutableStateOf(
            Color(
                red = restoredState?.customDotsR ?: 0f,
                green = restoredState?.customDotsG ?: 0f,
                blue = restoredState?.customDotsB ?: 0f,
                alpha = restoredState?.customDotsA ?: 1f,
            )
        )
    }
    var customThemeDots by customThemeDotsState
    val boardThemeFavoritesStore = rememberPigBoardThemeFavoritesStore()
    val favoriteBoardThemesState = remember(boardThemeFavoritesStore) {
        mutableStateOf(boardThemeFavoritesStore.load())
    }
    var favoriteBoardThemes by favoriteBoardThemesState
    val randomBoardThemeOnNewGameState = remember {
        mutableStateOf(restoredState?.randomBoardThemeOnNewGame ?: false)
    }
    var randomBoardThemeOnNewGame by randomBoardThemeOnNewGameState
    val palette = pigPalette(
        appearance = appearance,
        boardTheme = selectedTheme,
        customBackground = customThemeBackground,
        customDots = customThemeDots,
    )
    val fonts = pigFonts()
    // A restored board sets the grid size; otherwise the game starts at size 11, the same size
    // every reset in this file uses. `aiEnabled = true` is applied first, and the mode effects
    // below recompute it on the first composition.
    val game = remember(restoredGameState) {
        DotsAndBoxesGame(restoredGameState?.size ?: 11).apply {
            aiEnabled = true
            restoredGameState?.let { gameState ->
                applySnapshot(
                    horizontalEdges = gameState.horizontalEdges.map { row -> row.map { it.crossPlatformOptionalPlayer() } },
                    verticalEdges = gameState.verticalEdges.map { row -> row.map { it.crossPlatformOptionalPlayer() } },
                    claimedBoxes = gameState.boxes.map { row -> row.map { it.crossPlatformOptionalPlayer() } },
                    currentPlayer = gameState.current.crossPlatformPlayer(),
                    recentMoves = gameState.recentMoves.map { it.toGameMoveRecord() },
                )
            }
        }
    }
    val playerModeState = remember { mutableStateOf(PlayerMode.entries.firstOrNull { it.name == restoredState?.playerMode } ?: PlayerMode.OnePlayer) }
    var playerMode by playerModeState
    val gameModeState = remember { mutableStateOf(GameModeOption.entries.firstOrNull { it.name == restoredState?.gameMode } ?: GameModeOption.Default) }
    var gameMode by gameModeState
    val difficultyState = remember { mutableStateOf(AIDifficulty.entries.firstOrNull { it.name == restoredState?.difficulty } ?: AIDifficulty.Normal) }
    var difficulty by difficultyState
    // Saved names are normalized with the matching default as fallback, and "Player 1" or "Player
    // 2" is also used when no name was saved.
    val playerOneNameState = remember { mutableStateOf(restoredState?.playerOneName?.normalizedPlayerName("Player 1") ?: "Player 1") }
    var playerOneName by playerOneNameState
    val playerTwoNameState = remember { mutableStateOf(restoredState?.playerTwoName?.normalizedPlayerName("Player 2") ?: "Player 2") }
    var playerTwoName by playerTwoNameState
    val renameTargetState = remember { mutableStateOf<Player?>(null) }
    var renameTarget by renameTargetState
    val renameDraftState = remember { mutableStateOf("") }
    var renameDraft by renameDraftState
    val inGameSoundsEnabledState = remember { mutableStateOf(restoredState?.inGameSoundsEnabled ?: true) }
    var inGameSoundsEnabled by inGameSoundsEnabledState
    val inGameSoundsVolumeState = remember { mutableStateOf(restoredState?.inGameSoundsVolume ?: 0.30f) }
    var inGameSoundsVolume by inGameSoundsVolumeState
    val inGameMusicEnabledState = remember { mutableStateOf(restoredState?.inGameMusicEnabled ?: true) }
    var inGameMusicEnabled by inGameMusicEnabledState
    val selectedBackgroundState = remember { mutableStateOf(restoredBackground) }
    var selectedBackground by selectedBackgroundState
    val customPhotoSlotURIsState = remember {
        mutableStateOf(
            listOf(
                restoredState?.customPhotoSlot0URI,
                restoredState?.customPhotoSlot1URI,
                restoredState?.customPhotoSlot2URI,
            ),
        )
    }
    var customPhotoSlotURIs by customPhotoSlotURIsState
    // The saved slot is kept only when it is in 0..2 and that slot still has a URI. For example, a
    // saved slot 1 whose `customPhotoSlot1URI` is null restores as no selection.
    val selectedCustomPhotoSlotState = remember {
        mutableStateOf(
            restoredState?.selectedCustomPhotoSlot
                ?.takeIf { it in 0..2 }
                ?.takeIf { customPhotoSlotURIs.getOrNull(it) != null }
        )
    }
    var selectedCustomPhotoSlot by selectedCustomPhotoSlotState
    val analyticsState = remember { mutableStateOf(restoredState?.analytics ?: PigLifetimeAnalytics()) }
    var analytics by analyticsState
    val showStatsState = remember { mutableStateOf(restoredState?.showStats ?: false) }
    var showStats by showStatsState
    val completedGames = analytics.completedGames
    // A restored board whose boxes are all owned is a game that was already finished and counted,
    // so this starts as true and the analytics effect does not record it a second time.
    val recordedCurrentGameState = remember { mutableStateOf(restoredGameState?.boxes?.all { row -> row.all { it != null } } ?: false) }
    var recordedCurrentGame by recordedCurrentGameState
    // A restored demo goes on: the WOPR loop runs again for the restored Demo mode.
    val woprActiveState = remember { mutableStateOf(playerMode == PlayerMode.Demo) }
    var woprActive by woprActiveState
    val mapsRecenterRequestState = remember { mutableStateOf(0) }
    var mapsRecenterRequest by mapsRecenterRequestState
    val nasaAPODRefreshRequestState = remember { mutableStateOf(0) }
    var nasaAPODRefreshRequest by nasaAPODRefreshRequestState
    val showNewMatchState = remember { mutableStateOf(restoredState?.showNewMatch ?: true) }
    var showNewMatch by showNewMatchState
    // Keyed on the launch flag, so a new value of `openSettingsOnLaunch` resets the settings
    // visibility to that value.
    val showSettingsState = remember(openSettingsOnLaunch) { mutableStateOf(openSettingsOnLaunch) }
    var showSettings by showSettingsState
    // The themes link opens settings on the board themes; once they close, the Settings button
    // opens them at Root again.
    var openSettingsRoute by remember(openSettingsOnLaunch) { mutableStateOf(if (openSettingsOnLaunch) SettingsRoute.BoardThemes else SettingsRoute.Root) }
    LaunchedEffect(showSettings) { if (!showSettings) openSettingsRoute = SettingsRoute.Root }
    val remoteMatchEndNoticeState = remember { mutableStateOf<String?>(null) }
    var remoteMatchEndNotice by remoteMatchEndNoticeState
    val localModeBeforeRemotePlayState = remember { mutableStateOf<PlayerMode?>(null) }
    var localModeBeforeRemotePlay by localModeBeforeRemotePlayState
    val localGameModeBeforeRemotePlayState = remember { mutableStateOf<GameModeOption?>(null) }
    var localGameModeBeforeRemotePlay by localGameModeBeforeRemotePlayState
    val localDifficultyBeforeRemotePlayState = remember { mutableStateOf<AIDifficulty?>(null) }
    var localDifficultyBeforeRemotePlay by localDifficultyBeforeRemotePlayState
    val soundPlayer = rememberPigSoundPlayer()
    val soundPreviewThrottle = remember { PigSoundPreviewThrottle() }
    val musicController = rememberPigMusicController()
    val shareController = rememberPigShareController()
    val crossPlatformController = rememberCrossPlatformMultiplayerController()
    // Because this is fixed at true, music playback below follows `inGameMusicEnabled` alone.
    val showPaidFeatures = true
    val coroutineScope = rememberCoroutineScope()
    // The UI, the save effect and the analytics effect read the game only through this copy, so
    // every block below that changes the game ends by calling `refresh()`.
    val snapshotState = remember { mutableStateOf(game.snapshot()) }
    var snapshot by snapshotState
    val weatherThemeSnapshot = rememberWeatherThemeSnapshot(
        active = selectedTheme == PigBoardTheme.Weather,
    )
    val nasaAPODBackground = rememberNASAAPODBackground(
        active = selectedTheme == PigBoardTheme.NASAAPOD,
        refreshRequest = nasaAPODRefreshRequest,
    )

    fun refresh() {
        snapshot = game.snapshot()
    }

    // These calls run on every recomposition, so the game's difficulty, demo flag and AI flag
    // always follow the current `playerMode` and `difficulty` values. One-player and demo modes
    // both enable the AI.
    game.difficulty = difficulty
    game.demoMode = playerMode == PlayerMode.Demo
    game.aiEnabled = playerMode == PlayerMode.OnePlayer || playerMode == PlayerMode.Demo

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
                ).encodePersistentState(),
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
                game.demoMode = true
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
    // set below. The board is then reset as not yet counted, and the UI is forced into a plain
    // two-player match.
    crossPlatformController.onSessionActivated = { _, _ ->
        captureLocalSettingsBeforeRemotePlayIfNeeded(
            localModeBeforeRemotePlayState, playerModeState, localGameModeBeforeRemotePlayState,
            gameModeState, localDifficultyBeforeRemotePlayState, difficultyState,
        )
        game.reset(11)
        recordedCurrentGame = false
        game.demoMode = false
        playerMode = PlayerMode.TwoPlayers
        gameMode = GameModeOption.Default
        difficulty = AIDifficulty.Normal
        showSettings = false
        showNewMatch = false
        woprActive = false
        refresh()
    }

    // When a peer connects, the host sends the current board at once; on other roles nothing is
    // sent.
    crossPlatformController.onPeerConnected = {
        sendCrossPlatformSnapshotIfHosting(
            crossPlatformController, crossPlatformController.state, game, selectedThemeState,
            playerOneNameState, playerTwoNameState, customThemeBackgroundState, customThemeDotsState,
        )
    }

    // Every packet is read by its kind in handleCrossPlatformPacket.
    crossPlatformController.onPacketReceived = { packet ->
        handleCrossPlatformPacket(
            crossPlatformController = crossPlatformController,
            crossPlatformState = crossPlatformController.state,
            game = game,
            selectedBoardThemeState = selectedThemeState,
            playerOneNameState = playerOneNameState,
            playerTwoNameState = playerTwoNameState,
            customThemeBackgroundState = customThemeBackgroundState,
            customThemeDotsState = customThemeDotsState,
            selectedBackgroundState = selectedBackgroundState,
            selectedCustomPhotoSlotState = selectedCustomPhotoSlotState,
            modeState = playerModeState,
            snapshotState = snapshotState,
            remoteMatchEndNoticeState = remoteMatchEndNoticeState,
            showNewMatchState = showNewMatchState,
            localModeBeforeRemotePlayState = localModeBeforeRemotePlayState,
            localGameModeBeforeRemotePlayState = localGameModeBeforeRemotePlayState,
            localDifficultyBeforeRemotePlayState = localDifficultyBeforeRemotePlayState,
            gameModeState = gameModeState,
            difficultyState = difficultyState,
            packet = packet,
        )
    }

    // Ends the session like a quit packet: it shows the given message or the default, hides the
    // new-match screen and restores the local modes.
    crossPlatformController.onSessionEnded = { message ->
        remoteMatchEndNotice = message ?: "The remote match ended."
        showNewMatch = false
        restoreLocalSettingsAfterRemotePlayIfNeeded(
            game, localModeBeforeRemotePlayState, localGameModeBeforeRemotePlayState,
            localDifficultyBeforeRemotePlayState, playerModeState, gameModeState, difficultyState, snapshotState,
        )
    }

    // The Material parts (settings, dialogs) follow the palette's darkness.
    MaterialTheme(colorScheme = if (palette.isDark) darkColorScheme() else lightColorScheme()) {
        PigAppContent(
            palette = palette,
            soundPlayer = soundPlayer,
            soundBank = soundBank,
            crossPlatformController = crossPlatformController,
            crossPlatformState = crossPlatformController.state,
            game = game,
            fonts = fonts,
            soundPreviewThrottle = soundPreviewThrottle,
            musicController = musicController,
            favoriteBoardThemesState = favoriteBoardThemesState,
            boardThemeFavoritesStore = boardThemeFavoritesStore,
            showSettingsState = showSettingsState,
            buildInfo = buildInfo,
            completedGames = completedGames,
            persistentStateStore = persistentStateStore,
            appearanceState = appearanceState,
            inGameSoundsEnabledState = inGameSoundsEnabledState,
            inGameSoundsVolumeState = inGameSoundsVolumeState,
            gameModeState = gameModeState,
            difficultyState = difficultyState,
            inGameMusicEnabledState = inGameMusicEnabledState,
            selectedBoardThemeState = selectedThemeState,
            randomBoardThemeOnNewGameState = randomBoardThemeOnNewGameState,
            nasaAPODRefreshRequestState = nasaAPODRefreshRequestState,
            selectedBackgroundState = selectedBackgroundState,
            selectedCustomPhotoSlotState = selectedCustomPhotoSlotState,
            customThemeBackgroundState = customThemeBackgroundState,
            customThemeDotsState = customThemeDotsState,
            localModeBeforeRemotePlayState = localModeBeforeRemotePlayState,
            modeState = playerModeState,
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
            weatherThemeSnapshot = weatherThemeSnapshot,
            nasaAPODBackground = nasaAPODBackground,
            mapsRecenterRequestState = mapsRecenterRequestState,
            showPaidFeatures = showPaidFeatures,
            shareController = shareController,
            renameTargetState = renameTargetState,
            renameDraftState = renameDraftState,
            coroutineScope = coroutineScope,
            controllerCommandState = PigAndroidGameControllerInput.command,
            remoteMatchEndNoticeState = remoteMatchEndNoticeState,
            openSettingsRoute = openSettingsRoute,
        )
    }

    // Shown only while `renameTarget` is set; drafts are cut to 24 characters as they are typed.
    // On save the draft is normalized, with the player's default name as fallback, before being
    // stored on the matching player. The dialog then closes.
    renameTarget?.let { player ->
        PlayerRenameDialog(
            player = player,
            value = renameDraft,
            fonts = fonts,
            onValueChange = { renameDraft = it.take(24) },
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

/*
 * Top-level internal handlers that settings and menu controls call, each taking Compose
 * MutableState holders and service objects as parameters rather than holding any state of its own.
 * Each handler writes new values into those holders so the UI recomposes, and calls the sound
 * player, music controller, favorites store, game or persistent store as needed. Most handlers
 * first play the interface click through playInterfaceSound and only then make their change.
 * Order matters where a later step reads earlier writes; for example, refresh runs only
 * after the game has been reset and configured.
 */
internal fun onSoundsVolumeChange(soundPreviewThrottle: PigSoundPreviewThrottle, soundPlayer: PigSoundPlayer, soundBank: PigSoundBank, inGameSoundsVolume: MutableState<Float>, inGameSoundsEnabled: MutableState<Boolean>, volume: Float) {
    // The slider value goes through pigSoundGain, so the stored volume is the shaped gain rather
    // than the raw input, and the preview plays at that same gain.
    val newVolume = pigSoundGain(volume)
    inGameSoundsVolume.value = newVolume
    // Because of short-circuiting, shouldPlay() is only consulted while sounds are enabled, so a
    // disabled state never touches the throttle.
    if (inGameSoundsEnabled.value && soundPreviewThrottle.shouldPlay()) {
        soundPlayer.playInterface(soundBank, newVolume)
    }
}

internal fun onChooseMusicTrack(musicController: PigMusicController, soundPlayer: PigSoundPlayer, soundBank: PigSoundBank, inGameSoundsEnabled: MutableState<Boolean>, inGameSoundsVolume: MutableState<Float>) {
    // The click plays before the track change is handed to the music controller.
    playInterfaceSound(soundPlayer, soundBank, inGameSoundsEnabled, inGameSoundsVolume)
    musicController.chooseTrack()
}

internal fun onClearMusicTrack(musicController: PigMusicController, soundPlayer: PigSoundPlayer, soundBank: PigSoundBank, inGameSoundsEnabled: MutableState<Boolean>, inGameSoundsVolume: MutableState<Float>) {
    // The click plays before the music controller drops its current selection.
    playInterfaceSound(soundPlayer, soundBank, inGameSoundsEnabled, inGameSoundsVolume)
    musicController.clearSelection()
}

internal fun onToggleFavoriteBoardTheme(boardThemeFavoritesStore: PigBoardThemeFavoritesStore, soundPlayer: PigSoundPlayer, soundBank: PigSoundBank, inGameSoundsEnabled: MutableState<Boolean>, inGameSoundsVolume: MutableState<Float>, favoriteBoardThemes: MutableState<Set<PigBoardTheme>>, theme: PigBoardTheme) {
    playInterfaceSound(soundPlayer, soundBank, inGameSoundsEnabled, inGameSoundsVolume)
    // Membership flips: with {Default}, toggling Terminal gives {Default, Terminal}, and toggling
    // it again gives {Default}. A new set is assigned instead of being mutated, which is what lets
    // the MutableState register the change.
    favoriteBoardThemes.value = if (favoriteBoardThemes.value.contains(theme)) favoriteBoardThemes.value - theme else favoriteBoardThemes.value + theme
    // The whole updated set is saved after every toggle, so the store always mirrors the in-memory
    // favorites.
    boardThemeFavoritesStore.save(favoriteBoardThemes.value)
}

// Starts the PigBot self-play demo on the terminal board theme.
internal fun onStartWoprDemo(game: DotsAndBoxesGame, soundPlayer: PigSoundPlayer, soundBank: PigSoundBank, inGameSoundsEnabled: MutableState<Boolean>, inGameSoundsVolume: MutableState<Float>, showSettings: MutableState<Boolean>, showNewMatch: MutableState<Boolean>, mode: MutableState<PlayerMode>, gameMode: MutableState<GameModeOption>, difficulty: MutableState<AIDifficulty>, selectedBoardTheme: MutableState<PigBoardTheme>, selectedBackground: MutableState<PigBackground?>, selectedCustomPhotoSlot: MutableState<Int?>, recordedCurrentGame: MutableState<Boolean>, snapshot: MutableState<GameSnapshot>, woprActive: MutableState<Boolean>) {
    playInterfaceSound(soundPlayer, soundBank, inGameSoundsEnabled, inGameSoundsVolume)
    showSettings.value = false
    showNewMatch.value = false
    mode.value = PlayerMode.Demo
    gameMode.value = GameModeOption.PigBot
    difficulty.value = AIDifficulty.SuperHard
    // The theme goes through selectBoardTheme, which also receives the background and custom
    // photo slot states.
    selectBoardTheme(selectedBoardTheme, selectedBackground, selectedCustomPhotoSlot, PigBoardTheme.Terminal)
    game.reset(11)
    // Demo mode is switched on and AI play off after the reset, so the refreshed snapshot reflects
    // the fresh board in its demo configuration.
    game.demoMode = true
    game.aiEnabled = false
    // The new demo game is marked as not yet recorded.
    recordedCurrentGame.value = false
    refresh(game, snapshot)
    // woprActive is raised last, after the snapshot already shows the demo board.
    woprActive.value = true
}

// Restores every setting to its default, clears the saved state and reopens the new-match screen.
internal fun onResetAllSettings(boardThemeFavoritesStore: PigBoardThemeFavoritesStore, musicController: PigMusicController, game: DotsAndBoxesGame, persistentStateStore: PigPersistentStateStore, appearance: MutableState<AppAppearance>, selectedBoardTheme: MutableState<PigBoardTheme>, randomBoardThemeOnNewGame: MutableState<Boolean>, customThemeBackground: MutableState<Color>, customThemeDots: MutableState<Color>, favoriteBoardThemes: MutableState<Set<PigBoardTheme>>, mode: MutableState<PlayerMode>, gameMode: MutableState<GameModeOption>, difficulty: MutableState<AIDifficulty>, inGameSoundsEnabled: MutableState<Boolean>, inGameSoundsVolume: MutableState<Float>, inGameMusicEnabled: MutableState<Boolean>, selectedBackground: MutableState<PigBackground?>, customPhotoSlotURIs: MutableState<List<String?>>, selectedCustomPhotoSlot: MutableState<Int?>, playerOneName: MutableState<String>, playerTwoName: MutableState<String>, showStats: MutableState<Boolean>, analytics: MutableState<PigLifetimeAnalytics>, recordedCurrentGame: MutableState<Boolean>, woprActive: MutableState<Boolean>, snapshot: MutableState<GameSnapshot>, showSettings: MutableState<Boolean>, showNewMatch: MutableState<Boolean>) {
    appearance.value = AppAppearance.System
    selectedBoardTheme.value = PigBoardTheme.Default
    randomBoardThemeOnNewGame.value = false
    customThemeBackground.value = Color.White
    customThemeDots.value = Color.Black
    favoriteBoardThemes.value = emptySet()
    // Favorites live in their own store, so they are saved empty here in addition to the general
    // clear below.
    boardThemeFavoritesStore.save(emptySet())
    mode.value = PlayerMode.OnePlayer
    gameMode.value = GameModeOption.Default
    difficulty.value = AIDifficulty.Normal
    inGameSoundsEnabled.value = true
    inGameSoundsVolume.value = 0.3f
    inGameMusicEnabled.value = true
    selectedBackground.value = null
    clearCustomPhotoSlots(customPhotoSlotURIs, selectedCustomPhotoSlot)
    playerOneName.value = "Player 1"
    playerTwoName.value = "Player 2"
    showStats.value = false
    analytics.value = PigLifetimeAnalytics()
    recordedCurrentGame.value = false
    woprActive.value = false
    musicController.clearSelection()
    // Reset, demo mode off and AI on reverse the game setup that onStartWoprDemo applies.
    game.reset(11)
    game.demoMode = false
    game.aiEnabled = true
    refresh(game, snapshot)
    // The persistent store is cleared only after every state holder has its default value.
    persistentStateStore.clear()
    showSettings.value = false
    // Settings close and the new-match screen opens, so the user starts from the defaults that
    // were just applied.
    showNewMatch.value = true
}

/*
 * Folds a finished game into lifetime player-one analytics and defines two dialogs that block
 * until a button is pressed. `recordCompletedGame` returns an updated copy rather than changing
 * the receiver: each snapshot adds to the running totals, and the best-so-far fields can only
 * rise. It replays `recentMoves` in order to find comebacks, and it uses `bestClaimChain` to find
 * player one's longest run of consecutive claims. Each dialog reports user choices only through
 * its callbacks.
 */
/**
 * Ignores taps outside the dialog, so the user must choose a button. The body shows one accept
 * button per pending request, or else a single stop button.
 */
@Composable
fun CrossPlatformSetupDialog(
    session: CrossPlatformSessionState,
    pendingRequests: List<CrossPlatformPendingJoinRequest>,
    onAcceptPendingJoin: (String) -> Unit,
    onDeclineAllPendingJoins: () -> Unit,
    onStop: () -> Unit
) {
    AlertDialog(
        onDismissRequest = {},
        title = { Text(session.statusMessage) },
        text = {
            if (pendingRequests.isNotEmpty()) {
                Column {
                    pendingRequests.forEach { request ->
                        TextButton(onClick = { onAcceptPendingJoin(request.id) }) {
                            Text("Play with ${request.displayName}")
                        }
                    }
                }
            } else {
                TextButton(onClick = onStop) {
                    // The stop label depends only on the role: Hosting reads "Stop Hosting", and
                    // every other role reads "Stop Searching".
                    Text(if (session.role == CrossPlatformRole.Hosting) "Stop Hosting" else "Stop Searching")
                }
            }
        },
        confirmButton = {
            TextButton(
                onClick = onDeclineAllPendingJoins,
                content = { Text("Deny All") }
            )
        },
        dismissButton = {
            if (pendingRequests.isNotEmpty()) {
                // Cancel appears only while requests are listed, because otherwise the body
                // already offers the same `onStop` action.
                TextButton(onClick = onStop) { Text("Cancel") }
            }
        }
    )
}

@Composable
fun RemoteMatchEndedDialog(
    message: String,
    onOk: () -> Unit
) {
    // The dismiss request is a no-op, so only OK closes this dialog through `onOk`.
    AlertDialog(
        onDismissRequest = {},
        confirmButton = {
            TextButton(onClick = onOk, content = { Text("OK") })
        },
        title = { Text("Match Ended") },
        text = { Text(message) }
    )
}

private fun PigLifetimeAnalytics.recordCompletedGame(snapshot: GameSnapshot): PigLifetimeAnalytics {
    val playerOneWon = snapshot.winner == Player.ONE
    val playerOneLost = snapshot.winner == Player.TWO
    // Clamped at zero, so a loss or draw never lowers `largestWinMargin`; for example, 12 to 9
    // gives 3, and 9 to 12 gives 0.
    val margin = (snapshot.playerOneScore - snapshot.playerTwoScore).coerceAtLeast(0)
    val playerOneMoves = snapshot.recentMoves.filter { it.player == Player.ONE }
    var runningPlayerOneScore = 0
    var runningPlayerTwoScore = 0
    var playerOneTrailed = false
    // Scores are rebuilt move by move to see whether player one ever fell behind. For example, if
    // player two claims 2 first, the check 0 < 2 sets the flag, and a later win counts as a
    // comeback.
    snapshot.recentMoves.forEach { move ->
        if (move.player == Player.ONE) {
            runningPlayerOneScore += move.claimedBoxes
        } else {
            runningPlayerTwoScore += move.claimedBoxes
        }
        if (runningPlayerOneScore < runningPlayerTwoScore) {
            playerOneTrailed = true
        }
    }
    return copy(
        completedGames = completedGames + 1,
        playerOneWins = playerOneWins + if (playerOneWon) 1 else 0,
        playerOneLosses = playerOneLosses + if (playerOneLost) 1 else 0,
        draws = draws + if (snapshot.winner == null) 1 else 0,
        playerOneBoxesClaimed = playerOneBoxesClaimed + snapshot.playerOneScore,
        totalMovesInCompletedGames = totalMovesInCompletedGames + snapshot.recentMoves.size,
        largestWinMargin = max(largestWinMargin, margin),
        longestCompletedGameMoves = max(longestCompletedGameMoves, snapshot.recentMoves.size),
        bestClaimChain = max(bestClaimChain, playerOneMoves.bestClaimChain()),
        comebackWins = comebackWins + if (playerOneWon && playerOneTrailed) 1 else 0,
        highestWinningScore = if (playerOneWon) {
            max(highestWinningScore, snapshot.playerOneScore)
        } else {
            highestWinningScore
        },
        // A negative lowest losing score means no loss has been recorded yet.
        lowestLosingScore = if (!playerOneLost) {
            lowestLosingScore
        } else if (lowestLosingScore < 0) {
            snapshot.playerOneScore
        } else {
            min(lowestLosingScore, snapshot.playerOneScore)
        }
    )
}

/**
 * Sums claims over each unbroken run of claiming moves and resets to zero on a move with no claim.
 * For example, claims 2, 2, 0, 3 give runs of 4 and 3, so the result is 4; an empty list gives 0.
 */
private fun List<MoveRecord>.bestClaimChain(): Int {
    var best = 0
    var current = 0
    forEach { move ->
        if (move.claimedBoxes > 0) {
            current += move.claimedBoxes
            best = max(best, current)
        } else {
            current = 0
        }
    }
    return best
}

/*
 * Shows a modal dialog for renaming one of two players. It keeps no state: the caller supplies the
 * typed text as value, and edits, saves and dismissals go back through callbacks.
 */
@Composable
private fun PlayerRenameDialog(
    player: Player,
    value: String,
    fonts: PigFonts,
    onValueChange: (String) -> Unit,
    onDismiss: () -> Unit,
    onSave: () -> Unit,
) {
    // Any player other than ONE is labelled "Player 2". The label is used in both the dialog title
    // and the text field.
    val title = when (player) {
        Player.ONE -> "Player 1"
        else -> "Player 2"
    }
    // Tapping outside the dialog and pressing Cancel both call onDismiss. onSave takes no
    // argument, so the caller saves the text it already holds.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onSave) {
                Text("Save", fontWeight = FontWeight.Bold, fontFamily = fonts.settings)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("Cancel", fontFamily = fonts.settings)
            }
        },
        title = {
            Text(
                "Rename $title",
                fontWeight = FontWeight.Bold,
                fontFamily = fonts.settings,
            )
        },
        text = {
            OutlinedTextField(
                value = value,
                onValueChange = onValueChange,
                label = { Text(title, fontFamily = fonts.settings) },
                singleLine = true,
            )
        },
    )
}

/*
 * Renders two composables: a stats panel that puts the current game's score, box progress
 * and move count beside lifetime win, loss and draw totals, and a full-screen backdrop that paints
 * the palette's app background and hands drawing to GameThemeBackdropContent. Neither keeps state.
 * Both read only the snapshot, analytics, palette, fonts and theme values passed in by the caller.
 */
@Composable
fun StatsOverlay(
    snapshot: GameSnapshot,
    displayNames: PlayerDisplayNames,
    analytics: PigLifetimeAnalytics,
    palette: PigPalette,
    fonts: PigFonts,
    modifier: Modifier = Modifier
) {
    // A board of size points per side has (size - 1) squared boxes, so size 5 gives 4 * 4 = 16.
    val totalBoxes = (snapshot.size - 1) * (snapshot.size - 1)
    // Each point scored counts as one claimed box, so scores of 3 and 4 show as 7/16.
    val claimedBoxes = snapshot.playerOneScore + snapshot.playerTwoScore
    // Width is capped at 430dp. The clip comes before the translucent background so the fill
    // follows the rounded corners, and padding comes last so it insets the text inside the border.
    Column(
        modifier = modifier
            .widthIn(max = 430.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(palette.panelBackground.copy(alpha = 0.94f))
            .border(1.dp, palette.panelBorder, RoundedCornerShape(8.dp))
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            "STATS",
            color = palette.primaryText,
            fontFamily = fonts.settings,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleSmall
        )
        Text(
            "${displayNames.playerOne} ${snapshot.playerOneScore}  |  ${displayNames.playerTwo} ${snapshot.playerTwoScore}  |  $claimedBoxes/$totalBoxes boxes",
            color = palette.primaryText,
            fontFamily = fonts.settings,
            style = MaterialTheme.typography.bodySmall
        )
        // The move count is the size of recentMoves. The W, L and D figures are counted from
        // player one's side.
        Text(
            "${snapshot.recentMoves.size} moves this game  |  ${analytics.completedGames} completed  |  W ${analytics.playerOneWins} / L ${analytics.playerOneLosses} / D ${analytics.draws}",
            color = palette.secondaryText,
            fontFamily = fonts.settings,
            style = MaterialTheme.typography.labelSmall
        )
    }
}

@Composable
fun GameThemeBackdrop(
    theme: PigBoardTheme,
    palette: PigPalette,
    weather: WeatherThemeSnapshot,
    selectedBackground: PigBackground?,
    selectedCustomPhotoURI: String?,
    nasaAPODBackground: NASAAPODBackground,
    mapsRecenterRequest: Int
) {
    // clipToBounds stops backdrop children from drawing past the filled area.
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .clipToBounds()
            .background(palette.appBackground)
    ) {
        // Passing this hands on the BoxWithConstraints scope, so the content can read maxWidth and
        // maxHeight. The arguments follow the helper's order, which differs from this function's
        // parameter order.
        GameThemeBackdropContent(theme, selectedBackground, selectedCustomPhotoURI, weather, palette, nasaAPODBackground, mapsRecenterRequest)
    }
}

/*
 * Draws the full-screen backdrop behind the game board, picking one source in priority order: a
 * stock background the user chose, a custom photo, the weather plate, the NASA picture-of-the-day
 * bitmap, or theme artwork, with a canvas-drawn backdrop when none of these exists. Map, radar and
 * see-through themes hand drawing to a platform backdrop instead. A clock refreshed each minute
 * feeds the seasonal artwork; the New Year's overlay ticks each second. Infinite transitions
 * animate the aquarium and aura looks, and device tilt shifts image layers. Shading and seasonal overlays are drawn
 * last so they sit on top.
 */
// Backdrop content for the game theme: picks the artwork, runs the seasonal and
// animated backgrounds, and draws the overlays.
@Composable
private fun BoxWithConstraintsScope.GameThemeBackdropContent(
    theme: PigBoardTheme,
    selectedBackground: PigBackground?,
    selectedCustomPhotoURI: String?,
    weather: WeatherThemeSnapshot,
    palette: PigPalette,
    nasaAPODBackground: NASAAPODBackground,
    mapsRecenterRequest: Int
) {
    // Compares the dp bounds of the surrounding box; the result steers both the artwork choice and
    // the Chicago rotation.
    val isLandscape = maxWidth > maxHeight
    // Keyed on theme like the effect below, so a theme change both resets the clock and restarts
    // the refresh loop.
    var seasonalClock by remember(theme) { mutableStateOf(currentPigClockTime()) }
    // Keeps the seasonal clock current while the theme is shown.
    LaunchedEffect(theme) {
        while (true) {
            // Only the hour is read for the seasonal phase, so a phase change can show up to a
            // minute late; the loop ends when the effect is cancelled.
            delay(60_000L)
            seasonalClock = currentPigClockTime()
        }
    }
    val seasonalPhase = seasonalBackgroundPhase(seasonalClock.hour)
    // Branch order is the priority: a stock choice beats a custom photo, and a custom photo yields
    // null artwork so the photo branch further down draws it.
    val artwork = when {
        selectedBackground != null -> selectedBackground.resource
        selectedCustomPhotoURI != null -> null
        theme == PigBoardTheme.Weather -> weatherBackgroundPlate(weather)
        else -> theme.artworkResource(palette.isDark, isLandscape, seasonalPhase)
    }
    // The bitmap may still be null, for example before it is loaded; then the canvas fallback
    // draws instead.
    val nasaBitmap = if (
        selectedBackground == null &&
        selectedCustomPhotoURI == null &&
        theme == PigBoardTheme.NASAAPOD
    ) nasaAPODBackground.bitmap else null

    // Tilt motion is only tracked when an image layer exists; canvas-drawn backdrops stay still.
    val parallax = rememberBackgroundParallaxMotion(
        artwork != null || nasaBitmap != null || selectedCustomPhotoURI != null
    )
    val animateAquariumBackdrop =
        selectedBackground == null && selectedCustomPhotoURI == null && theme == PigBoardTheme.Aquarium
    // The transition exists in composition only while this flag holds, so leaving the aquarium
    // theme drops it and progress falls back to 0.
    val aquariumBubbleProgress = if (animateAquariumBackdrop) {
        val transition = rememberInfiniteTransition(label = "aquarium-bubbles")
        val progress by transition.animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 12_000, easing = LinearEasing),
                repeatMode = RepeatMode.Restart
            ),
            label = "aquarium-bubble-progress"
        )
        progress
    } else {
        0f
    }
    val animateAuraBackdrop =
        selectedBackground == null &&
            selectedCustomPhotoURI == null &&
            (theme == PigBoardTheme.Aura || theme == PigBoardTheme.Arcade || theme == PigBoardTheme.USA)
    // One 25.6 s linear cycle serves Aura, Arcade and USA; the value reaches drawing only through
    // the canvas fallback.
    val auraAnimationProgress = if (animateAuraBackdrop) {
        val transition = rememberInfiniteTransition(label = "aura-gradient")
        val progress by transition.animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 25_600, easing = LinearEasing),
                repeatMode = RepeatMode.Restart
            ),
            label = "aura-gradient-progress"
        )
        progress
    } else {
        0f
    }
    val density = LocalDensity.current
    // Roll and pitch scale this distance; a roll of 0.5 at density 2 gives 16 dp × 2 × 0.5 = 16 px
    // of shift.
    val parallaxIntensityPx = with(density) { 16.dp.toPx() }
    val imageModifier = Modifier
        .fillMaxSize()
        .graphicsLayer {
            // Enlarging by 5% while tilting pushes the edges outward, e.g. a 1080 px wide layer
            // gains 27 px on each side to absorb the shift.
            val scale = if (parallax.isActive) 1.05f else 1f
            scaleX = scale
            scaleY = scale
            translationX = parallax.normalizedRoll * parallaxIntensityPx
            translationY = parallax.normalizedPitch * parallaxIntensityPx
        }

    // This test and the next are exact opposites, so exactly one of the platform backdrop or the
    // image/canvas path is drawn.
    if (theme == PigBoardTheme.SeeThrough || theme == PigBoardTheme.LiveRadar || isMapBackedTheme(theme)) {
        PlatformThemeBackdrop(
            theme,
            palette.isDark,
            mapsRecenterRequest,
            Modifier.fillMaxSize()
        )
    }
    if (theme != PigBoardTheme.SeeThrough && theme != PigBoardTheme.LiveRadar && !isMapBackedTheme(theme)) {
        if (selectedCustomPhotoURI != null) {
            // Takes the shared image modifier, so a custom photo also gets the tilt shift and
            // scale.
            PlatformCustomPhotoBackdrop(selectedCustomPhotoURI, imageModifier)
        } else if (artwork == null) {
            if (nasaBitmap != null) {
                Image(
                    bitmap = nasaBitmap,
                    contentDescription = null,
                    modifier = imageModifier,
                    contentScale = ContentScale.Crop
                )
            } else {
                Canvas(modifier = Modifier.fillMaxSize()) {
                    drawThemeBackdrop(theme, palette, weather, auraAnimationProgress)
                }
            }
        } else {
            // Only the theme's own Chicago art rotates; a stock background chosen under that theme
            // does not.
            val isRotatedChicagoBackdrop =
                selectedBackground == null && theme == PigBoardTheme.Chicago && isLandscape
            // Eases between 0 and 90 degrees over 420 ms whenever the orientation flips.
            val chicagoRotation by animateFloatAsState(
                targetValue = if (isRotatedChicagoBackdrop) 90f else 0f,
                animationSpec = tween(durationMillis = 420),
                label = "chicago-orientation"
            )
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Image(
                    painter = painterResource(artwork),
                    contentDescription = null,
                    modifier = if (isRotatedChicagoBackdrop) {
                        // Landscape Chicago art is laid out with swapped bounds and turned upright.
                        Modifier
                            .width(this@GameThemeBackdropContent.maxHeight)
                            .height(this@GameThemeBackdropContent.maxWidth)
                            .graphicsLayer {
                                val scale = if (parallax.isActive) 1.05f else 1f
                                scaleX = scale
                                scaleY = scale
                                translationX = parallax.normalizedRoll * parallaxIntensityPx
                                translationY = parallax.normalizedPitch * parallaxIntensityPx
                                rotationZ = chicagoRotation
                            }
                    } else {
                        // Still applies the rotation so the turn back to 0 animates after
                        // switching to portrait; for other themes it stays 0.
                        imageModifier.graphicsLayer {
                            rotationZ = chicagoRotation
                        }
                    },
                    alignment = if (selectedBackground == null && theme == PigBoardTheme.Aquarium) {
                        Alignment.BottomCenter
                    } else {
                        Alignment.Center
                    },
                    contentScale = ContentScale.Crop
                )
            }
        }
    }

    // The canvas layers and shading go only over image layers; the gradient darkens top and
    // bottom, e.g. 0.16 and 0.28 alpha in dark mode versus 0.04 and 0.12 in light.
    if (artwork != null || nasaBitmap != null || selectedCustomPhotoURI != null) {
        Canvas(modifier = Modifier.fillMaxSize()) {
            // Weather and aquarium effects appear only over the theme's own art, never over a
            // user's choice.
            if (theme == PigBoardTheme.Weather && selectedBackground == null && selectedCustomPhotoURI == null) {
                drawWeatherBackdrop(weather, palette)
            }
            if (theme == PigBoardTheme.Aquarium && selectedBackground == null && selectedCustomPhotoURI == null) {
                drawAquariumBackdrop(palette, aquariumBubbleProgress)
            }
            drawRect(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        Color.Black.copy(alpha = if (palette.isDark) 0.16f else 0.04f),
                        Color.Transparent,
                        Color.Black.copy(alpha = if (palette.isDark) 0.28f else 0.12f)
                    )
                )
            )
        }
    }
    // The badge shows seconds, so seasonalClockTicker refreshes its clock once a second.
    if (theme == PigBoardTheme.NewYearsEve && selectedBackground == null && selectedCustomPhotoURI == null) {
        val badgeClock = remember { mutableStateOf<PigClockTime?>(seasonalClock) }
        LaunchedEffect(Unit) { seasonalClockTicker(badgeClock) }
        NewYearsClockTowerOverlay(badgeClock.value ?: seasonalClock)
    }
    // Unlike the other overlays, the leaves show even over a stock background or custom photo.
    if (theme == PigBoardTheme.FallHolidays) {
        SeasonalLeafOverlay()
    }
}

/*
 * Draws a clock badge at the top center of the screen. It shows the given time in 12-hour form.
 * During the last 30 seconds of December 31st it adds a countdown to midnight, which grows over
 * the last ten seconds. The date comes from currentPigCalendarDate(), while hour, minute and
 * second come from the passed PigClockTime.
 */
@Composable
private fun NewYearsClockTowerOverlay(clock: PigClockTime) {
    val today = currentPigCalendarDate()
    // Countdown only during the last 30 seconds of December 31st.
    val secondsToNewYear = if (today.month == 12 && today.day == 31 && clock.hour == 23 && clock.minute == 59 && clock.second >= 30) {
        // At 23:59:30 this gives 30 and at 23:59:59 it gives 1, so the countdown never shows 0.
        60 - clock.second
    } else {
        null
    }
    // Hours 0 and 12 both reduce to 0 and are shown as 12, so 00:05:07 becomes "12:05:07 AM".
    val hour12 = clock.hour % 12
    val time = listOf(
        if (hour12 == 0) 12 else hour12,
        clock.minute,
        clock.second
    ).joinToString(":") { it.toString().padStart(2, '0') } + if (clock.hour >= 12) " PM" else " AM"
    // rush goes from 0 with ten seconds left to 1 with one second left; for example, 4 seconds
    // left gives 6/9 ≈ 0.67.
    val rush = if (secondsToNewYear != null && secondsToNewYear <= 10) {
        (10 - secondsToNewYear) / 9f
    } else {
        0f
    }
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopCenter
    ) {
        Column(
            modifier = Modifier
                .padding(top = 18.dp)
                .graphicsLayer {
                    // With rush at 1 the badge is drawn 1.18 times its size.
                    val countdownScale = if (secondsToNewYear != null) 1f + (0.18f * rush) else 1f
                    scaleX = countdownScale
                    scaleY = countdownScale
                }
                .background(
                    color = Color(0xDD101522),
                    shape = RoundedCornerShape(topStart = 30.dp, topEnd = 30.dp, bottomEnd = 8.dp, bottomStart = 8.dp)
                )
                .border(
                    width = 1.dp,
                    color = Color(0xB3F5D56A),
                    shape = RoundedCornerShape(12.dp)
                )
                .padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = time,
                color = Color(0xFFFFE99A),
                style = MaterialTheme.typography.titleMedium
            )
            if (secondsToNewYear != null) {
                Text(
                    text = secondsToNewYear.toString(),
                    color = Color(0xFFFFC52D),
                    style = if (secondsToNewYear <= 10) MaterialTheme.typography.displayLarge else MaterialTheme.typography.headlineLarge
                )
            }
        }
    }
}

/*
 * Renders the status panel that combines weather details with whose turn it is in the game. The
 * panel takes a weather snapshot, a game snapshot, a palette, fonts and player display names. When
 * the presentation is the sidebar, it hands everything to the sidebar layout. Otherwise it builds
 * a fixed-height card from stacked rows: a header, three metrics, a divider, the turn line and a
 * source footer. Colors and fonts come from the palette and font arguments, except one fixed label
 * color.
 */
// Draws the weather status panel, choosing between the sidebar layout and the compact card layout.
@Composable
fun WeatherStatusPanel(
    weather: WeatherThemeSnapshot,
    snapshot: GameSnapshot,
    palette: PigPalette,
    fonts: PigFonts,
    displayNames: PlayerDisplayNames,
    presentation: StatusPanelPresentation,
) {
    // The early return makes the sidebar layout and the card mutually exclusive, so the card code
    // below runs for every presentation other than Sidebar.
    if (presentation == StatusPanelPresentation.Sidebar) {
        WeatherSidebarPanel(weather, snapshot, palette, fonts, displayNames)
        return
    }

    // Modifier order matters here: the first padding is an outer margin outside the rounded shape.
    // Clip, background and border then draw the card, and the second padding insets the content.
    // The fixed 206dp height with SpaceBetween spreads the five children evenly from top to
    // bottom.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(206.dp)
            .padding(horizontal = 12.dp, vertical = 8.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(palette.panelBackground)
            .border(1.dp, palette.panelBorder, RoundedCornerShape(20.dp))
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            WeatherIconBadge(weather, palette)
            Spacer(Modifier.width(12.dp))
            // The weight(1f) lets the location and condition column take whatever width the badge
            // and temperature column leave. Long names are then cut with an ellipsis instead of
            // pushing the temperature off the card.
            Column(
                modifier = Modifier.weight(1f).padding(top = 2.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = weather.locationName,
                    color = palette.primaryText,
                    fontWeight = FontWeight.Bold,
                    fontFamily = fonts.settings,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleLarge,
                )
                Text(
                    text = weather.conditionDescription,
                    color = palette.secondaryText,
                    fontWeight = FontWeight.Bold,
                    fontFamily = fonts.settings,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleSmall,
                )
            }
            // This column has no weight, so it is sized to the temperature and high/low text and
            // keeps them right-aligned at the card's end.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.End,
            ) {
                Text(
                    text = weather.temperatureText,
                    color = palette.primaryText,
                    fontWeight = FontWeight.Black,
                    fontFamily = fonts.settings,
                    maxLines = 1,
                    style = MaterialTheme.typography.headlineMedium,
                )
                Text(
                    text = weather.highLowText,
                    color = palette.secondaryText,
                    fontWeight = FontWeight.Bold,
                    fontFamily = fonts.settings,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodyLarge,
                )
            }
        }

        // Each metric gets weight(1f), so each takes a third of the row. Start, Center and End
        // alignment place wind on the left, sunrise in the middle and sunset on the right.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            WeatherMetric(weather.windText, palette, fonts, Modifier.weight(1f), TextAlign.Start)
            WeatherMetric(weather.sunriseText, palette, fonts, Modifier.weight(1f), TextAlign.Center)
            WeatherMetric(weather.sunsetText, palette, fonts, Modifier.weight(1f), TextAlign.End)
        }

        // A 1dp box filled with the border color at 55% alpha acts as the divider between the
        // weather data and the turn line.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(palette.panelBorder.copy(alpha = 0.55f)),
        )

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The label color is a fixed literal rather than a palette value, so it stays the same
            // in every palette.
            Text(
                text = "WX",
                color = Color(0xFF9DD3F2),
                fontWeight = FontWeight.Black,
                fontFamily = FontFamily.Monospace,
                style = MaterialTheme.typography.bodyLarge,
            )
            Spacer(Modifier.width(8.dp))
            // The turn text comes from the game snapshot and display names. It takes the rest of
            // the row after the label and spacer, and allows two lines before ellipsizing.
            Text(
                text = currentTurnText(snapshot, displayNames),
                modifier = Modifier.weight(1f),
                color = palette.primaryText,
                fontWeight = FontWeight.Bold,
                fontFamily = fonts.settings,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = MaterialTheme.typography.bodyLarge,
            )
        }

        // The footer joins provider name and fetch time with a dash. It is dimmed to 88% alpha and
        // cut to one line.
        Text(
            text = "${weather.providerName} - ${weather.fetchedAtText}",
            color = palette.secondaryText.copy(alpha = 0.88f),
            fontWeight = FontWeight.Bold,
            fontFamily = fonts.settings,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

/*
 * Renders a terminal-style status panel for the Pig game and supplies its text, player names and
 * per-theme fonts. The panel turns a GameSnapshot and a PlayerDisplayNames into one prompt line
 * through currentTurnText. effectivePlayerNames builds those names from the board theme and the
 * player mode, and it cleans any names the user typed. gameFont maps each board theme to a font
 * family.
 */
@Composable
fun TerminalStatusPanel(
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
            playerOne = "Guest",
            playerTwo = "Server",
        )
        PigBoardTheme.QuestInSpace -> PlayerDisplayNames(
            playerOne = "Roger",
            playerTwo = "Vohaul",
        )
        PigBoardTheme.OnTheGrid -> PlayerDisplayNames(
            playerOne = if (playerOneIsComputer) "MCP" else "User",
            playerTwo = if (playerTwoIsComputer) "MCP" else "User",
        )
        else -> PlayerDisplayNames(
            playerOne = playerOneName.normalizedPlayerName("Player 1"),
            playerTwo = if (playerTwoIsComputer && playerTwoName.normalizedPlayerName("Player 2") == "Player 2") {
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

fun currentTurnText(snapshot: GameSnapshot, displayNames: PlayerDisplayNames): String {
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
fun PigBoardTheme.gameFont(fonts: PigFonts): FontFamily {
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

/*
 * Builds the score header shown above the board and maps each board theme to the kind of turn
 * pointer drawn in it. ScoreHeader reads one GameSnapshot and lays out player one's score, a
 * middle slot and player two's score in a single row. The middle slot shows the result once the
 * game is over and the turn pointer otherwise. Name taps go up through onPlayerNameClick with the
 * tapped Player. The two lookup functions are plain when-expressions over PigBoardTheme, and the
 * holiday kind gives a finer choice among themes, with Winter as its fallback.
 */
// Score header row: both player scores, with either the result text or the
// turn pointer between them.
@Composable
fun ScoreHeader(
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
                fontFamily = theme.gameFont(fonts),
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
                    player = snapshot.current,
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

/*
 * Draws a player's turn indicator on a Compose Canvas. TurnPointer picks a drawing routine from
 * the theme's pointer style and caches the draw lambda with remember, so it is rebuilt only when
 * the player, theme, color or dark flag changes. Player one's drawing is mirrored about the canvas
 * center. The pencil routine paints its layers in order: eraser, band, colored body with highlight
 * lines, wooden tip, graphite point, then an outline. Each later layer covers the earlier ones,
 * and all its geometry is given as fractions of the canvas size.
 */
@Composable
private fun TurnPointer(
    player: Player,
    theme: PigBoardTheme,
    isDark: Boolean,
    modifier: Modifier = Modifier
) {
    val color = player.color

    val onDraw = remember<DrawScope.() -> Unit>(player, theme, color, isDark) {
        {
            // Player one's pointer is mirrored horizontally so it points the other way.
            val mirror = player == Player.ONE
            val style = turnPointerStyle(theme)
            withTransform({
                // A horizontal scale of -1 about the center flips x, so a pointer drawn with its
                // tip at the right edge ends up at the left edge for player one.
                scale(if (mirror) -1f else 1f, 1f, pivot = center)
            }) {
                when (style) {
                    TurnPointerStyle.Pencil -> drawPencilTurnPointer(color, isDark)
                    TurnPointerStyle.ClassicArrow -> drawClassicTurnArrow(color, isDark)
                    TurnPointerStyle.CheeseGrater -> drawCheeseGraterTurnArrow(color, isDark)
                    TurnPointerStyle.Rocket -> drawRocketTurnPointer(color)
                    TurnPointerStyle.Neon -> drawNeonTurnPointer(color)
                    TurnPointerStyle.Tech -> drawTechTurnPointer(color, isDark)
                    // Only the holiday style needs a second value from the theme, which selects a
                    // variant.
                    TurnPointerStyle.Holiday -> drawHolidayTurnPointer(holidayTurnPointerKind(theme), color, isDark)
                }
            }
        }
    }
    Canvas(modifier = modifier, onDraw = onDraw)
}

private fun DrawScope.drawPencilTurnPointer(
    color: Color,
    isDark: Boolean
) {
    val h = size.height
    val w = size.width
    // The body spans 0.22h to 0.78h, so it is centered on 0.5h, the same height as the tip's apex.
    val bodyTop = h * 0.22f
    val bodyHeight = h * 0.56f
    val eraserRight = w * 0.09f
    val bodyRight = w * 0.16f
    val woodRight = w * 0.82f
    val tipX = w * 0.94f

    val eraserBrush = Brush.verticalGradient(
        listOf(
            Color(0xFFFF8291),
            Color(0xFFB92E42)
        )
    )
    // The eraser is inset 0.02h at the top and bottom, giving it a height of 0.52h, and its 0.18h
    // corner radius rounds its ends.
    drawRoundRect(
        brush = eraserBrush,
        topLeft = Offset(0f, bodyTop + h * 0.02f),
        size = Size(eraserRight, bodyHeight - h * 0.04f),
        cornerRadius = CornerRadius(h * 0.18f, h * 0.18f)
    )

    val bodyBrush = Brush.verticalGradient(
        listOf(
            Color.White,
            Color(0xFF77808B),
            Color(0xFFE8EDF1)
        )
    )
    drawRect(
        brush = bodyBrush,
        topLeft = Offset(eraserRight, bodyTop),
        size = Size(bodyRight - eraserRight, bodyHeight)
    )

    val woodBrush = Brush.verticalGradient(
        listOf(
            color.copy(alpha = 0.98f),
            color.copy(alpha = 0.70f),
            Color.White.copy(alpha = 0.34f)
        )
    )
    drawRect(
        brush = woodBrush,
        topLeft = Offset(bodyRight, bodyTop),
        size = Size(woodRight - bodyRight, bodyHeight)
    )

    // Four slanted highlight lines sit at 0.18, 0.37, 0.56 and 0.75 of the body height, and their
    // alpha alternates between 0.24 and 0.12. For example, index 1 starts at bodyTop + 0.37 ×
    // 0.56h.
    repeat(4) { index ->
        val startY = bodyTop + bodyHeight * (0.18f + index * 0.19f)
        drawLine(
            color = Color.White.copy(alpha = if (index % 2 == 0) 0.24f else 0.12f),
            start = Offset(bodyRight + w * 0.025f, startY),
            end = Offset(woodRight - w * 0.025f, startY + h * 0.018f),
            strokeWidth = h * 0.018f,
            cap = StrokeCap.Round
        )
    }

    val woodTip = Path().apply {
        // The wooden cone overhangs the body by 0.02h above and below, so its base hides the
        // body's right edge.
        moveTo(woodRight, bodyTop - h * 0.02f)
        lineTo(tipX, h * 0.50f)
        lineTo(woodRight, bodyTop + bodyHeight + h * 0.02f)
        close()
    }
    drawPath(
        woodTip,
        brush = Brush.verticalGradient(
            listOf(
                Color(0xFFF2C17B),
                Color(0xFF9B5B2E),
                Color(0xFFFFD895)
            )
        )
    )

    val graphiteTip = Path().apply {
        // The graphite triangle, from tipX to the right edge and 0.39h to 0.61h, is drawn after
        // the wood so it covers the cone's apex.
        moveTo(tipX, h * 0.39f)
        lineTo(w, h * 0.50f)
        lineTo(tipX, h * 0.61f)
        close()
    }
    drawPath(graphiteTip, Color(0xFF171717))

    // This path is never closed, so the stroke traces the top, the tip and the bottom, with no
    // vertical line at x = 0.
    val border = Path().apply {
        moveTo(0f, bodyTop + h * 0.02f)
        lineTo(woodRight, bodyTop)
        lineTo(w, h * 0.50f)
        lineTo(woodRight, bodyTop + bodyHeight)
        lineTo(0f, bodyTop + bodyHeight - h * 0.02f)
    }
    // The outline is darker in dark mode.
    drawPath(
        path = border,
        color = Color.Black.copy(alpha = if (isDark) 0.42f else 0.27f),
        style = Stroke(width = h * 0.032f)
    )
}

/*
 * Draws a stateless "New Match" panel that lets the user pick how many players a game has, or back
 * out. NewMatchPanel stacks a title, three NewMatchButton rows and a red cancel button in one
 * rounded column. Each mode button hands its fixed PlayerMode to onModeSelected, and the cancel
 * button calls onCancel. Colours come from the PigPalette and type from the PigFonts passed in, so
 * the panel holds no state of its own and the caller decides what each choice does.
 */
// ── New Match panel ───────────────────────────────────────────────────────────

@Composable
fun NewMatchPanel(
    palette: PigPalette,
    fonts: PigFonts,
    onModeSelected: (PlayerMode) -> Unit,
    onCancel: () -> Unit,
) {
    // Modifier order matters here. Clip comes before background so the fill takes the 30.dp
    // rounded shape, and the border reuses that shape so its outline matches. Padding comes last
    // so the content sits inside the border rather than pushing it outward. The panel spans 78% of
    // the width it is given.
    Column(
        modifier = Modifier
            .fillMaxWidth(0.78f)
            .clip(RoundedCornerShape(30.dp))
            .background(palette.panelBackground)
            .border(1.dp, palette.panelBorder, RoundedCornerShape(30.dp))
            .padding(horizontal = 20.dp, vertical = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = "New Match",
            color = palette.primaryText,
            fontFamily = fonts.settings,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleLarge,
        )

        Spacer(Modifier.height(18.dp))

        // Buttons run from fewest to most players, and the "0 Players" label maps to
        // PlayerMode.Demo.
        NewMatchButton("0 Players", PlayerMode.Demo, palette, fonts, onModeSelected)
        Spacer(Modifier.height(12.dp))
        NewMatchButton("1 Player", PlayerMode.OnePlayer, palette, fonts, onModeSelected)
        Spacer(Modifier.height(12.dp))
        NewMatchButton("2 Players", PlayerMode.TwoPlayers, palette, fonts, onModeSelected)

        Spacer(Modifier.height(18.dp))

        // Cancel button, drawn in PlayerRed.
        Button(
            onClick = onCancel,
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(28.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = PlayerRed,
                contentColor = Color.White,
            ),
        ) {
            Text(
                text = "Cancel",
                fontFamily = fonts.settings,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium,
            )
        }
    }
}

/**
 * Wraps one mode choice, and its click lambda captures mode, so each button reports only the
 * PlayerMode it was built with. It shares the cancel button's full width and 28.dp shape, so the
 * column reads as one even stack.
 */
@Composable
private fun NewMatchButton(
    label: String,
    mode: PlayerMode,
    palette: PigPalette,
    fonts: PigFonts,
    onModeSelected: (PlayerMode) -> Unit,
) {
    Button(
        onClick = { onModeSelected(mode) },
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(28.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = palette.modeButton,
            contentColor = Color.White,
        ),
    ) {
        Text(
            text = label,
            fontFamily = fonts.settings,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium,
        )
    }
}

/*
 * Draws the round location button, styled from the palette passed in. No state is kept here: a tap
 * only calls the callback.
 */
/**
 * A fixed 42dp circle with zero content padding, so the 22dp icon sits centred. The background
 * follows the palette's panel colour at 94% opacity, but the icon tint is a fixed blue that does
 * not change with the palette.
 */
@Composable
fun MapsLocationButton(
    palette: PigPalette,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Button(
        onClick = onClick,
        modifier = modifier.size(42.dp),
        shape = CircleShape,
        colors = ButtonDefaults.buttonColors(
            containerColor = palette.panelBackground.copy(alpha = .94f),
            contentColor = Color(0xFF176EE0),
        ),
        contentPadding = PaddingValues(0.dp),
    ) {
        Icon(
            imageVector = Icons.Default.MyLocation,
            contentDescription = null,
            modifier = Modifier.size(22.dp),
        )
    }
}

/*
 * Handles controller input for the game board. Board keeps the selected dot, an optional anchor
 * dot and a navigation flag in remembered state keyed to the board size, passes that state to
 * BoardContent for drawing, and sends each new controller command to handleControllerButton.
 * Direction buttons move the selection through moveSelection, which uses clampDot to stay on the
 * board. With an anchor set, a move away from it is turned by controllerEdgeMove into a horizontal
 * or vertical edge callback. Select and Cancel set or clear the anchor, and turning input off
 * clears both the anchor and the navigation flag.
 */
@Composable
fun Board(
    snapshot: GameSnapshot,
    palette: PigPalette,
    boardTheme: PigBoardTheme,
    inputEnabled: Boolean,
    controllerCommand: PigControllerCommand?,
    onHorizontalEdge: (Int, Int) -> Unit,
    onVerticalEdge: (Int, Int) -> Unit,
) {
    // Selection starts in the middle of the board and resets when the board size changes.
    val selectedDot = remember(snapshot.size) {
        // Integer division picks the centre, or the lower of the two centres: size 5 and size 4
        // both start at dot (2, 2).
        val middle = snapshot.size / 2
        mutableStateOf(BoardDot(middle, middle))
    }
    val anchorDot = remember(snapshot.size) { mutableStateOf<BoardDot?>(null) }
    val controllerNavigationActive = remember(snapshot.size) { mutableStateOf(false) }
    val focusRequester = remember { FocusRequester() }

    LaunchedEffect(inputEnabled) {
        if (inputEnabled) {
            // Any exception from requestFocus is caught, so a failed focus request does not break
            // the effect.
            runCatching { focusRequester.requestFocus() }
        } else {
            anchorDot.value = null
            controllerNavigationActive.value = false
        }
    }
    // Keying on the command's sequence makes the effect run again when the same button arrives
    // twice in a row, because each command carries a new sequence value. A command that came
    // before this board appeared, or input switching back on, does not run the last command again.
    val staleSequence = remember { controllerCommand?.sequence }
    LaunchedEffect(controllerCommand?.sequence) {
        controllerCommand?.takeIf { it.sequence != staleSequence }?.button?.let { button ->
            handleControllerButton(
                inputEnabled = inputEnabled,
                controllerNavigationActive = controllerNavigationActive,
                anchorDot = anchorDot,
                selectedDot = selectedDot,
                snapshot = snapshot,
                onHorizontalEdge = onHorizontalEdge,
                onVerticalEdge = onVerticalEdge,
                button = button
            )
        }
    }
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        BoardContent(
            focusRequester = focusRequester,
            inputEnabled = inputEnabled,
            snapshot = snapshot,
            onHorizontalEdge = onHorizontalEdge,
            onVerticalEdge = onVerticalEdge,
            boardTheme = boardTheme,
            palette = palette,
            selectedDotState = selectedDot,
            controllerNavigationActiveState = controllerNavigationActive,
            anchorDotState = anchorDot
        )
    }
}

/**
 * Clamps each coordinate to 0..size-1. For example, with size 5, dot (-1, 5) becomes (0, 4).
 */
private fun clampDot(snapshot: GameSnapshot, dot: BoardDot): BoardDot =
    BoardDot(dot.row.coerceIn(0, snapshot.size - 1), dot.col.coerceIn(0, snapshot.size - 1))

private fun moveSelection(
    anchorDot: MutableState<BoardDot?>,
    selectedDot: MutableState<BoardDot>,
    snapshot: GameSnapshot,
    onHorizontalEdge: (Int, Int) -> Unit,
    onVerticalEdge: (Int, Int) -> Unit,
    button: PigControllerButton
) {
    val anchor = anchorDot.value
    // A direction press at the border clamps back to the current dot, so the target can equal the
    // selection.
    val target = clampDot(snapshot, selectedDot.value.moved(button))

    // When anchored, the selection moves only if controllerEdgeMove returns an edge. In that case
    // the edge is reported and the anchor is cleared. With no edge, nothing changes.
    if (anchor != null && target != anchor) {
        controllerEdgeMove(anchor, target)?.let { edge ->
            if (edge.isHorizontal) onHorizontalEdge(edge.row, edge.col) else onVerticalEdge(edge.row, edge.col)
            selectedDot.value = target
            anchorDot.value = null
        }
    } else {
        selectedDot.value = target
    }
}

internal fun handleControllerButton(
    inputEnabled: Boolean,
    controllerNavigationActive: MutableState<Boolean>,
    anchorDot: MutableState<BoardDot?>,
    selectedDot: MutableState<BoardDot>,
    snapshot: GameSnapshot,
    onHorizontalEdge: (Int, Int) -> Unit,
    onVerticalEdge: (Int, Int) -> Unit,
    button: PigControllerButton
): Boolean {
    // While input is disabled the button is ignored, no state changes, and the function returns
    // false.
    if (!inputEnabled) return false

    // Any accepted button turns navigation on, Cancel included.
    controllerNavigationActive.value = true
    when (button) {
        PigControllerButton.Up,
        PigControllerButton.Down,
        PigControllerButton.Left,
        PigControllerButton.Right -> moveSelection(
            anchorDot = anchorDot,
            selectedDot = selectedDot,
            snapshot = snapshot,
            onHorizontalEdge = onHorizontalEdge,
            onVerticalEdge = onVerticalEdge,
            button = button
        )
        // Select toggles the anchor on the currently selected dot.
        PigControllerButton.Select -> {
            // Pressing Select on the anchored dot clears the anchor. Pressing it on any other dot
            // moves the anchor there.
            anchorDot.value = if (anchorDot.value == selectedDot.value) null else selectedDot.value
        }
        PigControllerButton.Cancel -> {
            anchorDot.value = null
        }
    }
    return true
}

/*
 * Paints two full-canvas backdrops into a Compose DrawScope, each toned by whether the PigPalette
 * is dark. The first fills the canvas, tiles it with translucent dots and layers a yellow triangle
 * as a glow stroke, gradient fill, side shading and rim. The second draws two blue bands and four
 * red six-pointed stars, laid out across or down the canvas by aspect ratio, then veils the whole
 * scene. Both scale every size from the canvas, and the stars come from drawChicagoStar.
 */
fun drawChestPainBackdrop(scope: DrawScope, palette: PigPalette) {
    val background = if (palette.isDark) Color.Black else Color.White
    val spot = if (palette.isDark) Color.White else Color.Black
    scope.drawRect(background)

    val shortestSide = scope.size.minDimension
    val minSpacing = with(scope) { 17.dp.toPx() }
    val maxSpacing = with(scope) { 28.dp.toPx() }
    // Spacing follows the shorter side, clamped to 17–28dp: a 400px side at density 1 gives
    // 27.2px, while a 1000px side gives 68 and clamps to 28. The lower clamp keeps the loops below
    // always advancing.
    val spacing = (shortestSide * 0.068f).coerceIn(minSpacing, maxSpacing)
    val minRadius = with(scope) { 4.dp.toPx() }
    val maxRadius = with(scope) { 8.2.dp.toPx() }
    // The clamp bounds a diameter-like value, and halving it leaves the radius between 2dp and
    // 4.1dp. At spacing 27.2px, 9.25 clamps to 8.2, giving a radius of 4.1px.
    val dotRadius = (spacing * 0.34f).coerceIn(minRadius, maxRadius) * 0.5f
    // Dot grid starts half a cell outside the canvas so it covers every edge.
    var y = -spacing * 0.5f
    // Rows run until they pass the bottom edge by one spacing, so partial dots also cover the far
    // edge.
    while (y <= scope.size.height + spacing) {
        var x = -spacing * 0.5f
        while (x <= scope.size.width + spacing) {
            scope.drawCircle(
                color = spot.copy(alpha = 0.72f),
                radius = dotRadius,
                center = Offset(x, y),
            )
            x += spacing
        }
        y += spacing
    }

    // Apex at top centre, 18% down, with the base at 84% height spanning 16%–84% width. The
    // triangle stretches with the canvas.
    val warning = Path().apply {
        moveTo(scope.size.width * 0.5f, scope.size.height * 0.18f)
        lineTo(scope.size.width * 0.16f, scope.size.height * 0.84f)
        lineTo(scope.size.width * 0.84f, scope.size.height * 0.84f)
        close()
    }
    val warningGlow = Color(0xFFFFDB6B)
    val warningColor = Color(0xFFF5BD47)
    // The wide faint stroke is drawn before the fill, so the fill hides its inner half and only an
    // outer glow remains.
    scope.drawPath(
        path = warning,
        color = warningGlow.copy(alpha = 0.2f),
        style = Stroke(width = with(scope) { 10.dp.toPx() }),
    )
    scope.drawPath(
        path = warning,
        brush = Brush.verticalGradient(
            listOf(
                warningGlow.copy(alpha = 0.98f),
                warningColor.copy(alpha = 0.94f),
                warningColor.copy(alpha = 0.9f),
            ),
        ),
    )
    // Shades the triangle from transparent toward darker on the right, more strongly on a dark
    // palette.
    scope.drawPath(
        path = warning,
        brush = Brush.horizontalGradient(
            listOf(
                Color.Transparent,
                Color.Black.copy(alpha = if (palette.isDark) 0.28f else 0.18f),
            ),
        ),
    )
    // The thin rim is drawn last so it sits above the fill and shading.
    scope.drawPath(
        path = warning,
        color = warningGlow.copy(alpha = 0.64f),
        style = Stroke(width = with(scope) { 2.2.dp.toPx() }),
    )
}

fun drawChicagoBackdrop(scope: DrawScope, palette: PigPalette) {
    val blue = Color(0xFF1AAAE0).copy(alpha = if (palette.isDark) 0.62f else 0.72f)
    val red = Color(0xFFBB1F3D).copy(alpha = if (palette.isDark) 0.8f else 0.84f)
    // A square canvas counts as portrait.
    val landscape = scope.size.width > scope.size.height
    if (landscape) {
        val bandHeight = scope.size.height * 0.16f
        scope.drawRect(
            color = blue,
            topLeft = Offset(0f, scope.size.height * 0.24f),
            size = Size(scope.size.width, bandHeight),
        )
        scope.drawRect(
            color = blue,
            topLeft = Offset(0f, scope.size.height * 0.60f),
            size = Size(scope.size.width, bandHeight),
        )
        // Star centres fall at 30%, 43%, 56% and 69% of the width, midway between the bands.
        repeat(4) { index ->
            val starCenter = Offset(scope.size.width * (0.30f + index * 0.13f), scope.size.height * 0.5f)
            drawChicagoStar(scope, starCenter, radius = scope.size.height * 0.08f, color = red)
        }
    } else {
        val bandWidth = scope.size.width * 0.16f
        scope.drawRect(
            color = blue,
            topLeft = Offset(scope.size.width * 0.23f, 0f),
            size = Size(bandWidth, scope.size.height),
        )
        scope.drawRect(
            color = blue,
            topLeft = Offset(scope.size.width * 0.61f, 0f),
            size = Size(bandWidth, scope.size.height),
        )
        // Star centres fall at 24%, 40%, 56% and 72% of the height.
        repeat(4) { index ->
            val starCenter = Offset(scope.size.width * 0.5f, scope.size.height * (0.24f + index * 0.16f))
            drawChicagoStar(scope, starCenter, radius = scope.size.width * 0.075f, color = red)
        }
    }
    // Drawn after everything else so the veil softens bands and stars alike.
    scope.drawRect((if (palette.isDark) Color.Black else Color.White).copy(alpha = if (palette.isDark) 0.42f else 0.16f))
}

private fun drawChicagoStar(scope: DrawScope, center: Offset, radius: Float, color: Color) {
    val points = 6
    val outer = radius
    val inner = radius * 0.42f
    val path = Path()
    // Alternates outer tips and inner notches, starting straight up.
    repeat(points * 2) { index ->
        val angle = Math.PI / points * index - Math.PI / 2.0
        // Even indices are tips at the full radius, and odd ones are notches at 42% of it.
        val current = if (index % 2 == 0) outer else inner
        val point = Offset(
            x = center.x + cos(angle).toFloat() * current,
            y = center.y + sin(angle).toFloat() * current,
        )
        if (index == 0) {
            path.moveTo(point.x, point.y)
        } else {
            path.lineTo(point.x, point.y)
        }
    }
    path.close()
    scope.drawPath(path = path, color = color)
}

/*
 * Paints decorative layers on a Compose canvas: an aquarium backdrop of a tinted gradient, rising
 * and swaying bubbles and slanted light streaks, and a plus-shaped dot made of square-capped
 * lines. Both take their colours from PigPalette, and the backdrop moves only as the caller
 * changes bubbleProgress.
 */
fun DrawScope.drawAquariumBackdrop(palette: PigPalette, bubbleProgress: Float) {
    drawRect(
        brush = Brush.verticalGradient(
            colors = if (palette.isDark) {
                listOf(
                    Color(0xFF041820).copy(alpha = 0.54f),
                    Color(0xFF073748).copy(alpha = 0.24f),
                    Color(0xFF011015).copy(alpha = 0.66f),
                )
            } else {
                listOf(
                    Color(0xFF0A6676).copy(alpha = 0.22f),
                    Color(0xFF1593A4).copy(alpha = 0.10f),
                    Color(0xFF022431).copy(alpha = 0.32f),
                )
            },
        ),
    )
    // Each bubble's size, speed, start phase, horizontal position and opacity come from seededUnit
    // with the bubble index and a different second argument for each property.
    repeat(22) { index ->
        val radius = size.minDimension * (0.010f + seededUnit(index, 8.1f) * 0.030f)
        // With minDimension 400 and a seeded value of 0.5, radius is 10 and rise is height plus
        // 55, so y runs from 25 above the top to 30 below the bottom and each bubble enters and
        // leaves off screen.
        val rise = size.height + radius * 5.5f
        val laneSpeed = 0.55f + seededUnit(index, 63.2f) * 0.70f
        // Wrap the rising phase into [0, 1) so each bubble loops from the bottom back to the top.
        val y = ((seededUnit(index, 51.7f) - bubbleProgress * laneSpeed) % 1f + 1f) % 1f * rise - radius * 2.5f
        // One sine cycle per unit of bubbleProgress, offset by index times 0.73 so neighbouring
        // bubbles sway out of step.
        val drift = sin(bubbleProgress * 2f * PI.toFloat() + index * 0.73f) *
            size.width *
            (0.010f + seededUnit(index, 41.4f) * 0.018f)
        val x = size.width * seededUnit(index, 18.8f) + drift
        val alpha = 0.55f + seededUnit(index, 72.1f) * 0.45f
        drawCircle(
            color = Color.White.copy(alpha = (if (palette.isDark) 0.10f else 0.13f) * alpha),
            radius = radius,
            center = Offset(x, y),
        )
        drawCircle(
            color = Color.White.copy(alpha = (if (palette.isDark) 0.14f else 0.18f) * alpha),
            radius = radius * 0.30f,
            center = Offset(x - radius * 0.22f, y - radius * 0.24f),
        )
    }
    // Six parallel streaks from 18% to 78% of the height, overhanging each side by 12% and rising
    // 8% of the height from left to right.
    repeat(6) { lane ->
        val y = size.height * (0.18f + lane * 0.12f)
        drawLine(
            color = Color.White.copy(alpha = if (palette.isDark) 0.055f else 0.075f),
            start = Offset(-size.width * 0.12f, y),
            end = Offset(size.width * 1.12f, y - size.height * 0.08f),
            strokeWidth = size.minDimension * 0.012f,
        )
    }
}

fun DrawScope.drawAsciiPlusDot(
    center: Offset,
    radius: Float,
    palette: PigPalette,
    alpha: Float = 0.92f,
) {
    // Thickness follows radius but never drops below 1.4 px; a radius of 2 gives 0.68, which is
    // raised to 1.4.
    val stroke = (radius * 0.34f).coerceAtLeast(1.4f)
    drawLine(
        color = palette.dotBase.copy(alpha = alpha),
        start = Offset(center.x - radius, center.y),
        end = Offset(center.x + radius, center.y),
        strokeWidth = stroke,
        cap = StrokeCap.Square,
    )
    drawLine(
        color = palette.dotBase.copy(alpha = alpha),
        start = Offset(center.x, center.y - radius),
        end = Offset(center.x, center.y + radius),
        strokeWidth = stroke,
        cap = StrokeCap.Square,
    )
    // A thin, faint highlight sits just above the horizontal bar and stops short of its right end.
    drawLine(
        color = palette.dotHighlight.copy(alpha = alpha * 0.32f),
        start = Offset(center.x - radius * 0.75f, center.y - stroke * 0.58f),
        end = Offset(center.x + radius * 0.55f, center.y - stroke * 0.58f),
        strokeWidth = stroke * 0.42f,
        cap = StrokeCap.Square,
    )
}

/*
 * Paints two kinds of backdrop into a Compose DrawScope: an animated aura and a ruled-paper sheet.
 * The aura stacks five layers: a diagonal base gradient, two wandering sweep-gradient ovals, three
 * rotated and stretched radial glows, a vertical light-to-dark wash and a thin top highlight. One
 * progress value drives both where the shapes sit and, through auraCycleColors, which colors they
 * take. The paper backdrop only draws faint horizontal rules.
 */
fun DrawScope.drawAuraBackdrop(
    palette: PigPalette,
    progress: Float
) {
    val cycleColors = auraCycleColors(palette.isDark, progress)
    val baseColors = if (palette.isDark) {
        listOf(
            Color(0xFF0F1438),
            Color(0xFF243166),
            Color(0xFF134B5A),
            Color(0xFF4B2B61)
        )
    } else {
        listOf(
            Color(0xFFE8F7FF),
            Color(0xFFBEDFFF),
            Color(0xFFECCBFF),
            Color(0xFFFFC7A8)
        )
    }

    drawRect(
        brush = Brush.linearGradient(
            colors = baseColors,
            start = Offset.Zero,
            end = Offset(size.width, size.height)
        )
    )

    // Progress is scaled so the sine and cosine terms below swing through several periods over one
    // 0..1 run.
    val travel = progress * 25.6f
    val shorterSide = max(size.minDimension, 1f)
    val cosmicRadius = max(size.width, size.height)

    repeat(2) { index ->
        val radius = cosmicRadius * 1.5f
        val phase = index * 1f
        val centerX = size.width * (0.5f + sin(travel * 0.052f + phase) * 0.16f)
        val centerY = size.height * (0.5f + cos(travel * 0.047f + phase * 0.7f) * 0.16f)
        val center = Offset(centerX, centerY)
        // The first color is repeated at the end so the sweep closes at 360 degrees without a
        // visible seam.
        val coronaBrush = Brush.sweepGradient(
            colors = listOf(
                cycleColors[index].copy(alpha = if (palette.isDark) 0.30f else 0.26f),
                cycleColors[(index + 1) % cycleColors.size].copy(alpha = if (palette.isDark) 0.24f else 0.20f),
                cycleColors[(index + 2) % cycleColors.size].copy(alpha = if (palette.isDark) 0.26f else 0.22f),
                cycleColors[index].copy(alpha = if (palette.isDark) 0.30f else 0.26f)
            ),
            center = center
        )
        // The oval is radius wide and 0.84 times radius tall, and topLeft subtracts half of each
        // from the center so it stays centered.
        drawOval(
            brush = coronaBrush,
            topLeft = Offset(center.x - radius * 0.5f, center.y - radius * 0.42f),
            size = Size(radius, radius * 0.84f)
        )
    }

    val offsets = listOf(
        Offset(0.28f, 0.28f),
        Offset(0.72f, 0.44f),
        Offset(0.48f, 0.74f)
    )

    // cycleColors always has three entries, matching the three offsets, so offsets[index] stays in
    // range.
    cycleColors.forEachIndexed { index, color ->
        val speed = 0.066f + 0.012f * index
        val phase = travel * speed + (index * 1.54f)
        val centerX = size.width * (offsets[index].x + cos(phase) * 0.18f + sin(phase * 0.51f) * 0.06f)
        val centerY = size.height * (offsets[index].y + sin(phase * 0.74f) * 0.16f + cos(phase * 0.37f) * 0.06f)
        val center = Offset(centerX, centerY)
        // Index 0 and 2 use 1.02 times the larger side, and index 1 uses 1.20.
        val radius = cosmicRadius * (1.02f + (index % 2) * 0.18f)
        // The gradient ends at 0.58 of the drawn circle's radius, so the outer part of each circle
        // is fully transparent.
        val coreBrush = Brush.radialGradient(
            colors = listOf(
                color.copy(alpha = if (palette.isDark) 0.68f else 0.54f),
                color.copy(alpha = if (palette.isDark) 0.32f else 0.28f),
                Color.Transparent
            ),
            center = center,
            radius = radius * 0.58f
        )
        // Scaling runs inside the rotation, so the circle is first stretched into an ellipse
        // (index 1: 1.42 by 0.78) and then tilted by -28, 14 or 56 degrees, plus or minus 10.
        rotate(
            degrees = -28f + index * 42f + sin(travel * (0.04f + index * 0.008f) + index * 0.9f) * 10f,
            pivot = center
        ) {
            scale(
                scaleX = 1.24f + (index % 2) * 0.18f,
                scaleY = 0.78f + ((index + 1) % 2) * 0.14f,
                pivot = center
            ) {
                drawCircle(
                    brush = coreBrush,
                    radius = radius,
                    center = center
                )
            }
        }
    }

    drawRect(
        brush = Brush.verticalGradient(
            colors = listOf(
                Color.White.copy(alpha = if (palette.isDark) 0.04f else 0.08f),
                Color.Transparent,
                Color.Black.copy(alpha = if (palette.isDark) 0.18f else 0.03f)
            )
        )
    )
    // Highlight strip height is 1.2% of the shorter side, e.g. 12px on a 1000px side. The max with
    // 1 keeps it above zero.
    drawRect(
        color = Color.White.copy(alpha = if (palette.isDark) 0.05f else 0.08f),
        size = Size(size.width, shorterSide * 0.012f)
    )
}

/**
 * Moves along the palette cycle with progress and returns three colors taken at cycle offsets 0, 2
 * and 5.
 */
private fun auraCycleColors(isDark: Boolean, progress: Float): List<Color> {
    val cycle = if (isDark) AuraDarkCycle else AuraLightCycle
    val normalizedProgress = progress.coerceIn(0f, 1f)
    // With 8 cycle colors and progress 0.3 this is 2.4, so baseIndex is 2 and localProgress is
    // 0.4. Progress 1 gives baseIndex equal to the size, which the modulo below wraps back to the
    // start, so the loop has no jump.
    val scaledProgress = normalizedProgress * cycle.size.toFloat()
    val baseIndex = floor(scaledProgress).toInt()
    val localProgress = scaledProgress - floor(scaledProgress)
    val blendedProgress = auraSmoothStep(localProgress)
    val channelOffsets = listOf(0, 2, 5)

    return channelOffsets.map { offset ->
        val start = cycle[(baseIndex + offset) % cycle.size]
        val end = cycle[(baseIndex + offset + 1) % cycle.size]
        Color(
            red = start.red + (end.red - start.red) * blendedProgress,
            green = start.green + (end.green - start.green) * blendedProgress,
            blue = start.blue + (end.blue - start.blue) * blendedProgress,
            alpha = 1f
        )
    }
}

/**
 * Smoothstep eases color changes: 0 gives 0, 0.5 gives 0.5, 1 gives 1, and the slope is flat at
 * both ends. For 0.4 it gives 0.352.
 */
private fun auraSmoothStep(value: Float): Float {
    val clamped = value.coerceIn(0f, 1f)
    return clamped * clamped * (3f - 2f * clamped)
}

fun DrawScope.drawPaperBackdrop(palette: PigPalette) {
    // Horizontal lined-paper guides every 13px, starting 12px from the top.
    val guideColor = Color(if (palette.isDark) 0xFF6F5A35 else 0xFFB59A68)
    var y = 12f

    // A zero-height canvas draws no lines.
    while (y < size.height) {
        drawLine(
            color = guideColor.copy(alpha = 0.10f),
            start = Offset(0f, y),
            end = Offset(size.width, y),
            strokeWidth = 1f
        )
        y += 13f
    }
}

/*
 * Supplies the board's drawing and input helpers: a black backdrop with a translucent grid, a
 * pointer modifier that turns touches on the board into dot and edge selections, and mappings from
 * controller moves and keys. The modifier keeps one BoardContactSession for the life of the
 * composition. It feeds the session the board's window position, size, grid size and insets from
 * layout callbacks and after every recomposition. It then asks the session for a decision on each
 * down, move and lift, and cancels the session when the gesture loop finishes.
 */

/**
 * Fills the area black, then draws vertical and then horizontal lines one twentieth of the width
 * apart, so cells stay square and the number of rows follows the height. Lines whose index is a
 * multiple of five use the stronger colour; with a width of 400 the spacing is 20, and the lines
 * at 0, 100, 200 and so on are bold.
 */
fun DrawScope.drawOnTheGridBackdrop() {
    drawRect(color = Color.Black)
    val fineColor = Color(0xFF00D85A).copy(alpha = 0.08f)
    val boldColor = Color(0xFF00FF66).copy(alpha = 0.18f)
    val spacing = size.width / 20f
    // A zero-width area would never advance the loops below.
    if (spacing <= 0f) return

    var x = 0f
    while (x <= size.width) {
        val col = (x / spacing).toInt()
        drawLine(if (col % 5 == 0) boldColor else fineColor, Offset(x, 0f), Offset(x, size.height), strokeWidth = 1f)
        x += spacing
    }

    var y = 0f
    while (y <= size.height) {
        val row = (y / spacing).toInt()
        drawLine(if (row % 5 == 0) boldColor else fineColor, Offset(0f, y), Offset(size.width, y), strokeWidth = 1f)
        y += spacing
    }
}

@Composable
fun Modifier.boardInput(
    enabled: Boolean,
    snapshot: GameSnapshot,
    edgeInsetPx: Float,
    verticalInsetPx: Float,
    verticalBias: Float,
    onHorizontalEdge: (Int, Int) -> Unit,
    onVerticalEdge: (Int, Int) -> Unit,
): Modifier {
    // Remembered so the same session survives recomposition and each restart of the pointer block
    // below.
    val contactSession = remember { BoardContactSession() }
    // Holds the latest board layout so the side effect can refresh the geometry after recomposition.
    val coordinatesRef = remember { arrayOfNulls<LayoutCoordinates>(1) }

    // Sends the board's size, window position, grid size and insets to the session; a detached
    // layout instead cancels any contact in progress, since its position can no longer be read.
    fun updateGeometry(layout: LayoutCoordinates) {
        if (!layout.isAttached) {
            contactSession.cancel()
            return
        }
        val position = layout.positionInWindow()
        contactSession.geometryChanged(
            BoardContactGeometry(
                layout.size.width.toFloat(),
                layout.size.height.toFloat(),
                position.x,
                position.y,
                snapshot.size,
                edgeInsetPx,
                verticalInsetPx,
                verticalBias,
            ),
        )
    }

    // Runs after each recomposition, so new insets, bias or grid size reach the session even when
    // the layout did not move; turning input off also drops any gesture already being tracked.
    SideEffect {
        coordinatesRef[0]?.let { updateGeometry(it) }
        if (!enabled) {
            contactSession.cancel()
        }
    }

    return this
        .onGloballyPositioned { coordinates ->
            coordinatesRef[0] = coordinates
            updateGeometry(coordinates)
        }
        .pointerInput(enabled, snapshot) {
            if (!enabled) return@pointerInput
            // One tap or drag per gesture: the session turns its down and up points into the edge
            // between two neighbouring dots, or into nothing.
            awaitEachGesture {
                boardInputGesture(contactSession, onHorizontalEdge, onVerticalEdge)
            }
        }
}

/**
 * Maps a step between two dots to the edge joining them, keyed by the smaller row or column. From
 * (2,3) to (2,2) gives a horizontal edge at row 2, col 2, and from (1,4) to (2,4) gives a vertical
 * edge at row 1, col 4. Equal, diagonal or non-adjacent dots give null.
 */
private fun controllerEdgeMove(from: BoardDot, to: BoardDot): ControllerEdgeMove? {
    val rowDelta = to.row - from.row
    val colDelta = to.col - from.col
    return when {
        rowDelta == 0 && abs(colDelta) == 1 ->
            ControllerEdgeMove(true, from.row, minOf(from.col, to.col))
        colDelta == 0 && abs(rowDelta) == 1 ->
            ControllerEdgeMove(false, minOf(from.row, to.row), from.col)
        else -> null
    }
}

/**
 * Arrow keys map to directions, Enter, numpad Enter and Space map to Select, and Escape and Back
 * map to Cancel; any other key yields null.
 */
internal fun Key.toPigControllerButton(): PigControllerButton? = when (this) {
    Key.DirectionUp -> PigControllerButton.Up
    Key.DirectionDown -> PigControllerButton.Down
    Key.DirectionLeft -> PigControllerButton.Left
    Key.DirectionRight -> PigControllerButton.Right
    Key.Enter, Key.NumPadEnter, Key.Spacebar -> PigControllerButton.Select
    Key.Escape, Key.Back -> PigControllerButton.Cancel
    else -> null
}

/**
 * Player ONE is blue and every other player is red.
 */
val Player.color: Color
    get() = if (this == Player.ONE) PlayerBlue else PlayerRed
