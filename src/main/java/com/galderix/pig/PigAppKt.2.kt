/*
 * Wraps reading and assigning the value of Compose MutableState holders so that callers pass the
 * holders themselves and every write goes straight into the shared state that readers observe.
 * Appearance follows a rule kept by the selection helpers: only one of board theme, background or
 * custom photo slot is active at a time. Choosing one resets the other two, with the theme falling
 * back to PigBoardTheme.Default because it cannot be null. The photo slots are kept as a list of
 * three nullable URIs that is always replaced with a new list rather than changed in place. The
 * game snapshot state changes only when refresh copies it from the game, and interface sounds play
 * only while the sound flag is on.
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

// State read and write helpers for the app's remembered values, plus the board theme,
// photo slot, sound and refresh helpers that work on them.

private fun readAppearance(appearanceDelegate: MutableState<AppAppearance>): AppAppearance =
    appearanceDelegate.value

/**
 * Assigning to the holder's value is what the observing UI reacts to; the parameter is a
 * MutableState rather than a plain value so that the write lands in state shared with the caller.
 */
private fun writeAppearance(appearanceDelegate: MutableState<AppAppearance>, value: AppAppearance) {
    appearanceDelegate.value = value
}

private fun readSelectedBoardTheme(selectedBoardThemeDelegate: MutableState<PigBoardTheme>): PigBoardTheme =
    selectedBoardThemeDelegate.value

private fun writeSelectedBoardTheme(selectedBoardThemeDelegate: MutableState<PigBoardTheme>, value: PigBoardTheme) {
    selectedBoardThemeDelegate.value = value
}

private fun readCustomThemeBackground(customThemeBackgroundDelegate: MutableState<Color>): Color =
    customThemeBackgroundDelegate.value

/**
 * Unlike most helpers here this one is internal, so code outside this file can set the custom
 * background colour; it writes only the colour and leaves the selected theme, background and photo
 * slot as they are.
 */
internal fun writeCustomThemeBackground(customThemeBackgroundDelegate: MutableState<Color>, value: Color) {
    customThemeBackgroundDelegate.value = value
}

private fun readCustomThemeDots(customThemeDotsDelegate: MutableState<Color>): Color =
    customThemeDotsDelegate.value

internal fun writeCustomThemeDots(customThemeDotsDelegate: MutableState<Color>, value: Color) {
    customThemeDotsDelegate.value = value
}

/**
 * The favourites are held as a Set, so writing a set that contains a theme twice is not possible,
 * and the whole set is replaced on each write.
 */
private fun readFavoriteBoardThemes(favoriteBoardThemesDelegate: MutableState<Set<PigBoardTheme>>): Set<PigBoardTheme> =
    favoriteBoardThemesDelegate.value

private fun writeFavoriteBoardThemes(favoriteBoardThemesDelegate: MutableState<Set<PigBoardTheme>>, value: Set<PigBoardTheme>) {
    favoriteBoardThemesDelegate.value = value
}

private fun readRandomBoardThemeOnNewGame(randomBoardThemeOnNewGameDelegate: MutableState<Boolean>): Boolean =
    randomBoardThemeOnNewGameDelegate.value

private fun writeRandomBoardThemeOnNewGame(randomBoardThemeOnNewGameDelegate: MutableState<Boolean>, value: Boolean) {
    randomBoardThemeOnNewGameDelegate.value = value
}

private fun readMode(modeDelegate: MutableState<PlayerMode>): PlayerMode =
    modeDelegate.value

private fun writeMode(modeDelegate: MutableState<PlayerMode>, value: PlayerMode) {
    modeDelegate.value = value
}

private fun readGameMode(gameModeDelegate: MutableState<GameModeOption>): GameModeOption =
    gameModeDelegate.value

private fun writeGameMode(gameModeDelegate: MutableState<GameModeOption>, value: GameModeOption) {
    gameModeDelegate.value = value
}

