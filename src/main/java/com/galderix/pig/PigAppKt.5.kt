/*
 * Switches the app between its settings screen and the live game view, depending on whether
 * settings are open. The caller owns all the app state and passes it in as shared state holders.
 * This composable reads their current values to draw the screen and builds callbacks that write
 * back into the same holders, so both screens share one source of truth. Nearly every callback
 * first plays an interface click and then changes state, handing larger jobs to helpers such as
 * selectBoardTheme, startNewMatchFromSettings and resetAllSettings. In game view it stacks the
 * themed backdrop, the padded board, an optional map recenter button and the winner celebration.
 * Map recentering and NASA picture refreshes are requested by incrementing integer counters.
 */
package com.galderix.pig

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galderix.pig.game.AIDifficulty
import com.galderix.pig.game.DotsAndBoxesGame
import com.galderix.pig.game.GameModeOption
import com.galderix.pig.game.GameSnapshot
import com.galderix.pig.game.PlayerMode
import kotlinx.coroutines.CoroutineScope

/**
 * Shows the settings screen while settings are open; otherwise the game board over the themed
 * backdrop, with the map recenter button for map-backed themes and the winner celebration.
 */
@Composable
private fun PigAppContent(
    fonts: PigFonts, soundPlayer: PigSoundPlayer, soundBank: PigSoundBank,
    soundPreviewThrottle: PigSoundPreviewThrottle, musicController: PigMusicController,
    favoriteBoardThemes: MutableState<Set<PigBoardTheme>>,
    boardThemeFavoritesStore: PigBoardThemeFavoritesStore,
    crossPlatformController: CrossPlatformMultiplayerController, showSettings: MutableState<Boolean>,
    game: DotsAndBoxesGame, buildInfo: PigBuildInfo, completedGames: Int,
    persistentStateStore: PigPersistentStateStore, appearance: MutableState<AppAppearance>,
    inGameSoundsEnabled: MutableState<Boolean>, inGameSoundsVolume: MutableState<Float>,
    gameMode: MutableState<GameModeOption>, difficulty: MutableState<AIDifficulty>,
    inGameMusicEnabled: MutableState<Boolean>, selectedBoardTheme: MutableState<PigBoardTheme>,
    randomBoardThemeOnNewGame: MutableState<Boolean>, nasaAPODRefreshRequest: MutableState<Int>,
    selectedBackground: MutableState<PigBackground>,
    selectedCustomPhotoSlot: MutableState<Int?>, customThemeBackground: MutableState<Long>,
    customThemeDots: MutableState<Long>, localModeBeforeRemotePlay: MutableState<PlayerMode>,
    mode: MutableState<PlayerMode>, localGameModeBeforeRemotePlay: MutableState<GameModeOption>,
    localDifficultyBeforeRemotePlay: MutableState<AIDifficulty>,
    showNewMatch: MutableState<Boolean>, snapshot: MutableState<GameSnapshot>,
    customPhotoSlotUris: MutableState<List<String>>, showStats: MutableState<Boolean>,
    playerOneName: MutableState<String>, playerTwoName: MutableState<String>,
    analytics: MutableState<PigLifetimeAnalytics>, recordedCurrentGame: MutableState<Boolean>,
    woprActive: MutableState<Boolean>, palette: PigPalette,
    weatherThemeSnapshot: WeatherThemeSnapshot, nasaAPODBackground: NASAAPODBackground,
    mapsRecenterRequest: MutableState<Int>, showPaidFeatures: Boolean,
    crossPlatformState: State<CrossPlatformState>, shareController: PigShareController,
    renameTarget: MutableState<String?>, renameDraft: MutableState<String>,
    coroutineScope: CoroutineScope, controllerCommand: State<ControllerCommand?>,
) {
    // player is the same object as soundPlayer, so the callbacks below behave the same whichever
    // of the two names they capture or use as a remember key.
    val player = soundPlayer
    // Reading showSettings.value during composition subscribes this function to it, so flipping
    // the flag recomposes into the other branch.
    if (showSettings.value) {
        // Plain values read here are only what the settings screen displays. The callbacks capture
        // the holders themselves, so when invoked they act on the holders' contents at that
        // moment, not on these snapshots.
        val currentAppearance = appearance.value
        // remember keeps one lambda instance across recompositions and rebuilds it only when the
        // sound player or bank changes.
        val onAppearanceChange = remember(soundPlayer, soundBank) {
            { value: AppAppearance ->
                playInterfaceSound(
                    player = soundPlayer,
                    bank = soundBank,
                    soundsEnabled = inGameSoundsEnabled,
                    soundsVolume = inGameSoundsVolume
                )
                // The click is requested before the new value is written, so playInterfaceSound
                // sees the sound settings as they were before this change.
                appearance.value = value
            }
        }
        val selectedGameMode = gameMode.value
        val onGameModeChange = remember(soundPlayer, soundBank) {
            { value: GameModeOption ->
                playInterfaceSound(
                    player = soundPlayer,
                    bank = soundBank,
                    soundsEnabled = inGameSoundsEnabled,
                    soundsVolume = inGameSoundsVolume
                )
                // Changing the mode always overwrites difficulty with that mode's
                // enforcedDifficulty. A difficulty picked earlier is lost, and the user has to
                // pick it again through onDifficultyChange.
                gameMode.value = value
                difficulty.value = value.enforcedDifficulty
            }
        }
        // Difficulty can be set here on its own, separately from the value a mode change forces.
        val currentDifficulty = difficulty.value
        val onDifficultyChange = remember(soundPlayer, soundBank) {
            { value: AIDifficulty ->
                playInterfaceSound(
                    player = soundPlayer,
                    bank = soundBank,
                    soundsEnabled = inGameSoundsEnabled,
                    soundsVolume = inGameSoundsVolume
                )
                difficulty.value = value
            }
        }
        val soundsEnabled = inGameSoundsEnabled.value
        val onInGameSoundsEnabledChange = remember(soundPlayer, soundBank) {
            { value: Boolean ->
                playInterfaceSound(
                    player = soundPlayer,
                    bank = soundBank,
                    soundsEnabled = inGameSoundsEnabled,
                    soundsVolume = inGameSoundsVolume
                )
                // As with the other toggles, the click runs while the old enabled flag is still in
                // the holder. The new value is written only afterwards.
                inGameSoundsEnabled.value = value
            }
        }
        val soundsVolume = inGameSoundsVolume.value
        // The volume slider has no plain click. Each value is passed, together with the throttle
        // and both sound holders, to previewInGameSoundsVolume. The throttle is a remember key, so
        // a new throttle instance produces a new lambda.
        val onInGameSoundsVolumeChange =
            remember(soundPreviewThrottle, soundPlayer, soundBank) {
                { value: Float ->
                    previewInGameSoundsVolume(
                        soundPreviewThrottle,
                        soundPlayer,
                        soundBank,
                        inGameSoundsVolume,
                        inGameSoundsEnabled,
                        value,
                    )
                }
            }
        // Music on/off follows the same pattern: click first, then the write to
        // inGameMusicEnabled.
        val musicEnabled = inGameMusicEnabled.value
        val onInGameMusicEnabledChange = remember(soundPlayer, soundBank) {
            { value: Boolean ->
                playInterfaceSound(
                    player = soundPlayer,
                    bank = soundBank,
                    soundsEnabled = inGameSoundsEnabled,
                    soundsVolume = inGameSoundsVolume
                )
                inGameMusicEnabled.value = value
            }
        }
        val selectedMusicTrackName = musicController.selectedTrackName
        val musicStatusText = musicController.statusText
        // The track buttons reverse the usual order: the music controller changes track first and
        // the click plays afterwards. The controller is a key, so a replaced controller gets fresh
        // lambdas.
        val onPreviousMusicTrack = remember(player, soundBank, musicController) {
            {
                musicController.previousTrack(player, soundBank)
                playInterfaceSound(
                    player = player,
                    bank = soundBank,
                    soundsEnabled = inGameSoundsEnabled,
                    soundsVolume = inGameSoundsVolume
                )
            }
        }
        // Mirrors onPreviousMusicTrack but moves forward through the tracks.
        val onNextMusicTrack = remember(player, soundBank, musicController) {
            {
                musicController.nextTrack(player, soundBank)
                playInterfaceSound(
                    player = player,
                    bank = soundBank,
                    soundsEnabled = inGameSoundsEnabled,
                    soundsVolume = inGameSoundsVolume
                )
            }
        }
        // The current theme and the random-on-new-game flag are read for display only; the
        // callbacks below write them.
        val currentBoardTheme = selectedBoardTheme.value
        val randomThemeOnNewGame = randomBoardThemeOnNewGame.value
        val onRandomBoardThemeChange = remember(player, soundBank) {
            { value: Boolean ->
                playInterfaceSound(
                    player = player,
                    bank = soundBank,
                    soundsEnabled = inGameSoundsEnabled,
                    soundsVolume = inGameSoundsVolume
                )
                randomBoardThemeOnNewGame.value = value
            }
        }
        // The NASA check has to run before selectBoardTheme. Once the theme has been stored, the
        // comparison would see NASAAPOD and treat every NASA pick as a repeat.
        val onBoardThemeChange = remember(player, soundBank) {
            { value: PigBoardTheme ->
                playInterfaceSound(
                    player = player,
                    bank = soundBank,
                    soundsEnabled = inGameSoundsEnabled,
                    soundsVolume = inGameSoundsVolume
                )
                // Picking the NASA theme again asks for a fresh picture of the day.
                if (
                    value == PigBoardTheme.NASAAPOD &&
                    selectedBoardTheme.value == PigBoardTheme.NASAAPOD
                ) {
                    // Worked example: going from another theme to NASAAPOD leaves the counter
                    // alone, while picking NASAAPOD again moves it from, say, 3 to 4.
                    nasaAPODRefreshRequest.value = nasaAPODRefreshRequest.value + 1
                }
                // selectBoardTheme receives the background and photo-slot holders along with the
                // new theme, so a theme pick can touch all three.
                selectBoardTheme(
                    selectedBoardTheme = selectedBoardTheme,
                    selectedBackground = selectedBackground,
                    selectedCustomPhotoSlot = selectedCustomPhotoSlot,
                    theme = value
                )
            }
        }
        val favoriteThemes = favoriteBoardThemes.value
        // Keyed on the favorites holder and the store as well, so swapping either rebuilds the
        // toggle. No click is played here; the sound holders go to toggleFavoriteBoardTheme
        // instead.
        val onFavoriteBoardThemeToggle = remember(
            player,
            soundBank,
            favoriteBoardThemes,
            boardThemeFavoritesStore,
        ) {
            { value: PigBoardTheme ->
                toggleFavoriteBoardTheme(
                    boardThemeFavoritesStore,
                    player,
                    soundBank,
                    inGameSoundsEnabled,
                    inGameSoundsVolume,
                    favoriteBoardThemes,
                    value,
                )
            }
        }
        // Custom theme colors are held as Long values. Their setters are remembered with no keys,
        // play no sound and write straight through.
        val backgroundColor = customThemeBackground.value
        val onCustomThemeBackgroundChange =
            remember { { value: Long -> customThemeBackground.value = value } }
        val dotsColor = customThemeDots.value
        val onCustomThemeDotsChange = remember { { value: Long -> customThemeDots.value = value } }
        // Leaving settings for the game also hides the new-match overlay, unlike onClose, which
        // only hides settings.
        val onBackToGame = remember(player, soundBank, showSettings) {
            {
                playInterfaceSound(
                    player = player,
                    bank = soundBank,
                    soundsEnabled = inGameSoundsEnabled,
                    soundsVolume = inGameSoundsVolume
                )
                // The local mode, game mode and difficulty are handed to the capture helper before
                // settings close. This pairs with restoreLocalSettingsAfterRemotePlayIfNeeded in
                // onCompleteRemoteMatch, which writes them back from the same holders.
                captureLocalSettingsBeforeRemotePlayIfNeeded(
                    localModeBeforeRemotePlay = localModeBeforeRemotePlay,
                    mode = mode,
                    localGameModeBeforeRemotePlay = localGameModeBeforeRemotePlay,
                    gameMode = gameMode,
                    localDifficultyBeforeRemotePlay = localDifficultyBeforeRemotePlay,
                    difficulty = difficulty,
                )
                // Both flags are cleared together, so the game view opens with no new-match
                // overlay showing.
                showSettings.value = false
                showNewMatch.value = false
            }
        }
        // The game instance is a key because the restore helper receives it along with the
        // snapshot holder.
        val onCompleteRemoteMatch = remember(player, soundBank, game) {
            {
                playInterfaceSound(
                    player = player,
                    bank = soundBank,
                    soundsEnabled = inGameSoundsEnabled,
                    soundsVolume = inGameSoundsVolume
                )
                restoreLocalSettingsAfterRemotePlayIfNeeded(
                    game = game,
                    localModeBeforeRemotePlay = localModeBeforeRemotePlay,
                    localGameModeBeforeRemotePlay = localGameModeBeforeRemotePlay,
                    localDifficultyBeforeRemotePlay = localDifficultyBeforeRemotePlay,
                    mode = mode,
                    gameMode = gameMode,
                    difficulty = difficulty,
                    snapshot = snapshot,
                )
            }
        }
        // Background, photo URIs and the selected slot are read for display. The slot is nullable,
        // and null means no custom photo is chosen.
        val currentBackground = selectedBackground.value
        val photoSlotUris = customPhotoSlotUris.value
        val currentPhotoSlot = selectedCustomPhotoSlot.value
        // Selecting or replacing a photo slot plays no click. Each call passes the theme and
        // background holders, because a photo choice is coordinated with both.
        val onSelectCustomPhotoSlot =
            remember {
                { slot: Int ->
                    selectCustomPhotoSlot(
                        customPhotoSlotUris = customPhotoSlotUris,
                        selectedCustomPhotoSlot = selectedCustomPhotoSlot,
                        selectedBackground = selectedBackground,
                        selectedBoardTheme = selectedBoardTheme,
                        slot = slot,
                    )
                }
            }
        val onReplaceCustomPhotoSlot =
            remember {
                { slot: Int, uri: String ->
                    replaceCustomPhotoSlot(
                        customPhotoSlotUris = customPhotoSlotUris,
                        selectedCustomPhotoSlot = selectedCustomPhotoSlot,
                        selectedBackground = selectedBackground,
                        selectedBoardTheme = selectedBoardTheme,
                        slot = slot,
                        uri = uri,
                    )
                }
            }
        // Clearing photos gets a click and then passes only the URI list and the selected-slot
        // holder to clearCustomPhotoSlots.
        val onClearCustomPhotoSlots = remember(player, soundBank) {
            {
                playInterfaceSound(
                    player = player,
                    bank = soundBank,
                    soundsEnabled = inGameSoundsEnabled,
                    soundsVolume = inGameSoundsVolume
                )
                clearCustomPhotoSlots(customPhotoSlotUris, selectedCustomPhotoSlot)
            }
        }
        // selectBackground also receives the photo-slot and theme holders, the mirror image of
        // selectBoardTheme.
        val onBackgroundSelect = remember(player, soundBank) {
            { value: PigBackground ->
                playInterfaceSound(
                    player = player,
                    bank = soundBank,
                    soundsEnabled = inGameSoundsEnabled,
                    soundsVolume = inGameSoundsVolume
                )
                selectBackground(
                    selectedBackground = selectedBackground,
                    selectedCustomPhotoSlot = selectedCustomPhotoSlot,
                    selectedBoardTheme = selectedBoardTheme,
                    background = value
                )
            }
        }
        val statsVisible = showStats.value
        val onShowStatsChange = remember(player, soundBank) {
            { value: Boolean ->
                playInterfaceSound(
                    player = player,
                    bank = soundBank,
                    soundsEnabled = inGameSoundsEnabled,
                    soundsVolume = inGameSoundsVolume
                )
                showStats.value = value
            }
        }
        val currentSnapshot = snapshot.value
        // Display names come from the theme and mode as well as the typed names, so the same typed
        // names can show differently under another theme or mode. They are recomputed on every
        // recomposition.
        val displayNames = effectivePlayerNames(
            theme = selectedBoardTheme.value,
            mode = mode.value,
            playerOneName = playerOneName.value,
            playerTwoName = playerTwoName.value,
        )
        val currentAnalytics = analytics.value
        // New game is handed entirely to startNewMatchFromSettings, which gets the sound holders,
        // both overlay flags, mode, theme, background and recorded-game holders. It is rebuilt
        // when game or showSettings changes.
        val onNewGame = remember(player, soundBank, showSettings, game) {
            {
                startNewMatchFromSettings(
                    game,
                    player,
                    soundBank,
                    inGameSoundsEnabled,
                    inGameSoundsVolume,
                    showSettings,
                    showNewMatch,
                    mode,
                    gameMode,
                    difficulty,
                    selectedBoardTheme,
                    selectedBackground,
                    selectedCustomPhotoSlot,
                    recordedCurrentGame,
                    snapshot,
                    woprActive,
                )
            }
        }
        // Replaces lifetime stats with a fresh default PigLifetimeAnalytics and clears
        // recordedCurrentGame, so the match in progress counts as not yet recorded.
        val onResetAnalytics = remember {
            {
                analytics.value = PigLifetimeAnalytics()
                recordedCurrentGame.value = false
            }
        }
        // resetAllSettings receives almost every holder, both stores, the music controller and the
        // game, including showSettings and showNewMatch. A reset can therefore change which screen
        // is showing. The lambda is rebuilt when any of the listed keys changes.
        val onResetSettings = remember(
            favoriteBoardThemes,
            boardThemeFavoritesStore,
            musicController,
            game,
            persistentStateStore,
            showSettings,
        ) {
            {
                resetAllSettings(
                    boardThemeFavoritesStore,
                    musicController,
                    game,
                    persistentStateStore,
                    appearance,
                    selectedBoardTheme,
                    randomBoardThemeOnNewGame,
                    customThemeBackground,
                    customThemeDots,
                    favoriteBoardThemes,
                    mode,
                    gameMode,
                    difficulty,
                    inGameSoundsEnabled,
                    inGameSoundsVolume,
                    inGameMusicEnabled,
                    selectedBackground,
                    customPhotoSlotUris,
                    selectedCustomPhotoSlot,
                    playerOneName,
                    playerTwoName,
                    showStats,
                    analytics,
                    recordedCurrentGame,
                    woprActive,
                    snapshot,
                    showSettings,
                    showNewMatch,
                )
            }
        }
        // Preview does nothing except play the click, under the current enabled and volume
        // settings.
        val onPreviewSound = remember(soundPlayer, soundBank) {
            {
                playInterfaceSound(
                    player = soundPlayer,
                    bank = soundBank,
                    soundsEnabled = inGameSoundsEnabled,
                    soundsVolume = inGameSoundsVolume
                )
            }
        }
        // onClose only hides settings. It captures no pre-remote settings and leaves showNewMatch
        // untouched.
        val onClose = remember(soundPlayer, soundBank, showSettings) {
            {
                playInterfaceSound(
                    player = soundPlayer,
                    bank = soundBank,
                    soundsEnabled = inGameSoundsEnabled,
                    soundsVolume = inGameSoundsVolume
                )
                showSettings.value = false
            }
        }
        // The settings screen receives plain values plus callbacks, never the state holders. All
        // its edits therefore flow back through the callbacks built above.
        PigSettingsScreen(
            fonts = fonts,
            appearance = currentAppearance,
            onAppearanceChange = onAppearanceChange,
            gameMode = selectedGameMode,
            onGameModeChange = onGameModeChange,
            difficulty = currentDifficulty,
            onDifficultyChange = onDifficultyChange,
            soundsEnabled = soundsEnabled,
            onInGameSoundsEnabledChange = onInGameSoundsEnabledChange,
            soundsVolume = soundsVolume,
            onInGameSoundsVolumeChange = onInGameSoundsVolumeChange,
            musicEnabled = musicEnabled,
            onInGameMusicEnabledChange = onInGameMusicEnabledChange,
            selectedTrackName = selectedMusicTrackName,
            statusText = musicStatusText,
            onPreviousTrack = onPreviousMusicTrack,
            onNextTrack = onNextMusicTrack,
            selectedBoardTheme = currentBoardTheme,
            randomBoardThemeOnNewGame = randomThemeOnNewGame,
            onRandomBoardThemeChange = onRandomBoardThemeChange,
            onBoardThemeChange = onBoardThemeChange,
            favoriteBoardThemes = favoriteThemes,
            onFavoriteBoardThemeToggle = onFavoriteBoardThemeToggle,
            customThemeBackground = backgroundColor,
            onCustomThemeBackgroundChange = onCustomThemeBackgroundChange,
            customThemeDots = dotsColor,
            onCustomThemeDotsChange = onCustomThemeDotsChange,
            crossPlatformController = crossPlatformController,
            onBackToGame = onBackToGame,
            onCompleteRemoteMatch = onCompleteRemoteMatch,
            selectedBackground = currentBackground,
            customPhotoSlotUris = photoSlotUris,
            selectedCustomPhotoSlot = currentPhotoSlot,
            onSelectCustomPhotoSlot = onSelectCustomPhotoSlot,
            onReplaceCustomPhotoSlot = onReplaceCustomPhotoSlot,
            onClearCustomPhotoSlots = onClearCustomPhotoSlots,
            onBackgroundSelect = onBackgroundSelect,
            buildInfo = buildInfo,
            completedGames = completedGames,
            showStats = statsVisible,
            onShowStatsChange = onShowStatsChange,
            snapshot = currentSnapshot,
            playerNames = displayNames,
            analytics = currentAnalytics,
            onNewGame = onNewGame,
            onResetAnalytics = onResetAnalytics,
            onResetSettings = onResetSettings,
            onPreviewSound = onPreviewSound,
            onClose = onClose,
        )
    } else {
        // Names are computed again in this branch because the board and the winner celebration
        // both need them.
        val displayNames = effectivePlayerNames(
            theme = selectedBoardTheme.value,
            mode = mode.value,
            playerOneName = playerOneName.value,
            playerTwoName = playerTwoName.value,
        )
        // Box draws children in order, so the backdrop sits underneath and the celebration, added
        // last, draws above the board and the map button.
        Box(
            modifier = Modifier
                .fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            val theme = selectedBoardTheme.value
            val background = selectedBackground.value
            val customPhotoSlot = selectedCustomPhotoSlot.value
            // The backdrop is not inset by system-bar padding, so it fills the whole screen behind
            // the status and navigation bars.
            GameThemeBackdrop(
                theme = theme,
                palette = palette,
                weatherThemeSnapshot = weatherThemeSnapshot,
                background = background,
                photoBackgroundUri = customPhotoSlot?.let { slot ->
                    customPhotoSlotUris.value.getOrNull(slot)
                },
                nasaAPODBackground = nasaAPODBackground,
                mapRecenterRequest = mapsRecenterRequest.value,
            )
            // Only the board area is padded for the status and navigation bars, which keeps game
            // controls clear of them.
            BoxWithConstraints(
                modifier = Modifier
                    .fillMaxSize()
                    .statusBarsPadding()
                    .navigationBarsPadding()
            ) {
                // The board receives the holders themselves rather than values, so moves, renames,
                // stats and overlays can update shared state directly.
                PigGameContent(
                    selectedBoardTheme,
                    palette,
                    fonts,
                    displayNames,
                    weatherThemeSnapshot,
                    showPaidFeatures,
                    player,
                    soundBank,
                    crossPlatformState,
                    shareController,
                    musicController,
                    showSettings,
                    snapshot,
                    renameTarget,
                    playerOneName,
                    playerTwoName,
                    renameDraft,
                    showStats,
                    analytics,
                    game,
                    crossPlatformController,
                    coroutineScope,
                    showNewMatch,
                    mode,
                    controllerCommand,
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
                    inGameMusicEnabled,
                )
            }
            // The recenter button exists only while a map-backed theme is selected. When the theme
            // changes, the button and its remembered callback leave the composition.
            if (isMapBackedTheme(selectedBoardTheme.value)) {
                val onRecenter = remember(player, soundBank) {
                    {
                        playInterfaceSound(
                            player = player,
                            bank = soundBank,
                            soundsEnabled = inGameSoundsEnabled,
                            soundsVolume = inGameSoundsVolume
                        )
                        // Each tap bumps the counter, for example 0 to 1. The new value reaches
                        // GameThemeBackdrop as mapRecenterRequest on the next recomposition.
                        mapsRecenterRequest.value = mapsRecenterRequest.value + 1
                    }
                }
                // The button is pinned bottom-end above the navigation bar, with extra bottom
                // padding so it sits clear of the board's lower area.
                MapsLocationButton(
                    palette = palette,
                    onRecenter = onRecenter,
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .navigationBarsPadding()
                        .padding(end = 14.dp, bottom = 98.dp)
                )
            }
            // The celebration reads the current snapshot and the names computed above.
            WinnerCelebrationHost(
                snapshot = snapshot.value,
                playerNames = displayNames,
                boardTheme = selectedBoardTheme.value,
                mode = mode.value,
                onNewMatch = remember(player, soundBank) {
                    {
                        playInterfaceSound(
                            player = player,
                            bank = soundBank,
                            soundsEnabled = inGameSoundsEnabled,
                            soundsVolume = inGameSoundsVolume
                        )
                        // Choosing a new match from the celebration only opens the new-match
                        // overlay; starting the match is left to that overlay.
                        showNewMatch.value = true
                    }
                }
            )
        }
    }
}
