/*
 * Top-level private handlers that settings and menu controls call, each taking Compose
 * MutableState holders and service objects as parameters rather than holding any state of its own.
 * Each handler writes new values into those holders so the UI recomposes, and calls the sound
 * player, music controller, favorites store, game or persistent store as needed. Most handlers
 * first play the interface click through PigAppPlayInterfaceSound and only then make their change.
 * Order matters where a later step reads earlier writes; for example, PigAppRefresh runs only
 * after the game has been reset and configured.
 */
package com.galderix.pig

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.galderix.pig.game.AIDifficulty
import com.galderix.pig.game.DotsAndBoxesGame
import com.galderix.pig.game.GameModeOption
import com.galderix.pig.game.PlayerMode

private fun onSoundsVolumeChange(soundPreviewThrottle: PigSoundPreviewThrottle, soundPlayer: PigSoundPlayer, soundBank: PigSoundBank, inGameSoundsVolume: MutableState<Float>, inGameSoundsEnabled: MutableState<Boolean>, volume: Float) {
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

private fun onChooseMusicTrack(musicController: PigMusicController, soundPlayer: PigSoundPlayer, soundBank: PigSoundBank, inGameSoundsEnabled: MutableState<Boolean>, inGameSoundsVolume: MutableState<Float>) {
    // The click plays before the track change is handed to the music controller.
    PigAppPlayInterfaceSound(soundPlayer, soundBank, inGameSoundsEnabled, inGameSoundsVolume)
    musicController.chooseTrack()
}

private fun onClearMusicTrack(musicController: PigMusicController, soundPlayer: PigSoundPlayer, soundBank: PigSoundBank, inGameSoundsEnabled: MutableState<Boolean>, inGameSoundsVolume: MutableState<Float>) {
    // The click plays before the music controller drops its current selection.
    PigAppPlayInterfaceSound(soundPlayer, soundBank, inGameSoundsEnabled, inGameSoundsVolume)
    musicController.clearSelection()
}

private fun onToggleFavoriteBoardTheme(boardThemeFavoritesStore: PigBoardThemeFavoritesStore, soundPlayer: PigSoundPlayer, soundBank: PigSoundBank, inGameSoundsEnabled: MutableState<Boolean>, inGameSoundsVolume: MutableState<Float>, favoriteBoardThemes: MutableState<Set<PigBoardTheme>>, theme: PigBoardTheme) {
    PigAppPlayInterfaceSound(soundPlayer, soundBank, inGameSoundsEnabled, inGameSoundsVolume)
    // Membership flips: with {Default}, toggling Terminal gives {Default, Terminal}, and toggling
    // it again gives {Default}. A new set is assigned instead of being mutated, which is what lets
    // the MutableState register the change.
    favoriteBoardThemes.value = if (favoriteBoardThemes.value.contains(theme)) favoriteBoardThemes.value - theme else favoriteBoardThemes.value + theme
    // The whole updated set is saved after every toggle, so the store always mirrors the in-memory
    // favorites.
    boardThemeFavoritesStore.save(favoriteBoardThemes.value)
}

// Starts the PigBot self-play demo on the terminal board theme.
private fun onStartWoprDemo(game: DotsAndBoxesGame, soundPlayer: PigSoundPlayer, soundBank: PigSoundBank, inGameSoundsEnabled: MutableState<Boolean>, inGameSoundsVolume: MutableState<Float>, showSettings: MutableState<Boolean>, showNewMatch: MutableState<Boolean>, mode: MutableState<PlayerMode>, gameMode: MutableState<GameModeOption>, difficulty: MutableState<AIDifficulty>, selectedBoardTheme: MutableState<PigBoardTheme>, selectedBackground: MutableState<PigBackground?>, selectedCustomPhotoSlot: MutableState<Int>, recordedCurrentGame: MutableState<Boolean>, snapshot: MutableState<GameSnapshot>, woprActive: MutableState<Boolean>) {
    PigAppPlayInterfaceSound(soundPlayer, soundBank, inGameSoundsEnabled, inGameSoundsVolume)
    showSettings.value = false
    showNewMatch.value = false
    mode.value = PlayerMode.Demo
    gameMode.value = GameModeOption.PigBot
    difficulty.value = AIDifficulty.SuperHard
    // The theme goes through PigAppSelectBoardTheme, which also receives the background and custom
    // photo slot states.
    PigAppSelectBoardTheme(selectedBoardTheme, selectedBackground, selectedCustomPhotoSlot, PigBoardTheme.Terminal)
    game.reset(11)
    // Demo mode is switched on and AI play off after the reset, so the refreshed snapshot reflects
    // the fresh board in its demo configuration.
    game.setDemoMode(true)
    game.setAiEnabled(false)
    // The new demo game is marked as not yet recorded.
    recordedCurrentGame.value = false
    PigAppRefresh(game, snapshot)
    // woprActive is raised last, after the snapshot already shows the demo board.
    woprActive.value = true
}

// Restores every setting to its default, clears the saved state and reopens the new-match screen.
private fun onResetAllSettings(boardThemeFavoritesStore: PigBoardThemeFavoritesStore, musicController: PigMusicController, game: DotsAndBoxesGame, persistentStateStore: PigPersistentStateStore, appearance: MutableState<AppAppearance>, selectedBoardTheme: MutableState<PigBoardTheme>, randomBoardThemeOnNewGame: MutableState<Boolean>, customThemeBackground: MutableState<Color>, customThemeDots: MutableState<Color>, favoriteBoardThemes: MutableState<Set<PigBoardTheme>>, mode: MutableState<PlayerMode>, gameMode: MutableState<GameModeOption>, difficulty: MutableState<AIDifficulty>, inGameSoundsEnabled: MutableState<Boolean>, inGameSoundsVolume: MutableState<Float>, inGameMusicEnabled: MutableState<Boolean>, selectedBackground: MutableState<PigBackground?>, customPhotoSlotURIs: MutableState<List<String?>>, selectedCustomPhotoSlot: MutableState<Int>, playerOneName: MutableState<String>, playerTwoName: MutableState<String>, showStats: MutableState<Boolean>, analytics: MutableState<PigLifetimeAnalytics>, recordedCurrentGame: MutableState<Boolean>, woprActive: MutableState<Boolean>, snapshot: MutableState<GameSnapshot>, showSettings: MutableState<Boolean>, showNewMatch: MutableState<Boolean>) {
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
    PigAppClearCustomPhotoSlots(customPhotoSlotURIs, selectedCustomPhotoSlot)
    playerOneName.value = "Player 1"
    playerTwoName.value = "Player 2"
    showStats.value = false
    analytics.value = PigLifetimeAnalytics()
    recordedCurrentGame.value = false
    woprActive.value = false
    musicController.clearSelection()
    // Reset, demo mode off and AI on reverse the game setup that onStartWoprDemo applies.
    game.reset(11)
    game.setDemoMode(false)
    game.setAiEnabled(true)
    PigAppRefresh(game, snapshot)
    // The persistent store is cleared only after every state holder has its default value.
    persistentStateStore.clear()
    showSettings.value = false
    // Settings close and the new-match screen opens, so the user starts from the defaults that
    // were just applied.
    showNewMatch.value = true
}