private fun readDifficulty(difficultyDelegate: MutableState<AIDifficulty>): AIDifficulty =
    difficultyDelegate.value

private fun writeDifficulty(difficultyDelegate: MutableState<AIDifficulty>, value: AIDifficulty) {
    difficultyDelegate.value = value
}

private fun readPlayerOneName(playerOneNameDelegate: MutableState<String>): String =
    playerOneNameDelegate.value

private fun writePlayerOneName(playerOneNameDelegate: MutableState<String>, value: String) {
    playerOneNameDelegate.value = value
}

private fun readPlayerTwoName(playerTwoNameDelegate: MutableState<String>): String =
    playerTwoNameDelegate.value

private fun writePlayerTwoName(playerTwoNameDelegate: MutableState<String>, value: String) {
    playerTwoNameDelegate.value = value
}

/**
 * The holder is nullable, so null can be written here as well as a Player.
 */
private fun readRenameTarget(renameTargetDelegate: MutableState<Player?>): Player? =
    renameTargetDelegate.value

private fun writeRenameTarget(renameTargetDelegate: MutableState<Player?>, value: Player?) {
    renameTargetDelegate.value = value
}

private fun readRenameDraft(renameDraftDelegate: MutableState<String>): String =
    renameDraftDelegate.value

private fun writeRenameDraft(renameDraftDelegate: MutableState<String>, value: String) {
    renameDraftDelegate.value = value
}

private fun readInGameSoundsEnabled(inGameSoundsEnabledDelegate: MutableState<Boolean>): Boolean =
    inGameSoundsEnabledDelegate.value

private fun writeInGameSoundsEnabled(inGameSoundsEnabledDelegate: MutableState<Boolean>, value: Boolean) {
    inGameSoundsEnabledDelegate.value = value
}

private fun readInGameSoundsVolume(inGameSoundsVolumeDelegate: MutableState<Float>): Float =
    inGameSoundsVolumeDelegate.value

private fun writeInGameSoundsVolume(inGameSoundsVolumeDelegate: MutableState<Float>, value: Float) {
    inGameSoundsVolumeDelegate.value = value
}

private fun readInGameMusicEnabled(inGameMusicEnabledDelegate: MutableState<Boolean>): Boolean =
    inGameMusicEnabledDelegate.value

private fun writeInGameMusicEnabled(inGameMusicEnabledDelegate: MutableState<Boolean>, value: Boolean) {
    inGameMusicEnabledDelegate.value = value
}

private fun readSelectedBackground(selectedBackgroundDelegate: MutableState<PigBackground?>): PigBackground? =
    selectedBackgroundDelegate.value

private fun writeSelectedBackground(selectedBackgroundDelegate: MutableState<PigBackground?>, value: PigBackground?) {
    selectedBackgroundDelegate.value = value
}

/**
 * Every writer in this file builds a new list and passes it here instead of mutating the current
 * one, so the state always receives a new value.
 */
private fun readCustomPhotoSlotURIs(customPhotoSlotURIsDelegate: MutableState<List<String?>>): List<String?> =
    customPhotoSlotURIsDelegate.value

private fun writeCustomPhotoSlotURIs(customPhotoSlotURIsDelegate: MutableState<List<String?>>, value: List<String?>) {
    customPhotoSlotURIsDelegate.value = value
}

/**
 * Null here means no custom photo slot is active; the theme and background selectors write null to
 * keep only one appearance choice in force.
 */
private fun readSelectedCustomPhotoSlot(selectedCustomPhotoSlotDelegate: MutableState<Int?>): Int? =
    selectedCustomPhotoSlotDelegate.value

private fun writeSelectedCustomPhotoSlot(selectedCustomPhotoSlotDelegate: MutableState<Int?>, value: Int?) {
    selectedCustomPhotoSlotDelegate.value = value
}

private fun readAnalytics(analyticsDelegate: MutableState<PigLifetimeAnalytics>): PigLifetimeAnalytics =
    analyticsDelegate.value

private fun writeAnalytics(analyticsDelegate: MutableState<PigLifetimeAnalytics>, value: PigLifetimeAnalytics) {
    analyticsDelegate.value = value
}

private fun readShowStats(showStatsDelegate: MutableState<Boolean>): Boolean =
    showStatsDelegate.value

private fun writeShowStats(showStatsDelegate: MutableState<Boolean>, value: Boolean) {
    showStatsDelegate.value = value
}

private fun readRecordedCurrentGame(recordedCurrentGameDelegate: MutableState<Boolean>): Boolean =
    recordedCurrentGameDelegate.value

private fun writeRecordedCurrentGame(recordedCurrentGameDelegate: MutableState<Boolean>, value: Boolean) {
    recordedCurrentGameDelegate.value = value
}

private fun readWoprActive(woprActiveDelegate: MutableState<Boolean>): Boolean =
    woprActiveDelegate.value

private fun writeWoprActive(woprActiveDelegate: MutableState<Boolean>, value: Boolean) {
    woprActiveDelegate.value = value
}

private fun readMapsRecenterRequest(mapsRecenterRequestDelegate: MutableState<Int>): Int =
    mapsRecenterRequestDelegate.value

private fun writeMapsRecenterRequest(mapsRecenterRequestDelegate: MutableState<Int>, value: Int) {
    mapsRecenterRequestDelegate.value = value
}

private fun readNasaAPODRefreshRequest(nasaAPODRefreshRequestDelegate: MutableState<Int>): Int =
    nasaAPODRefreshRequestDelegate.value

private fun writeNasaAPODRefreshRequest(nasaAPODRefreshRequestDelegate: MutableState<Int>, value: Int) {
    nasaAPODRefreshRequestDelegate.value = value
}

/**
 * The holder is a read-only State, so this file offers only a reader for it and never writes the
 * cross-platform session state.
 */
private fun readCrossPlatformState(crossPlatformStateDelegate: State<CrossPlatformSessionState>): CrossPlatformSessionState =
    crossPlatformStateDelegate.value

private fun readShowNewMatch(showNewMatchDelegate: MutableState<Boolean>): Boolean =
    showNewMatchDelegate.value

private fun writeShowNewMatch(showNewMatchDelegate: MutableState<Boolean>, value: Boolean) {
    showNewMatchDelegate.value = value
}

private fun readShowSettings(showSettingsDelegate: MutableState<Boolean>): Boolean =
    showSettingsDelegate.value

private fun writeShowSettings(showSettingsDelegate: MutableState<Boolean>, value: Boolean) {
    showSettingsDelegate.value = value
}

private fun readRemoteMatchEndNotice(remoteMatchEndNoticeDelegate: MutableState<String?>): String? =
    remoteMatchEndNoticeDelegate.value

private fun writeRemoteMatchEndNotice(remoteMatchEndNoticeDelegate: MutableState<String?>, value: String?) {
    remoteMatchEndNoticeDelegate.value = value
}

/**
 * The three holders for values kept before remote play are nullable, so each can hold either a
 * stored choice or null.
 */
private fun readLocalModeBeforeRemotePlay(localModeBeforeRemotePlayDelegate: MutableState<PlayerMode?>): PlayerMode? =
    localModeBeforeRemotePlayDelegate.value

private fun writeLocalModeBeforeRemotePlay(localModeBeforeRemotePlayDelegate: MutableState<PlayerMode?>, value: PlayerMode?) {
    localModeBeforeRemotePlayDelegate.value = value
}

private fun readLocalGameModeBeforeRemotePlay(localGameModeBeforeRemotePlayDelegate: MutableState<GameModeOption?>): GameModeOption? =
    localGameModeBeforeRemotePlayDelegate.value

private fun writeLocalGameModeBeforeRemotePlay(localGameModeBeforeRemotePlayDelegate: MutableState<GameModeOption?>, value: GameModeOption?) {
    localGameModeBeforeRemotePlayDelegate.value = value
}

private fun readLocalDifficultyBeforeRemotePlay(localDifficultyBeforeRemotePlayDelegate: MutableState<AIDifficulty?>): AIDifficulty? =
    localDifficultyBeforeRemotePlayDelegate.value

private fun writeLocalDifficultyBeforeRemotePlay(localDifficultyBeforeRemotePlayDelegate: MutableState<AIDifficulty?>, value: AIDifficulty?) {
    localDifficultyBeforeRemotePlayDelegate.value = value
}

private fun readSnapshot(snapshotDelegate: MutableState<GameSnapshot>): GameSnapshot =
    snapshotDelegate.value

private fun writeSnapshot(snapshotDelegate: MutableState<GameSnapshot>, value: GameSnapshot) {
    snapshotDelegate.value = value
}

/**
 * The snapshot state changes only when this runs, so any move or reset applied to game is
 * invisible to readers of the state until refresh is called after it.
 */
private fun refresh(game: DotsAndBoxesGame, snapshotDelegate: MutableState<GameSnapshot>) {
    writeSnapshot(snapshotDelegate, game.snapshot())
}

private fun selectBoardTheme(
    selectedBoardThemeDelegate: MutableState<PigBoardTheme>,
    selectedBackgroundDelegate: MutableState<PigBackground?>,
    selectedCustomPhotoSlotDelegate: MutableState<Int?>,
    theme: PigBoardTheme
) {
    // The background and photo slot are cleared after the theme is set, so the new theme is the
    // only active appearance choice; if slot 1 was selected before, the slot reads null
    // afterwards.
    writeSelectedBoardTheme(selectedBoardThemeDelegate, theme)
    writeSelectedBackground(selectedBackgroundDelegate, null)
    writeSelectedCustomPhotoSlot(selectedCustomPhotoSlotDelegate, null)
}

private fun applyRandomBoardThemeForNewGameIfNeeded(
    randomBoardThemeOnNewGameDelegate: MutableState<Boolean>,
    selectedBoardThemeDelegate: MutableState<PigBoardTheme>,
    selectedBackgroundDelegate: MutableState<PigBackground?>,
    selectedCustomPhotoSlotDelegate: MutableState<Int?>
) {
    // When the random-theme flag is off, the call returns at once and the current theme,
    // background and slot are all kept.
    if (!readRandomBoardThemeOnNewGame(randomBoardThemeOnNewGameDelegate)) {
        return
    }
    // The current theme is passed to randomPublicBoardTheme; if it yields null, the call ends here
    // and no state is written.
    val nextTheme = randomPublicBoardTheme(readSelectedBoardTheme(selectedBoardThemeDelegate)) ?: return
    writeSelectedBoardTheme(selectedBoardThemeDelegate, nextTheme)
    // This clears background and slot in the same way as selectBoardTheme, so a randomly picked
    // theme replaces any photo or background choice.
    writeSelectedBackground(selectedBackgroundDelegate, null)
    writeSelectedCustomPhotoSlot(selectedCustomPhotoSlotDelegate, null)
}

private fun selectBackground(
    selectedBackgroundDelegate: MutableState<PigBackground?>,
    selectedCustomPhotoSlotDelegate: MutableState<Int?>,
    selectedBoardThemeDelegate: MutableState<PigBoardTheme>,
    background: PigBackground
) {
    // The photo slot is cleared and the theme reset to Default instead of null, because the theme
    // holder is not nullable; Default therefore stands for no theme choice while a background is
    // active.
    writeSelectedBackground(selectedBackgroundDelegate, background)
    writeSelectedCustomPhotoSlot(selectedCustomPhotoSlotDelegate, null)
    writeSelectedBoardTheme(selectedBoardThemeDelegate, PigBoardTheme.Default)
}

// Only slots 0..2 that already hold a photo can be selected.
internal fun selectCustomPhotoSlot(
    customPhotoSlotURIsDelegate: MutableState<List<String?>>,
    selectedCustomPhotoSlotDelegate: MutableState<Int?>,
    selectedBackgroundDelegate: MutableState<PigBackground?>,
    selectedBoardThemeDelegate: MutableState<PigBoardTheme>,
    slot: Int
) {
    // getOrNull keeps a list shorter than three from throwing. With a stored list of two entries,
    // slot 2 yields null, and a slot whose entry is null gives the same result; in both cases
    // nothing is written.
    if (slot in 0 until 3 && readCustomPhotoSlotURIs(customPhotoSlotURIsDelegate).getOrNull(slot) != null) {
        writeSelectedCustomPhotoSlot(selectedCustomPhotoSlotDelegate, slot)
        writeSelectedBackground(selectedBackgroundDelegate, null)
        writeSelectedBoardTheme(selectedBoardThemeDelegate, PigBoardTheme.Default)
    }
}

internal fun saveCustomPhotoSlot(
    customPhotoSlotURIsDelegate: MutableState<List<String?>>,
    selectedCustomPhotoSlotDelegate: MutableState<Int?>,
    selectedBackgroundDelegate: MutableState<PigBackground?>,
    selectedBoardThemeDelegate: MutableState<PigBoardTheme>,
    slot: Int,
    uri: String
) {
    // An out-of-range slot such as -1 or 3 is ignored without any write, so neither the list nor
    // the selection changes.
    if (slot !in 0 until 3) {
        return
    }
    // The stored list is copied into a new mutable list, and the copy is edited, so the current
    // state value is not modified before the write below.
    val slots = readCustomPhotoSlotURIs(customPhotoSlotURIsDelegate).toMutableList()
    // Pad the list so every slot index exists before writing into it.
    while (slots.size < 3) {
        slots.add(null)
    }
    // Any URI already in the slot is overwritten. For example, a stored list of [a] with slot 2 is
    // padded to [a, null, null] and then becomes [a, null, uri].
    slots[slot] = uri
    writeCustomPhotoSlotURIs(customPhotoSlotURIsDelegate, slots)
    // Saving also makes the slot active, and like selectCustomPhotoSlot it clears the background
    // and resets the theme to Default, so the new photo shows at once.
    writeSelectedCustomPhotoSlot(selectedCustomPhotoSlotDelegate, slot)
    writeSelectedBackground(selectedBackgroundDelegate, null)
    writeSelectedBoardTheme(selectedBoardThemeDelegate, PigBoardTheme.Default)
}

private fun clearCustomPhotoSlots(
    customPhotoSlotURIsDelegate: MutableState<List<String?>>,
    selectedCustomPhotoSlotDelegate: MutableState<Int?>
) {
    // The list is reset to exactly three nulls rather than emptied, which keeps the three-slot
    // shape that the other helpers index into. The selection is cleared because it would otherwise
    // point at an empty slot; the background and theme are left as they are.
    writeCustomPhotoSlotURIs(customPhotoSlotURIsDelegate, List<String?>(3) { null })
    writeSelectedCustomPhotoSlot(selectedCustomPhotoSlotDelegate, null)
}

internal fun playInterfaceSound(
    soundPlayer: PigSoundPlayer,
    soundBank: PigSoundBank,
    inGameSoundsEnabledDelegate: MutableState<Boolean>,
    inGameSoundsVolumeDelegate: MutableState<Float>
) {
    // With sounds disabled, the sound player is never called. The volume is read on each call, so
    // the current stored value applies to every sound played.
    if (readInGameSoundsEnabled(inGameSoundsEnabledDelegate)) {
        soundPlayer.playInterface(soundBank, readInGameSoundsVolume(inGameSoundsVolumeDelegate))
    }
}
