/*
 * Resolves the board's colors and drawing flags from the chosen appearance and board theme.
 * pigPalette first settles whether dark mode applies, then picks a style: one built from the
 * custom colors, the platform Material You style, or the built-in style for the theme. It then
 * copies that style into an immutable PigPalette. The palette also reports whether it is dark, so
 * that drawing code can switch on isDark.
 */
package com.galderix.pig

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.galderix.pig.game.AIDifficulty
import com.galderix.pig.game.DotsAndBoxesGame
import com.galderix.pig.game.GameModeOption
import com.galderix.pig.game.GameSnapshot
import com.galderix.pig.game.Player
import com.galderix.pig.game.PlayerMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.lerp
import kotlin.math.cos
import kotlin.math.sin
import androidx.compose.foundation.clickable
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.MusicNote
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material.icons.rounded.Share
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.focusable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalDensity
import kotlin.math.floor
import kotlin.math.PI

internal val PlayerBlue = Color(0xFF0A84D9)
internal val PlayerRed = Color(0xFFEF3E42)
/**
 * Fill for New Game. contrastColor reads its luminance to choose the label colour.
 */
internal val ButtonBlue = Color(0xFF0878C9)

/**
 * Fill for the Music button. Its text and icon colour also comes from contrastColor.
 */
private val AndroidMusicGreen = Color(0xFF3DDC84)
val AuraLightCycle = listOf(
    AuraColorStop(0.86f, 0.34f, 0.46f),
    AuraColorStop(0.96f, 0.55f, 0.34f),
    AuraColorStop(0.92f, 0.72f, 0.34f),
    AuraColorStop(0.54f, 0.72f, 0.42f),
    AuraColorStop(0.26f, 0.70f, 0.62f),
    AuraColorStop(0.28f, 0.56f, 0.86f),
    AuraColorStop(0.46f, 0.46f, 0.84f),
    AuraColorStop(0.68f, 0.38f, 0.74f),
)
val AuraDarkCycle = listOf(
    AuraColorStop(0.92f, 0.36f, 0.44f),
    AuraColorStop(0.94f, 0.58f, 0.30f),
    AuraColorStop(0.86f, 0.72f, 0.34f),
    AuraColorStop(0.48f, 0.76f, 0.42f),
    AuraColorStop(0.18f, 0.76f, 0.70f),
    AuraColorStop(0.30f, 0.58f, 0.92f),
    AuraColorStop(0.54f, 0.46f, 0.92f),
    AuraColorStop(0.80f, 0.40f, 0.78f),
)

/**
 * Composable because it reads the system dark setting and calls rememberPlatformMaterialYouStyle,
 * so it can only run during composition. The default white background and black dots apply when
 * the caller gives no custom colors.
 */
@Composable
internal fun pigPalette(
    appearance: AppAppearance,
    boardTheme: PigBoardTheme,
    customBackground: Color = Color.White,
    customDots: Color = Color.Black,
): PigPalette {
    // With System, the value comes from the device setting at composition time, so a change in the
    // device setting recomposes into a new palette.
    val darkTheme = when (appearance) {
        AppAppearance.System -> isSystemInDarkTheme()
        AppAppearance.Light -> false
        AppAppearance.Dark -> true
    }
    // This is called on every composition whatever the theme, with the choice passed as active,
    // so the order of composable calls never changes. The result is nullable, and only a non-null
    // value is used below.
    val materialYouStyle = rememberPlatformMaterialYouStyle(
        active = boardTheme == PigBoardTheme.MaterialYou,
        isDark = darkTheme,
    )
    // Branch order matters: Custom is tested first, so it wins even if a Material You style came
    // back. A null Material You style falls through to the built-in style for the theme. The
    // Custom branch keeps the built-in style's modeButton and its flags, and overrides only the
    // colors.
    val style = when {
        // The custom theme derives its colors from the chosen background and dot colors.
        boardTheme == PigBoardTheme.Custom -> style(boardTheme, darkTheme).copy(
            backgroundColor = customBackground,
            headerTintColor = mix(customBackground, customDots, 0.18f),
            tableColor = customBackground,
            playerRowColor = mix(customBackground, customDots, 0.16f).copy(alpha = 0.88f),
            dividerColor = customDots.copy(alpha = 0.36f),
            textColor = customDots,
            secondaryTextColor = customDots.copy(alpha = 0.76f),
            checkmarkBackgroundColor = customDots.copy(alpha = 0.24f),
            checkmarkColor = customDots,
            xButtonColor = Color.White.copy(alpha = 0.82f),
            xButtonFillColor = mix(customBackground, customDots, 0.16f).copy(alpha = 0.88f),
            plusMinusGradientBottomColor = customDots.copy(alpha = 0.36f),
            controlButtonColor = mix(customBackground, customDots, 0.28f),
        )
        materialYouStyle != null -> materialYouStyle
        else -> style(boardTheme, darkTheme)
    }

    // isDark comes from the resolved darkTheme rather than from the style, so it matches the
    // branch that chose the colors.
    return PigPalette(
        isDark = darkTheme,
        appBackground = style.backgroundColor,
        headerBackground = style.headerTintColor,
        boardBackground = style.tableColor,
        panelBackground = style.playerRowColor,
        panelBorder = style.dividerColor,
        primaryText = style.textColor,
        secondaryText = style.secondaryTextColor,
        gridLine = style.checkmarkBackgroundColor,
        dotBase = style.checkmarkColor,
        dotHighlight = style.xButtonColor,
        startPillBackground = style.xButtonFillColor,
        startPillBorder = style.plusMinusGradientBottomColor,
        modeButton = style.verifyButtonColor,
        bottomSecondaryButton = style.controlButtonColor,
        drawOpenGridInDark = style.hasBorder,
        squareDots = style.hasScoreBoxBorder,
        largeDots = style.hasRoundedElements,
        chalkText = style.isChalkboard,
    )
}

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
internal fun refresh(game: DotsAndBoxesGame, snapshotDelegate: MutableState<GameSnapshot>) {
    writeSnapshot(snapshotDelegate, game.snapshot())
}

internal fun selectBoardTheme(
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

internal fun clearCustomPhotoSlots(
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
    player: PigSoundPlayer,
    bank: PigSoundBank,
    soundsEnabled: MutableState<Boolean>,
    soundsVolume: MutableState<Float>
) {
    // With sounds disabled, the sound player is never called. The volume is read on each call, so
    // the current stored value applies to every sound played.
    if (readInGameSoundsEnabled(soundsEnabled)) {
        player.playInterface(bank, readInGameSoundsVolume(soundsVolume))
    }
}

/*
 * Drives a dots-and-boxes game from app state by applying a player's edge tap, then either
 * forwarding it to a cross-platform peer or scheduling a computer reply after a pause set by the
 * difficulty. Every function works on Compose state holders passed in explicitly, and each caller
 * runs refresh after changing the game so the snapshot state follows it. Before remote play, the
 * local mode, game mode and difficulty are stashed; afterwards they are put back. Snapshots
 * arriving from the remote side overwrite the board, theme colors and mode. A move is always
 * applied and refreshed before any packet is sent or any reply is scheduled.
 */
/**
 * Harder levels answer sooner: Easy waits 900 ms, Normal 700 ms and Hard 450 ms, while SuperHard
 * gets 0, which means no pause at all.
 */
private fun aiResponseDelayMillis(difficulty: MutableState<AIDifficulty>): Long {
    return when (readDifficulty(difficulty)) {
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
    if (readMode(mode) == PlayerMode.OnePlayer && !game.isGameOver) {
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
    if (readMode(mode) == PlayerMode.Demo && !game.isGameOver) {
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
    if (readMode(mode) == PlayerMode.OnePlayer && game.current == Player.TWO && !game.isGameOver) {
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
    selectedBackground: MutableState<PigBackground?>,
    selectedCustomPhotoSlot: MutableState<Int?>,
    mode: MutableState<PlayerMode>,
    showNewMatch: MutableState<Boolean>,
    recordedCurrentGame: MutableState<Boolean>,
    snapshot: MutableState<GameSnapshot>,
    newMode: PlayerMode
) {
    playInterfaceSound(soundPlayer, soundBank, inGameSoundsEnabled, inGameSoundsVolume)
    // A demo runs on the WOPR loop, where the computer plays both sides.
    writeWoprActive(woprActive, newMode == PlayerMode.Demo)
    applyRandomBoardThemeForNewGameIfNeeded(randomBoardThemeOnNewGame, selectedBoardTheme, selectedBackground, selectedCustomPhotoSlot)
    // The new mode is stored before the reset and before advanceComputerIfNeeded, because that
    // function reads the mode from this state holder.
    writeMode(mode, newMode)
    writeShowNewMatch(showNewMatch, false)
    writeRecordedCurrentGame(recordedCurrentGame, false)
    game.reset(11)
    // The AI is enabled for both one-player and demo games; only demo games also set the demo
    // flag.
    game.demoMode = newMode == PlayerMode.Demo
    game.aiEnabled = newMode == PlayerMode.OnePlayer || newMode == PlayerMode.Demo
    // In a demo this plays the first two moves at once. In one-player mode it moves only if
    // Player.TWO has the turn after the reset.
    advanceComputerIfNeeded(game, mode)
    refresh(game, snapshot)
}

internal fun captureLocalSettingsBeforeRemotePlayIfNeeded(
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
    if (readLocalModeBeforeRemotePlay(localModeBeforeRemotePlay) == null) {
        writeLocalModeBeforeRemotePlay(localModeBeforeRemotePlay, readMode(mode))
    }
    if (readLocalGameModeBeforeRemotePlay(localGameModeBeforeRemotePlay) == null) {
        writeLocalGameModeBeforeRemotePlay(localGameModeBeforeRemotePlay, readGameMode(gameMode))
    }
    if (readLocalDifficultyBeforeRemotePlay(localDifficultyBeforeRemotePlay) == null) {
        writeLocalDifficultyBeforeRemotePlay(localDifficultyBeforeRemotePlay, readDifficulty(difficulty))
    }
}

internal fun restoreLocalSettingsAfterRemotePlayIfNeeded(
    game: DotsAndBoxesGame,
    localModeBeforeRemotePlay: MutableState<PlayerMode?>,
    localGameModeBeforeRemotePlay: MutableState<GameModeOption?>,
    localDifficultyBeforeRemotePlay: MutableState<AIDifficulty?>,
    mode: MutableState<PlayerMode>,
    gameMode: MutableState<GameModeOption>,
    difficulty: MutableState<AIDifficulty>,
    snapshot: MutableState<GameSnapshot>
) {
    val localMode = readLocalModeBeforeRemotePlay(localModeBeforeRemotePlay)
    val localGameMode = readLocalGameModeBeforeRemotePlay(localGameModeBeforeRemotePlay)
    val localDifficulty = readLocalDifficultyBeforeRemotePlay(localDifficultyBeforeRemotePlay)
    // The slots are cleared before the saved values are applied, so the next remote session
    // captures fresh settings.
    writeLocalModeBeforeRemotePlay(localModeBeforeRemotePlay, null)
    writeLocalGameModeBeforeRemotePlay(localGameModeBeforeRemotePlay, null)
    writeLocalDifficultyBeforeRemotePlay(localDifficultyBeforeRemotePlay, null)
    if (localMode != null) {
        writeMode(mode, localMode)
    }
    if (localGameMode != null) {
        writeGameMode(gameMode, localGameMode)
    }
    if (localDifficulty != null) {
        writeDifficulty(difficulty, localDifficulty)
    }
    // AI and demo flags are rebuilt from whatever mode is current after the restore, even when no
    // mode had been saved.
    game.aiEnabled = readMode(mode) == PlayerMode.OnePlayer || readMode(mode) == PlayerMode.Demo
    game.demoMode = readMode(mode) == PlayerMode.Demo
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
    val names = effectivePlayerNames(readSelectedBoardTheme(selectedBoardTheme), PlayerMode.TwoPlayers, readPlayerOneName(playerOneName), readPlayerTwoName(playerTwoName))
    // The state payload is the converted game snapshot, Base64-encoded, and it carries the board
    // theme and both custom theme colors along with the board.
    return CrossPlatformPacket(kind = "snapshot", stateBase64 = game.snapshot().toCrossPlatformState(names.playerOne, names.playerTwo, readSelectedBoardTheme(selectedBoardTheme), readCustomThemeBackground(customThemeBackground), readCustomThemeDots(customThemeDots)).toBase64())
}

internal fun sendCrossPlatformSnapshotIfHosting(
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
    if (readCrossPlatformState(crossPlatformState).role == CrossPlatformRole.Hosting && readCrossPlatformState(crossPlatformState).isConnected) {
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
        if (readCrossPlatformState(crossPlatformState).role != CrossPlatformRole.Idle) {
            crossPlatformController.send(CrossPlatformPacket(kind = "move", move = CrossPlatformMove.horizontal(row, col)))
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
        if (readCrossPlatformState(crossPlatformState).role != CrossPlatformRole.Idle) {
            crossPlatformController.send(CrossPlatformPacket(kind = "move", move = CrossPlatformMove.vertical(row, col)))
            sendCrossPlatformSnapshotIfHosting(crossPlatformController, crossPlatformState, game, selectedBoardTheme, playerOneName, playerTwoName, customThemeBackground, customThemeDots)
        } else {
            scheduleComputerResponseIfNeeded(game, coroutineScope, mode, difficulty, snapshot)
        }
    }
}

private fun applyCrossPlatformSnapshot(
    game: DotsAndBoxesGame,
    selectedBoardTheme: MutableState<PigBoardTheme>,
    selectedBackground: MutableState<PigBackground?>,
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
    val horizontal = remote.horizontalEdges.map { row -> row.map { value -> value.crossPlatformOptionalPlayer() } }
    val vertical = remote.verticalEdges.map { row -> row.map { value -> value.crossPlatformOptionalPlayer() } }
    val boxes = remote.boxes.map { row -> row.map { value -> value.crossPlatformOptionalPlayer() } }
    // If the game rejects the snapshot, the function returns early, so theme, colors and mode
    // change only after the board has been accepted.
    val applied = game.applySnapshot(horizontal, vertical, boxes, remote.current.crossPlatformPlayer(), remote.recentMoves.map { move -> move.toGameMoveRecord() })
    if (!applied) {
        return
    }
    val theme = PigBoardTheme.fromAppleRawValue(remote.boardThemeRaw)
    // A raw theme value that does not map to a known theme yields null and leaves the current
    // theme as it is.
    if (theme != null) {
        selectBoardTheme(selectedBoardTheme, selectedBackground, selectedCustomPhotoSlot, theme)
    }
    // Each color is built from the remote float components in red, green, blue, alpha order.
    writeCustomThemeBackground(customThemeBackground, Color(remote.customThemeBackgroundR.toFloat(), remote.customThemeBackgroundG.toFloat(), remote.customThemeBackgroundB.toFloat(), remote.customThemeBackgroundA.toFloat()))
    writeCustomThemeDots(customThemeDots, Color(remote.customThemeDotR.toFloat(), remote.customThemeDotG.toFloat(), remote.customThemeDotB.toFloat(), remote.customThemeDotA.toFloat()))
    // Forcing two-player mode with AI and demo turned off stops scheduleComputerResponseIfNeeded
    // from ever answering a remote player's turn locally.
    writeMode(mode, PlayerMode.TwoPlayers)
    game.aiEnabled = false
    game.demoMode = false
    refresh(game, snapshot)
}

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
/**
 * Turns the current game into a fresh local two-player match with no AI and no demo play. Before
 * switching, it hands the current mode, game mode and difficulty to the capture helper together
 * with their saved-copy holders. Any open settings, new-match or WOPR overlay is closed.
 */
private fun startLocalTwoPlayerMatch(
    game: DotsAndBoxesGame,
    localModeBeforeRemotePlayState: MutableState<PlayerMode?>,
    modeState: MutableState<PlayerMode>,
    localGameModeBeforeRemotePlayState: MutableState<GameModeOption?>,
    gameModeState: MutableState<GameModeOption>,
    localDifficultyBeforeRemotePlayState: MutableState<AIDifficulty?>,
    difficultyState: MutableState<AIDifficulty>,
    showSettingsState: MutableState<Boolean>,
    showNewMatchState: MutableState<Boolean>,
    woprActiveState: MutableState<Boolean>,
    snapshotState: MutableState<GameSnapshot>,
) {
    // Capture runs before setMode so it sees the mode that was in effect before this switch.
    // Swapping the two calls would have it record TwoPlayers instead.
    captureLocalSettingsBeforeRemotePlayIfNeeded(
        localModeBeforeRemotePlay = localModeBeforeRemotePlayState,
        mode = modeState,
        localGameModeBeforeRemotePlay = localGameModeBeforeRemotePlayState,
        gameMode = gameModeState,
        localDifficultyBeforeRemotePlay = localDifficultyBeforeRemotePlayState,
        difficulty = difficultyState,
    )
    writeMode(modeState, PlayerMode.TwoPlayers)
    writeShowSettings(showSettingsState, false)
    writeShowNewMatch(showNewMatchState, false)
    writeWoprActive(woprActiveState, false)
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
internal fun handleCrossPlatformPacket(
    crossPlatformController: CrossPlatformMultiplayerController,
    crossPlatformState: State<CrossPlatformSessionState>,
    game: DotsAndBoxesGame,
    selectedBoardThemeState: MutableState<PigBoardTheme>,
    playerOneNameState: MutableState<String>,
    playerTwoNameState: MutableState<String>,
    customThemeBackgroundState: MutableState<Color>,
    customThemeDotsState: MutableState<Color>,
    selectedBackgroundState: MutableState<PigBackground?>,
    selectedCustomPhotoSlotState: MutableState<Int?>,
    modeState: MutableState<PlayerMode>,
    snapshotState: MutableState<GameSnapshot>,
    remoteMatchEndNoticeState: MutableState<String?>,
    showNewMatchState: MutableState<Boolean>,
    localModeBeforeRemotePlayState: MutableState<PlayerMode?>,
    localGameModeBeforeRemotePlayState: MutableState<GameModeOption?>,
    localDifficultyBeforeRemotePlayState: MutableState<AIDifficulty?>,
    gameModeState: MutableState<GameModeOption>,
    difficultyState: MutableState<AIDifficulty>,
    packet: CrossPlatformPacket,
) {
    // This when is a statement with no else branch, so a packet whose kind matches none of the
    // four strings is ignored.
    when (packet.kind) {
        "requestSnapshot" -> sendCrossPlatformSnapshotIfHosting(
            crossPlatformController = crossPlatformController,
            crossPlatformState = crossPlatformState,
            game = game,
            selectedBoardTheme = selectedBoardThemeState,
            playerOneName = playerOneNameState,
            playerTwoName = playerTwoNameState,
            customThemeBackground = customThemeBackgroundState,
            customThemeDots = customThemeDotsState,
        )
        "sessionEnded" -> {
            // The leaving player's name is trimmed and a blank result becomes null. A name of "  "
            // therefore yields the generic message rather than "   left the remote match."
            val leavingPlayerName = packet.sessionEndedDisplayName?.trim()?.ifEmpty { null }
            writeRemoteMatchEndNotice(
                remoteMatchEndNoticeState,
                if (leavingPlayerName == null) {
                    "The other player left the remote match."
                } else {
                    "$leavingPlayerName left the remote match."
                },
            )
            // The peer has already ended the session, so leaving here does not send a notice back
            // to it.
            crossPlatformController.leave(notifyRemote = false)
            // The new-match panel is closed, and the mode, game mode and difficulty saved when
            // remote play began are handed back for restoring.
            writeShowNewMatch(showNewMatchState, false)
            restoreLocalSettingsAfterRemotePlayIfNeeded(
                game = game,
                localModeBeforeRemotePlay = localModeBeforeRemotePlayState,
                localGameModeBeforeRemotePlay = localGameModeBeforeRemotePlayState,
                localDifficultyBeforeRemotePlay = localDifficultyBeforeRemotePlayState,
                mode = modeState,
                gameMode = gameModeState,
                difficulty = difficultyState,
                snapshot = snapshotState,
            )
        }
        "move" -> {
            // A move packet without a move payload is dropped without any reply.
            val move = packet.move ?: return
            val session = readCrossPlatformState(crossPlatformState)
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
                    selectedBoardTheme = selectedBoardThemeState,
                    playerOneName = playerOneNameState,
                    playerTwoName = playerTwoNameState,
                    customThemeBackground = customThemeBackgroundState,
                    customThemeDots = customThemeDotsState,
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
                if (readCrossPlatformState(crossPlatformState).role == CrossPlatformRole.Hosting) {
                    crossPlatformController.send(packet)
                    sendCrossPlatformSnapshotIfHosting(
                        crossPlatformController = crossPlatformController,
                        crossPlatformState = crossPlatformState,
                        game = game,
                        selectedBoardTheme = selectedBoardThemeState,
                        playerOneName = playerOneNameState,
                        playerTwoName = playerTwoNameState,
                        customThemeBackground = customThemeBackgroundState,
                        customThemeDots = customThemeDotsState,
                    )
                }
            }
        }
        "snapshot" -> {
            // Only a joining device applies snapshots; a host or idle device ignores them.
            val session = readCrossPlatformState(crossPlatformState)
            if (session.role != CrossPlatformRole.Joining) return
            // A missing stateBase64 field and a payload that fails to decode both end the handling
            // silently, so the current board stays as it was.
            val snapshot = crossPlatformGameStateFromBase64(packet.stateBase64 ?: return) ?: return
            // One snapshot can replace the game state, the board theme, the background, the custom
            // photo slot, the custom colours, the player mode and the UI snapshot together.
            applyCrossPlatformSnapshot(
                game = game,
                selectedBoardTheme = selectedBoardThemeState,
                selectedBackground = selectedBackgroundState,
                selectedCustomPhotoSlot = selectedCustomPhotoSlotState,
                customThemeBackground = customThemeBackgroundState,
                customThemeDots = customThemeDotsState,
                mode = modeState,
                snapshot = snapshotState,
                remote = snapshot,
            )
        }
    }
}

/**
 * Root composable that receives every piece of app state as a hoisted holder and owns none of it.
 * It draws a full-screen Surface in the palette's app background and delegates the actual screen
 * to the private PigAppContent overload. After that it may compose the remote setup dialog and the remote match-ended
 * dialog.
 */
@Composable
internal fun PigAppContent(
    palette: PigPalette,
    soundPlayer: PigSoundPlayer,
    soundBank: PigSoundBank,
    crossPlatformController: CrossPlatformMultiplayerController,
    crossPlatformState: State<CrossPlatformSessionState>,
    game: DotsAndBoxesGame,
    fonts: PigFonts,
    soundPreviewThrottle: PigSoundPreviewThrottle,
    musicController: PigMusicController,
    favoriteBoardThemesState: MutableState<Set<PigBoardTheme>>,
    boardThemeFavoritesStore: PigBoardThemeFavoritesStore,
    showSettingsState: MutableState<Boolean>,
    buildInfo: PigBuildInfo,
    completedGames: Int,
    persistentStateStore: PigPersistentStateStore,
    appearanceState: MutableState<AppAppearance>,
    inGameSoundsEnabledState: MutableState<Boolean>,
    inGameSoundsVolumeState: MutableState<Float>,
    gameModeState: MutableState<GameModeOption>,
    difficultyState: MutableState<AIDifficulty>,
    inGameMusicEnabledState: MutableState<Boolean>,
    selectedBoardThemeState: MutableState<PigBoardTheme>,
    randomBoardThemeOnNewGameState: MutableState<Boolean>,
    nasaAPODRefreshRequestState: MutableState<Int>,
    selectedBackgroundState: MutableState<PigBackground?>,
    selectedCustomPhotoSlotState: MutableState<Int?>,
    customThemeBackgroundState: MutableState<Color>,
    customThemeDotsState: MutableState<Color>,
    localModeBeforeRemotePlayState: MutableState<PlayerMode?>,
    modeState: MutableState<PlayerMode>,
    localGameModeBeforeRemotePlayState: MutableState<GameModeOption?>,
    localDifficultyBeforeRemotePlayState: MutableState<AIDifficulty?>,
    showNewMatchState: MutableState<Boolean>,
    snapshotState: MutableState<GameSnapshot>,
    customPhotoSlotURIsState: MutableState<List<String?>>,
    showStatsState: MutableState<Boolean>,
    playerOneNameState: MutableState<String>,
    playerTwoNameState: MutableState<String>,
    analyticsState: MutableState<PigLifetimeAnalytics>,
    recordedCurrentGameState: MutableState<Boolean>,
    woprActiveState: MutableState<Boolean>,
    weatherThemeSnapshot: WeatherThemeSnapshot,
    nasaAPODBackground: NASAAPODBackground,
    mapsRecenterRequestState: MutableState<Int>,
    showPaidFeatures: Boolean,
    shareController: PigShareController,
    renameTargetState: MutableState<Player?>,
    renameDraftState: MutableState<String>,
    coroutineScope: CoroutineScope,
    controllerCommandState: State<PigControllerCommand?>,
    remoteMatchEndNoticeState: MutableState<String?>,
    openSettingsRoute: SettingsRoute = SettingsRoute.Root,
) {
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = palette.appBackground,
    ) {
        // Every holder is passed straight through unchanged. The dialogs below are composed after
        // this Surface, so they appear on top of it.
        PigAppContent(
            fonts = fonts,
            soundPlayer = soundPlayer,
            soundBank = soundBank,
            soundPreviewThrottle = soundPreviewThrottle,
            musicController = musicController,
            favoriteBoardThemes = favoriteBoardThemesState,
            boardThemeFavoritesStore = boardThemeFavoritesStore,
            crossPlatformController = crossPlatformController,
            showSettings = showSettingsState,
            game = game,
            buildInfo = buildInfo,
            completedGames = completedGames,
            persistentStateStore = persistentStateStore,
            appearance = appearanceState,
            inGameSoundsEnabled = inGameSoundsEnabledState,
            inGameSoundsVolume = inGameSoundsVolumeState,
            gameMode = gameModeState,
            difficulty = difficultyState,
            inGameMusicEnabled = inGameMusicEnabledState,
            selectedBoardTheme = selectedBoardThemeState,
            randomBoardThemeOnNewGame = randomBoardThemeOnNewGameState,
            nasaAPODRefreshRequest = nasaAPODRefreshRequestState,
            selectedBackground = selectedBackgroundState,
            selectedCustomPhotoSlot = selectedCustomPhotoSlotState,
            customThemeBackground = customThemeBackgroundState,
            customThemeDots = customThemeDotsState,
            localModeBeforeRemotePlay = localModeBeforeRemotePlayState,
            mode = modeState,
            localGameModeBeforeRemotePlay = localGameModeBeforeRemotePlayState,
            localDifficultyBeforeRemotePlay = localDifficultyBeforeRemotePlayState,
            showNewMatch = showNewMatchState,
            snapshot = snapshotState,
            customPhotoSlotUris = customPhotoSlotURIsState,
            showStats = showStatsState,
            playerOneName = playerOneNameState,
            playerTwoName = playerTwoNameState,
            analytics = analyticsState,
            recordedCurrentGame = recordedCurrentGameState,
            woprActive = woprActiveState,
            palette = palette,
            weatherThemeSnapshot = weatherThemeSnapshot,
            nasaAPODBackground = nasaAPODBackground,
            mapsRecenterRequest = mapsRecenterRequestState,
            showPaidFeatures = showPaidFeatures,
            crossPlatformState = crossPlatformState,
            shareController = shareController,
            renameTarget = renameTargetState,
            renameDraft = renameDraftState,
            coroutineScope = coroutineScope,
            controllerCommand = controllerCommandState,
            openSettingsRoute = openSettingsRoute,
        )
    }

    // The setup dialog stays up while a remote session is pending but not yet connected.
    if (!readShowSettings(showSettingsState)) {
        // The session is read during composition, so the decision below is made again whenever
        // this composable recomposes.
        val session = readCrossPlatformState(crossPlatformState)
        // The setup dialog appears only for a non-idle session that is not yet connected. For
        // example, a Hosting session with isConnected false shows it, and it disappears once
        // isConnected becomes true or the role returns to Idle.
        if (session.role != CrossPlatformRole.Idle && !session.isConnected) {
            // These callbacks are rebuilt only when the sound player, sound bank or controller
            // change. The settings holders they capture are passed as holder objects, so the
            // sound settings are read when a callback runs.
            val onAcceptPendingJoin = remember(soundPlayer, soundBank, crossPlatformController) {
                { requestID: String ->
                    playInterfaceSound(soundPlayer, soundBank, inGameSoundsEnabledState, inGameSoundsVolumeState)
                    crossPlatformController.acceptPendingJoinRequest(requestID)
                }
            }
            val onDeclineAllPendingJoins = remember(soundPlayer, soundBank, crossPlatformController) {
                {
                    playInterfaceSound(soundPlayer, soundBank, inGameSoundsEnabledState, inGameSoundsVolumeState)
                    crossPlatformController.declineAllPendingJoinRequests()
                }
            }
            val onStop = remember(soundPlayer, soundBank, crossPlatformController) {
                {
                    playInterfaceSound(soundPlayer, soundBank, inGameSoundsEnabledState, inGameSoundsVolumeState)
                    crossPlatformController.leave()
                }
            }
            // The dialog receives the session value read above, so what it shows matches the
            // condition that made it appear.
            CrossPlatformSetupDialog(
                session = session,
                pendingRequests = session.pendingJoinRequests,
                onAcceptPendingJoin = onAcceptPendingJoin,
                onDeclineAllPendingJoins = onDeclineAllPendingJoins,
                onStop = onStop,
            )
        }
    }

    // A non-null notice shows the match-ended dialog. The sessionEnded branch of
    // handleCrossPlatformPacket sets this value, and the dialog stays up until it is cleared.
    val remoteMatchEndNotice = readRemoteMatchEndNotice(remoteMatchEndNoticeState)
    if (remoteMatchEndNotice != null) {
        // OK plays the interface sound first and then sets the notice to null, which removes the
        // dialog at the next composition. The callback is keyed only on the sound player and bank,
        // because the holders it touches are captured as objects.
        val onOk = remember(soundPlayer, soundBank) {
            {
                playInterfaceSound(soundPlayer, soundBank, inGameSoundsEnabledState, inGameSoundsVolumeState)
                writeRemoteMatchEndNotice(remoteMatchEndNoticeState, null)
            }
        }
        RemoteMatchEndedDialog(
            message = remoteMatchEndNotice,
            onOk = onOk,
        )
    }
}

/*
 * Switches the app between its settings screen and the live game view, depending on whether
 * settings are open. The caller owns all the app state and passes it in as shared state holders.
 * This composable reads their current values to draw the screen and builds callbacks that write
 * back into the same holders, so both screens share one source of truth. Nearly every callback
 * first plays an interface click and then changes state, handing larger jobs to helpers such as
 * selectBoardTheme, onStartWoprDemo and onResetAllSettings. In game view it stacks the
 * themed backdrop, the padded board, an optional map recenter button and the winner celebration.
 * Map recentering and NASA picture refreshes are requested by incrementing integer counters.
 */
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
    selectedBackground: MutableState<PigBackground?>,
    selectedCustomPhotoSlot: MutableState<Int?>, customThemeBackground: MutableState<Color>,
    customThemeDots: MutableState<Color>, localModeBeforeRemotePlay: MutableState<PlayerMode?>,
    mode: MutableState<PlayerMode>, localGameModeBeforeRemotePlay: MutableState<GameModeOption?>,
    localDifficultyBeforeRemotePlay: MutableState<AIDifficulty?>,
    showNewMatch: MutableState<Boolean>, snapshot: MutableState<GameSnapshot>,
    customPhotoSlotUris: MutableState<List<String?>>, showStats: MutableState<Boolean>,
    playerOneName: MutableState<String>, playerTwoName: MutableState<String>,
    analytics: MutableState<PigLifetimeAnalytics>, recordedCurrentGame: MutableState<Boolean>,
    woprActive: MutableState<Boolean>, palette: PigPalette,
    weatherThemeSnapshot: WeatherThemeSnapshot, nasaAPODBackground: NASAAPODBackground,
    mapsRecenterRequest: MutableState<Int>, showPaidFeatures: Boolean,
    crossPlatformState: State<CrossPlatformSessionState>, shareController: PigShareController,
    renameTarget: MutableState<Player?>, renameDraft: MutableState<String>,
    coroutineScope: CoroutineScope, controllerCommand: State<PigControllerCommand?>,
    openSettingsRoute: SettingsRoute,
) {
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
        // and both sound holders, to onSoundsVolumeChange. The throttle is a remember key, so
        // a new throttle instance produces a new lambda.
        val onInGameSoundsVolumeChange =
            remember(soundPreviewThrottle, soundPlayer, soundBank) {
                { value: Float ->
                    onSoundsVolumeChange(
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
        val onPreviousMusicTrack = remember(soundPlayer, soundBank, musicController) {
            {
                musicController.previousTrack()
                playInterfaceSound(
                    player = soundPlayer,
                    bank = soundBank,
                    soundsEnabled = inGameSoundsEnabled,
                    soundsVolume = inGameSoundsVolume
                )
            }
        }
        // Mirrors onPreviousMusicTrack but moves forward through the tracks.
        val onNextMusicTrack = remember(soundPlayer, soundBank, musicController) {
            {
                musicController.nextTrack()
                playInterfaceSound(
                    player = soundPlayer,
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
        val onRandomBoardThemeChange = remember(soundPlayer, soundBank) {
            { value: Boolean ->
                playInterfaceSound(
                    player = soundPlayer,
                    bank = soundBank,
                    soundsEnabled = inGameSoundsEnabled,
                    soundsVolume = inGameSoundsVolume
                )
                randomBoardThemeOnNewGame.value = value
            }
        }
        // The NASA check has to run before selectBoardTheme. Once the theme has been stored, the
        // comparison would see NASAAPOD and treat every NASA pick as a repeat.
        val onBoardThemeChange = remember(soundPlayer, soundBank) {
            { value: PigBoardTheme ->
                playInterfaceSound(
                    player = soundPlayer,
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
                    selectedBoardThemeDelegate = selectedBoardTheme,
                    selectedBackgroundDelegate = selectedBackground,
                    selectedCustomPhotoSlotDelegate = selectedCustomPhotoSlot,
                    theme = value
                )
            }
        }
        val favoriteThemes = favoriteBoardThemes.value
        // Keyed on the favorites holder and the store as well, so swapping either rebuilds the
        // toggle. No click is played here; the sound holders go to onToggleFavoriteBoardTheme
        // instead.
        val onFavoriteBoardThemeToggle = remember(
            soundPlayer,
            soundBank,
            favoriteBoardThemes,
            boardThemeFavoritesStore,
        ) {
            { value: PigBoardTheme ->
                onToggleFavoriteBoardTheme(
                    boardThemeFavoritesStore,
                    soundPlayer,
                    soundBank,
                    inGameSoundsEnabled,
                    inGameSoundsVolume,
                    favoriteBoardThemes,
                    value,
                )
            }
        }
        // Custom theme colors are held as Color values. Their setters are remembered with no keys,
        // play no sound and write straight through.
        val backgroundColor = customThemeBackground.value
        val onCustomThemeBackgroundChange =
            remember { CustomThemeBackgroundSetter(customThemeBackground) }
        val dotsColor = customThemeDots.value
        val onCustomThemeDotsChange = remember { CustomThemeDotsSetter(customThemeDots) }
        // Leaving settings for the game also hides the new-match overlay, unlike onClose, which
        // only hides settings.
        val onBackToGame = remember(soundPlayer, soundBank, showSettings) {
            {
                playInterfaceSound(
                    player = soundPlayer,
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
        val onCompleteRemoteMatch = remember(soundPlayer, soundBank, game) {
            {
                playInterfaceSound(
                    player = soundPlayer,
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
                        customPhotoSlotURIsDelegate = customPhotoSlotUris,
                        selectedCustomPhotoSlotDelegate = selectedCustomPhotoSlot,
                        selectedBackgroundDelegate = selectedBackground,
                        selectedBoardThemeDelegate = selectedBoardTheme,
                        slot = slot,
                    )
                }
            }
        val onReplaceCustomPhotoSlot =
            remember {
                { slot: Int, uri: String ->
                    saveCustomPhotoSlot(
                        customPhotoSlotURIsDelegate = customPhotoSlotUris,
                        selectedCustomPhotoSlotDelegate = selectedCustomPhotoSlot,
                        selectedBackgroundDelegate = selectedBackground,
                        selectedBoardThemeDelegate = selectedBoardTheme,
                        slot = slot,
                        uri = uri,
                    )
                }
            }
        // Clearing photos gets a click and then passes only the URI list and the selected-slot
        // holder to clearCustomPhotoSlots.
        val onClearCustomPhotoSlots = remember(soundPlayer, soundBank) {
            {
                playInterfaceSound(
                    player = soundPlayer,
                    bank = soundBank,
                    soundsEnabled = inGameSoundsEnabled,
                    soundsVolume = inGameSoundsVolume
                )
                clearCustomPhotoSlots(customPhotoSlotUris, selectedCustomPhotoSlot)
            }
        }
        // selectBackground also receives the photo-slot and theme holders, the mirror image of
        // selectBoardTheme.
        val onBackgroundSelect = remember(soundPlayer, soundBank) {
            { value: PigBackground ->
                playInterfaceSound(
                    player = soundPlayer,
                    bank = soundBank,
                    soundsEnabled = inGameSoundsEnabled,
                    soundsVolume = inGameSoundsVolume
                )
                selectBackground(
                    selectedBackgroundDelegate = selectedBackground,
                    selectedCustomPhotoSlotDelegate = selectedCustomPhotoSlot,
                    selectedBoardThemeDelegate = selectedBoardTheme,
                    background = value
                )
            }
        }
        val statsVisible = showStats.value
        val onShowStatsChange = remember(soundPlayer, soundBank) {
            { value: Boolean ->
                playInterfaceSound(
                    player = soundPlayer,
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
        // New game is handed entirely to onStartWoprDemo, which gets the sound holders,
        // both overlay flags, mode, theme, background and recorded-game holders. It is rebuilt
        // when game or showSettings changes.
        val onNewGame = remember(soundPlayer, soundBank, showSettings, game) {
            {
                onStartWoprDemo(
                    game,
                    soundPlayer,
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
        // onResetAllSettings receives almost every holder, both stores, the music controller and the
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
                onResetAllSettings(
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
            isDark = palette.isDark,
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
            onChooseTrack = { onChooseMusicTrack(musicController, soundPlayer, soundBank, inGameSoundsEnabled, inGameSoundsVolume) },
            onClearTrack = { onClearMusicTrack(musicController, soundPlayer, soundBank, inGameSoundsEnabled, inGameSoundsVolume) },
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
            initialRoute = openSettingsRoute,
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
                weather = weatherThemeSnapshot,
                selectedBackground = background,
                selectedCustomPhotoURI = customPhotoSlot?.let { slot ->
                    customPhotoSlotUris.value.getOrNull(slot)
                },
                nasaAPODBackground = nasaAPODBackground,
                mapsRecenterRequest = mapsRecenterRequest.value,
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
                PigBoardContent(
                    selectedBoardTheme,
                    palette,
                    fonts,
                    displayNames,
                    weatherThemeSnapshot,
                    showPaidFeatures,
                    soundPlayer,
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
                val onRecenter = remember(soundPlayer, soundBank) {
                    {
                        playInterfaceSound(
                            player = soundPlayer,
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
                    onClick = onRecenter,
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .navigationBarsPadding()
                        .padding(end = 14.dp, bottom = 98.dp)
                )
            }
            // The celebration reads the current snapshot and the names computed above.
            WinnerCelebrationHost(
                snapshot = snapshot.value,
                displayNames = displayNames,
                theme = selectedBoardTheme.value,
                mode = mode.value,
                onNewGame = remember(soundPlayer, soundBank) {
                    {
                        playInterfaceSound(
                            player = soundPlayer,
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

/*
 * Lays out the main game screen as a score header, a theme status panel, the board stage filling
 * the remaining height, optional stats and a row of bottom actions. Layout flags are derived from
 * the available width, the available height and the selected theme. Those flags decide whether the
 * status panel sits above the board, in a left sidebar, or is handed to the board stage to draw
 * over the board. Game and settings state arrive as shared state holders, which the board stage
 * and the action callbacks write to directly, so changes made here reach every reader of the same
 * holder.
 */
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
    weatherThemeSnapshot: WeatherThemeSnapshot,
    showPaidFeatures: Boolean,
    soundPlayer: PigSoundPlayer,
    soundBank: PigSoundBank,
    crossPlatformState: State<CrossPlatformSessionState>,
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
    mode: MutableState<PlayerMode>,
    controllerCommand: State<PigControllerCommand?>,
    customThemeBackground: MutableState<Color>,
    customThemeDots: MutableState<Color>,
    difficulty: MutableState<AIDifficulty>,
    inGameSoundsEnabled: MutableState<Boolean>,
    inGameSoundsVolume: MutableState<Float>,
    woprActive: MutableState<Boolean>,
    randomBoardThemeOnNewGame: MutableState<Boolean>,
    selectedBackground: MutableState<PigBackground?>,
    selectedCustomPhotoSlot: MutableState<Int?>,
    recordedCurrentGame: MutableState<Boolean>,
    inGameMusicEnabled: MutableState<Boolean>,
) {
    // True only when the box is wider than tall and shorter than 500dp; for example 800x400dp
    // gives true, while 800x600dp and 400x800dp give false.
    val compactLandscape = maxWidth > maxHeight && maxHeight < 500.dp
    // The theme and box size decide whether the status panel moves into a fixed-width column to
    // the left of the board.
    val usesSideStatusPanel = usesAdaptiveStatusSidebar(selectedBoardTheme.value, maxWidth.value, maxHeight.value)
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
            onPlayerNameClick = remember {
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
                        .width(if (this@PigBoardContent.maxWidth >= 1_000.dp) 340.dp else 300.dp)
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
        val secondaryBase = palette.bottomSecondaryButton
        val secondaryColor = if (palette.isDark) mix(secondaryBase, Color.White, .08f) else mix(secondaryBase, Color.Black, .16f)
        this@PigBoardContent.BottomActions(
            theme = selectedBoardTheme.value,
            palette = palette,
            fonts = fonts,
            musicEnabled = showPaidFeatures && inGameMusicEnabled.value,
            compactHeight = compactLandscape,
            stripShape = RoundedCornerShape(18.dp),
            // The secondary colour is shifted toward white on dark palettes and toward black
            // otherwise, so the buttons stand apart from the bar; text follows the shifted colour.
            neutralFill = secondaryColor,
            neutralContent = contrastColor(secondaryColor),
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
            onNewGame = remember(soundPlayer, soundBank) { {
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

/*
 * Composes the dots-and-boxes playing area from state holders the caller owns. It reads the
 * current snapshot, theme and cross-platform session, decides whether the board accepts taps, and
 * routes edge taps to playHorizontalEdge or playVerticalEdge. While the new match flag is set, it
 * layers the start pill and new match panel over the board. The panel's start action passes every
 * settings holder to newGame, and its dismiss action plays a sound and clears the flag. No state
 * is kept here; every change is a write to a passed-in MutableState, which drives recomposition.
 */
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
    controllerCommandState: State<PigControllerCommand?>,
    playerOneNameState: MutableState<String>,
    playerTwoNameState: MutableState<String>,
    customThemeBackgroundState: MutableState<Color>,
    customThemeDotsState: MutableState<Color>,
    difficultyState: MutableState<AIDifficulty>,
    inGameSoundsEnabledState: MutableState<Boolean>,
    inGameSoundsVolumeState: MutableState<Float>,
    woprActiveState: MutableState<Boolean>,
    randomBoardThemeOnNewGameState: MutableState<Boolean>,
    selectedBackgroundState: MutableState<PigBackground?>,
    selectedCustomPhotoSlotState: MutableState<Int?>,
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
        // After a restart the restored board may leave the computer to move, and the reply that was
        // scheduled before the restart was lost with the old scope; this schedules it once again.
        LaunchedEffect(game) { scheduleComputerResponseIfNeeded(game, coroutineScope, modeState, difficultyState, snapshotState) }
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
            boardTheme = theme,
            inputEnabled = canTapBoard,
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
                weather = weatherThemeSnapshot,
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
                onModeSelected = remember(game, soundPlayer, soundBank) {
                    { startedMode ->
                        newGame(game, soundPlayer, soundBank, inGameSoundsEnabledState, inGameSoundsVolumeState, woprActiveState, randomBoardThemeOnNewGameState, selectedBoardThemeState, selectedBackgroundState, selectedCustomPhotoSlotState, modeState, showNewMatchState, recordedCurrentGameState, snapshotState, startedMode)
                    }
                },
                onCancel = remember(soundPlayer, soundBank) {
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

/*
 * Picks the status panel for a board theme and shows the current turn line. ThemeStatusPanel sends
 * Weather, Arcade and Terminal to their own panels and draws every other theme as a rounded,
 * translucent text pill. Every branch gets its turn text from currentTurnText, built from the same
 * snapshot and display names. Only the three dedicated panels receive the presentation mode.
 */
// Status panels that show the current turn for each board theme, and the generic panel the others fall back to.

@Composable
private fun ThemeStatusPanel(
    theme: PigBoardTheme,
    weather: WeatherThemeSnapshot,
    snapshot: GameSnapshot,
    palette: PigPalette,
    fonts: PigFonts,
    displayNames: PlayerDisplayNames,
    presentation: StatusPanelPresentation = StatusPanelPresentation.Inline
) {
    when (theme) {
        PigBoardTheme.Weather -> WeatherStatusPanel(weather, snapshot, palette, fonts, displayNames, presentation)
        // Arcade gets ready-made text and a Boolean that is true only for the Sidebar
        // presentation. It always uses fonts.westminster, whatever the theme's own font is.
        PigBoardTheme.Arcade -> ArcadeStatusPanel(currentTurnText(snapshot, displayNames), fonts.westminster, presentation == StatusPanelPresentation.Sidebar)
        PigBoardTheme.Terminal -> TerminalStatusPanel(snapshot, palette, fonts, displayNames, presentation)
        else -> GenericStatusPanel(theme, snapshot, palette, fonts, displayNames)
    }
}

@Composable
private fun GenericStatusPanel(
    theme: PigBoardTheme,
    snapshot: GameSnapshot,
    palette: PigPalette,
    fonts: PigFonts,
    displayNames: PlayerDisplayNames
) {
    // The fixed 86dp height minus 7dp padding top and bottom leaves 72dp for the pill, so long
    // names are cut by maxLines and the ellipsis.
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .height(86.dp)
            .padding(horizontal = 12.dp, vertical = 7.dp),
        contentAlignment = Alignment.TopCenter
    ) {
        val panelShape = RoundedCornerShape(28.dp)
        // Worked example: maxWidth 400dp gives 376dp, while maxWidth 1000dp gives 976dp, which is
        // capped to 680dp.
        val maxPanelWidth = (maxWidth - 24.dp).coerceAtMost(680.dp)
        // Dark palettes get a slightly more opaque fill, 0.72 against 0.64.
        val panelFill = palette.panelBackground.copy(
            alpha = if (palette.isDark) 0.72f else 0.64f
        )

        // Shadow comes before clip, with clip off, so it draws outside the rounded shape. Clip
        // comes before background so the fill takes the shape. Padding comes last so it lands
        // inside the border.
        Text(
            text = currentTurnText(snapshot, displayNames),
            modifier = Modifier
                .widthIn(max = maxPanelWidth)
                .shadow(
                    elevation = 5.dp,
                    shape = panelShape,
                    ambientColor = Color.Black.copy(alpha = 0.18f),
                    spotColor = Color.Black.copy(alpha = 0.24f),
                    clip = false
                )
                .clip(panelShape)
                .background(panelFill)
                .border(0.8.dp, palette.panelBorder.copy(alpha = 0.72f), panelShape)
                .padding(horizontal = 18.dp, vertical = 10.dp),
            color = palette.primaryText,
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Bold,
            fontFamily = theme.gameFont(fonts),
            textAlign = TextAlign.Center,
            maxLines = 3,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/*
 * Builds a full-height sidebar card for the game screen from a weather snapshot and a game
 * snapshot, and stores or changes nothing. The card stacks a header with an icon, location and
 * condition, then the temperature and high/low, then the wind, sunrise and sunset metrics, then a
 * labelled current-turn line, and finally the provider and fetch time pinned to the bottom. Every
 * string except the turn line is read directly from WeatherThemeSnapshot; the turn line comes from
 * currentTurnText, using the game snapshot and the display names. Colours and fonts come from the
 * palette and font set passed in, so the caller controls theming.
 */
// Sidebar panel that lays out the weather summary, its metrics and the
// current turn line.
@Composable
fun WeatherSidebarPanel(
    weather: WeatherThemeSnapshot,
    snapshot: GameSnapshot,
    palette: PigPalette,
    fonts: PigFonts,
    displayNames: PlayerDisplayNames
) {
    // Modifier order matters here. The first padding is an outer margin outside the rounded
    // background. Clip and background then fill the rounded shape, and the border is drawn on that
    // same shape. The second padding insets the content from the border. Moving the first padding
    // after the background would paint colour into the margin.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .padding(horizontal = 4.dp, vertical = 8.dp)
            .clip(RoundedCornerShape(22.dp))
            .background(palette.panelBackground.copy(alpha = 0.86f))
            .border(1.dp, palette.panelBorder, RoundedCornerShape(22.dp))
            .padding(horizontal = 16.dp, vertical = 18.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The header row centres the icon badge vertically against the two-line text block beside
        // it.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            WeatherIconBadge(weather = weather, palette = palette)
            Spacer(modifier = Modifier.width(12.dp))
            // Weight 1f gives the text column whatever width the badge and spacer leave, so a long
            // location name wraps or ellipsizes instead of widening the row.
            Column(modifier = Modifier.weight(1f)) {
                // The location may wrap to two lines before it ends in an ellipsis, while the
                // condition below is held to one line.
                Text(
                    text = weather.locationName,
                    color = palette.primaryText,
                    fontWeight = FontWeight.Bold,
                    fontFamily = fonts.settings,
                    style = MaterialTheme.typography.titleLarge,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                Text(
                    text = weather.conditionDescription,
                    color = palette.secondaryText,
                    fontWeight = FontWeight.Bold,
                    fontFamily = fonts.settings,
                    style = MaterialTheme.typography.titleSmall,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
        Spacer(modifier = Modifier.height(18.dp))
        // The temperature and high/low lines set maxLines 1 but no overflow, so Compose's default
        // clipping applies to text that doesn't fit.
        Text(
            text = weather.temperatureText,
            color = palette.primaryText,
            fontWeight = FontWeight.Black,
            fontFamily = fonts.settings,
            style = MaterialTheme.typography.displaySmall,
            maxLines = 1
        )
        Text(
            text = weather.highLowText,
            color = palette.secondaryText,
            fontWeight = FontWeight.Bold,
            fontFamily = fonts.settings,
            style = MaterialTheme.typography.titleMedium,
            maxLines = 1
        )
        Spacer(modifier = Modifier.height(18.dp))
        // This 1dp rule, at 55% of the border colour, separates the temperature block from the
        // metrics, and the same divider repeats after the metrics.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(palette.panelBorder.copy(alpha = 0.55f))
        )
        Spacer(modifier = Modifier.height(16.dp))
        // The three metrics always appear in this fixed order, and WeatherSidebarMetric receives
        // only each text plus the theming.
        WeatherSidebarMetric(weather.windText, palette, fonts)
        WeatherSidebarMetric(weather.sunriseText, palette, fonts)
        WeatherSidebarMetric(weather.sunsetText, palette, fonts)
        Spacer(modifier = Modifier.height(16.dp))
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(palette.panelBorder.copy(alpha = 0.55f))
        )
        Spacer(modifier = Modifier.height(16.dp))
        // Top alignment keeps the short label level with the first line of the turn text when that
        // text wraps.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = "WX",
                color = Color(0xFF9DD3F2),
                fontWeight = FontWeight.Black,
                fontFamily = FontFamily.Monospace,
                style = MaterialTheme.typography.bodyLarge
            )
            Spacer(modifier = Modifier.width(8.dp))
            // Weight 1f lets the turn text take the row's remaining width and wrap to at most four
            // lines before ellipsizing.
            Text(
                text = currentTurnText(snapshot, displayNames),
                color = palette.primaryText,
                fontWeight = FontWeight.Bold,
                fontFamily = fonts.settings,
                style = MaterialTheme.typography.titleMedium,
                modifier = Modifier.weight(1f),
                maxLines = 4,
                overflow = TextOverflow.Ellipsis
            )
        }
        // Because the column fills the full height, this weighted spacer takes all leftover
        // vertical space and pushes the provider and fetch-time lines to the bottom edge. When
        // content already fills the height, the spacer gets no space.
        Spacer(modifier = Modifier.weight(1f))
        // The provider and fetch-time lines use decreasing alpha over the secondary text colour,
        // 0.88 and then 0.76, so the footer fades line by line.
        Text(
            text = weather.providerName,
            color = palette.secondaryText.copy(alpha = 0.88f),
            fontWeight = FontWeight.Bold,
            fontFamily = fonts.settings,
            style = MaterialTheme.typography.bodySmall,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        Text(
            text = weather.fetchedAtText,
            color = palette.secondaryText.copy(alpha = 0.76f),
            fontWeight = FontWeight.Bold,
            fontFamily = fonts.settings,
            style = MaterialTheme.typography.bodySmall,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/*
 * Draws the weather part of the screen: a 54dp rounded canvas badge painted from a
 * WeatherThemeSnapshot's condition and daylight flag, and two one-line bold text metrics styled
 * from a PigPalette and PigFonts. The badge picks its shapes in two independent steps, first sun
 * or cloud, then precipitation marks, so a rainy or snowy condition gets both a cloud and marks
 * beneath it. The two text helpers share color, weight, font and ellipsis rules and differ only in
 * who controls layout and alignment.
 */
// Small sky icon: a sun on clear days, otherwise a cloud, plus rain streaks or snow dots.
@Composable
fun WeatherIconBadge(
    weather: WeatherThemeSnapshot,
    palette: PigPalette
) {
    Canvas(
        modifier = Modifier
            .size(54.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(Color.White.copy(alpha = 0.10f))
    ) {
        // The anchor sits a little left of and above the middle, leaving room in the lower part of
        // the badge for the streaks or dots.
        val center = Offset(size.width * 0.48f, size.height * 0.42f)
        val cloud = Color.White.copy(alpha = 0.92f)
        // Storm, SevereStorm, Hail and Tornado mark their streaks or dots in yellow; every other
        // condition uses the palette's secondary text color.
        val accent = if (
            weather.conditionKind == WeatherThemeConditionKind.Storm ||
            weather.conditionKind == WeatherThemeConditionKind.SevereStorm ||
            weather.conditionKind == WeatherThemeConditionKind.Hail ||
            weather.conditionKind == WeatherThemeConditionKind.Tornado
        ) {
            Color(0xFFFFE36B)
        } else {
            palette.secondaryText
        }

        // Only a clear sky in daylight shows the sun; a clear night falls into the else branch and
        // draws a cloud instead.
        if (weather.conditionKind == WeatherThemeConditionKind.Clear && weather.isDaylight) {
            drawCircle(Color(0xFFFFE58A), radius = size.minDimension * 0.18f, center = center)
        } else {
            // The cloud is two overlapping circles on a rounded bar: the left puff is centered at
            // 0.36 of the width, the right at 0.52 and 0.05 of the height higher, and the bar
            // spans 0.20 to 0.78 across and 0.40 to 0.62 down.
            drawCircle(cloud, radius = size.minDimension * 0.17f, center = Offset(center.x - size.width * 0.12f, center.y))
            drawCircle(cloud, radius = size.minDimension * 0.21f, center = Offset(center.x + size.width * 0.04f, center.y - size.height * 0.05f))
            drawRoundRect(
                color = cloud,
                topLeft = Offset(size.width * 0.20f, size.height * 0.40f),
                size = Size(size.width * 0.58f, size.height * 0.22f),
                cornerRadius = CornerRadius(16f, 16f)
            )
        }

        // Runs after the sun or cloud in every case, and Clear and any unlisted kinds add nothing.
        when (weather.conditionKind) {
            WeatherThemeConditionKind.Rain,
            WeatherThemeConditionKind.Storm,
            WeatherThemeConditionKind.SevereStorm,
            WeatherThemeConditionKind.Tornado -> {
                // Three streaks at 0.30, 0.46 and 0.62 of the width, each slanting 0.05 of the
                // width to the left as it falls from 0.70 to 0.86 of the height.
                repeat(3) { index ->
                    val x = size.width * (0.30f + index * 0.16f)
                    drawLine(
                        color = accent,
                        start = Offset(x, size.height * 0.70f),
                        end = Offset(x - size.width * 0.05f, size.height * 0.86f),
                        strokeWidth = 3f,
                        cap = StrokeCap.Round
                    )
                }
            }

            WeatherThemeConditionKind.Snow,
            WeatherThemeConditionKind.Hail -> {
                repeat(3) { index ->
                    val x = size.width * (0.30f + index * 0.16f)
                    // Snow and Hail share these dots, but Hail takes the yellow accent while Snow
                    // uses the palette color.
                    drawCircle(accent, radius = 2.4f, center = Offset(x, size.height * 0.78f))
                }
            }

            else -> Unit
        }
    }
}

/**
 * The sidebar variant fills the available width and adds its own 4dp vertical padding, cutting
 * long text to one line with an ellipsis.
 */
@Composable
private fun WeatherSidebarMetric(
    text: String,
    palette: PigPalette,
    fonts: PigFonts
) {
    val textStyle = MaterialTheme.typography.bodyMedium

    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        color = palette.secondaryText,
        style = textStyle,
        fontWeight = FontWeight.Bold,
        fontFamily = fonts.settings,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}

/**
 * Unlike WeatherSidebarMetric, sizing, padding and alignment come entirely from the caller's
 * modifier and textAlign.
 */
@Composable
fun WeatherMetric(
    text: String,
    palette: PigPalette,
    fonts: PigFonts,
    modifier: Modifier,
    textAlign: TextAlign
) {
    val textStyle = MaterialTheme.typography.bodyMedium

    Text(
        text = text,
        modifier = modifier,
        color = palette.secondaryText,
        style = textStyle,
        fontWeight = FontWeight.Bold,
        fontFamily = fonts.settings,
        textAlign = textAlign,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}

/*
 * Paints two styles of rightward arrow icon into the current draw area, with every coordinate
 * taken as a fraction of its width or height so the icon scales to any size. Each function draws
 * in layers, and later calls paint over earlier ones. The grater arrow gets its outline from
 * cheeseGraterPath and fills it with metal before adding the shaft, holes and chevron on top.
 * isDark only lowers the white highlight and raises the outline contrast.
 */
// Drawing helpers that paint the turn-arrow icons, including the classic arrow,
// the cheese-grater arrow and the path that outlines the cheese-grater shape.

fun DrawScope.drawClassicTurnArrow(color: Color, isDark: Boolean) {
    val w = size.width
    val h = size.height
    val cy = h * 0.5f
    // The shaft is 12% of the height, with a floor of 3 px, so at h = 20 it gives 3 rather than
    // 2.4; a corner radius of half that height makes both ends fully round.
    val shaftHeight = (h * 0.12f).coerceAtLeast(3f)
    val shaftBrush = Brush.verticalGradient(
        listOf(
            color.copy(alpha = 0.96f),
            color.copy(alpha = 0.72f),
        ),
    )

    // The shaft runs from 9% to 71% of the width, so its right end slips under the arrowhead,
    // whose base sits at 70%.
    drawRoundRect(
        brush = shaftBrush,
        topLeft = Offset(w * 0.09f, cy - shaftHeight * 0.5f),
        size = Size(w * 0.62f, shaftHeight),
        cornerRadius = CornerRadius(shaftHeight * 0.5f),
    )

    // The filled triangular head has its tip at 98% of the width and a base 56% of the height
    // tall.
    drawPath(
        path = Path().apply {
            moveTo(w * 0.70f, cy - h * 0.28f)
            lineTo(w * 0.98f, cy)
            lineTo(w * 0.70f, cy + h * 0.28f)
            close()
        },
        color = color,
    )

    // The path is never closed, so the stroke draws an open chevron near the tail rather than a
    // triangle.
    drawPath(
        path = Path().apply {
            moveTo(w * 0.12f, cy - h * 0.20f)
            lineTo(w * 0.24f, cy)
            lineTo(w * 0.12f, cy + h * 0.20f)
        },
        color = color.copy(alpha = 0.72f),
        style = Stroke(
            width = (h * 0.055f).coerceAtLeast(1.2f),
            cap = StrokeCap.Round,
        ),
    )

    // The gloss line is drawn last so it lies over both the shaft and the head, just above the
    // centre line.
    val gloss = Color.White.copy(alpha = if (isDark) 0.24f else 0.34f)
    drawLine(
        color = gloss,
        start = Offset(w * 0.18f, cy - h * 0.015f),
        end = Offset(w * 0.90f, cy - h * 0.015f),
        strokeWidth = (h * 0.026f).coerceAtLeast(0.8f),
        cap = StrokeCap.Round,
    )
}

/**
 * The body spans 3% to 78% of the width and 62% of the height. At bodyRight the shape widens to
 * 94% of the height, then narrows to a point at 99% of the width; each call builds a new Path.
 */
private fun DrawScope.cheeseGraterPath(): Path {
    val w = size.width
    val h = size.height
    val cy = h * 0.5f
    val bodyRight = w * 0.78f
    val topBack = h * 0.31f
    return Path().apply {
        moveTo(w * 0.03f, cy - topBack)
        lineTo(bodyRight, cy - topBack)
        lineTo(bodyRight, cy - h * 0.47f)
        lineTo(w * 0.99f, cy)
        lineTo(bodyRight, cy + h * 0.47f)
        lineTo(bodyRight, cy + topBack)
        lineTo(w * 0.03f, cy + topBack)
        close()
    }
}

fun DrawScope.drawCheeseGraterTurnArrow(color: Color, isDark: Boolean) {
    val w = size.width
    val h = size.height
    val cy = h * 0.5f
    val bodyRight = w * 0.78f
    val arrowShape = cheeseGraterPath()
    val metalBrush = Brush.verticalGradient(
        listOf(
            Color.White.copy(alpha = if (isDark) 0.82f else 0.98f),
            Color(0xFF949EA8),
            Color(0xFFE1E6EA),
            Color(0xFF626B76),
        ),
    )

    // The fill comes first and the stroke reuses the same path, so the dark outline sits on top of
    // the gradient.
    drawPath(path = arrowShape, brush = metalBrush)
    drawPath(
        path = arrowShape,
        color = Color.Black.copy(alpha = if (isDark) 0.55f else 0.26f),
        style = Stroke(width = (h * 0.035f).coerceAtLeast(1f)),
    )

    drawRoundRect(
        color = color.copy(alpha = 0.90f),
        topLeft = Offset(w * 0.07f, cy - h * 0.06f),
        size = Size(w * 0.66f, h * 0.12f),
        cornerRadius = CornerRadius(h * 0.06f),
    )
    drawLine(
        color = Color.White.copy(alpha = 0.62f),
        start = Offset(w * 0.09f, cy - h * 0.018f),
        end = Offset(w * 0.71f, cy - h * 0.018f),
        strokeWidth = (h * 0.022f).coerceAtLeast(0.8f),
        cap = StrokeCap.Round,
    )

    // Three rows of grater holes spread along the shaft
    val holeRadius = (h * 0.095f).coerceAtLeast(2.2f)
    // Holes are spaced about 1.9 radii apart and the count is clamped to between 4 and 18. For w =
    // 100 and h = 40, the radius is 3.8 and 68 / 7.22 gives 9 holes. They start at x = 9 and are
    // 62 / 8 = 7.75 apart, so the last is at 71.
    val holeCount = (((bodyRight - w * 0.10f) / (holeRadius * 1.9f)).toInt()).coerceIn(4, 18)
    repeat(3) { row ->
        repeat(holeCount) { i ->
            val x = w * 0.09f + i * ((bodyRight - w * 0.16f) / (holeCount - 1).coerceAtLeast(1))
            // With row - 1 taking the values -1, 0 and 1, the rows sit 15% of the height above the
            // centre, on it and below it.
            val y = cy + (row - 1) * h * 0.15f
            // The circle is half the gradient radius, and the gradient centre is shifted up and
            // left, so each hole shows mostly the dark stops, lightening toward its lower right.
            drawCircle(
                brush = Brush.radialGradient(
                    colors = listOf(
                        Color.Black.copy(alpha = 0.82f),
                        Color.Black.copy(alpha = 0.36f),
                        Color.White.copy(alpha = 0.24f),
                    ),
                    center = Offset(x - holeRadius * 0.22f, y - holeRadius * 0.22f),
                    radius = holeRadius,
                ),
                radius = holeRadius * 0.5f,
                center = Offset(x, y),
            )
        }
    }

    // This open chevron is stroked inside the head and starts just right of bodyRight.
    drawPath(
        path = Path().apply {
            moveTo(bodyRight + w * 0.015f, cy - h * 0.28f)
            lineTo(w * 0.94f, cy)
            lineTo(bodyRight + w * 0.015f, cy + h * 0.28f)
        },
        color = color.copy(alpha = 0.92f),
        style = Stroke(
            width = (h * 0.075f).coerceAtLeast(2f),
            cap = StrokeCap.Round,
        ),
    )
}

/*
 * Three DrawScope extensions each paint a right-pointing turn marker in a given tint, sized to the
 * current draw area. Every point is a fraction of the width, or an offset from the vertical
 * midline as a fraction of the height, so the marker stretches with whatever size the caller
 * provides. Within each function the draw calls run in order, so later shapes paint over earlier
 * ones. The functions share no state.
 */
// Drawing helpers that paint the turn pointers (rocket, neon and tech styles) onto a DrawScope.
fun DrawScope.drawRocketTurnPointer(color: Color) {
    // With h = 40, mid is 20, so an offset of h * 0.24 puts a point at y = 10.4 or 29.6.
    val h = size.height
    val w = size.width
    val mid = 0.5f * h

    // Rocket body
    val path = Path().apply {
        moveTo(w * 0.18f, mid - h * 0.24f)
        // The control point sits just above the top edge, pulling the upper curve outward before
        // it meets the nose at 0.88w on the midline. The lower curve mirrors it with a control
        // point at 1.04h.
        quadraticTo(w * 0.58f, -h * 0.04f, 0.88f * w, mid)
        quadraticTo(0.58f * w, 1.04f * h, w * 0.18f, 0.24f * h + mid)
        close()
    }
    drawPath(
        path = path,
        brush = Brush.verticalGradient(
            listOf(
                Color.White.copy(alpha = 0.94f),
                color.copy(alpha = 0.9f),
                Color.White.copy(alpha = 0.38f)
            )
        )
    )

    // Fins
    val finsPath = Path().apply {
        // Both fin triangles share one path and mirror each other across mid. Each close() ends
        // one triangle before the moveTo starts the next, so a single drawPath fills both.
        moveTo(w * 0.27f, h * 0.18f + mid)
        lineTo(w * 0.08f, mid + h * 0.38f)
        lineTo(w * 0.23f, mid + h * 0.06f)
        close()
        moveTo(0.27f * w, mid - h * 0.18f)
        lineTo(0.08f * w, mid - 0.38f * h)
        lineTo(w * 0.23f, mid - 0.06f * h)
        close()
    }
    drawPath(path = finsPath, color = color.copy(alpha = 0.94f))

    // Exhaust flame
    val flamePath = Path().apply {
        // The flame starts inside the tail at 0.16w and flares back to x = 0. It dips to 0.04w on
        // the midline between its two tips.
        moveTo(0.16f * w, mid)
        quadraticTo(0.07f * w, mid - 0.1f * h, 0f, mid - h * 0.23f)
        quadraticTo(w * 0.02f, mid - h * 0.02f, w * 0.04f, mid)
        quadraticTo(w * 0.02f, 0.02f * h + mid, 0f, h * 0.23f + mid)
        close()
    }
    drawPath(
        path = flamePath,
        brush = Brush.horizontalGradient(
            listOf(
                Color(0xFFFF5229).copy(alpha = 0.78f),
                Color(0xFFFFE03D).copy(alpha = 0.92f)
            )
        )
    )

    // Window
    drawCircle(
        color = Color(0xFF2E70F2).copy(alpha = 0.82f),
        radius = h * 0.11f,
        center = Offset(w * 0.52f, mid)
    )
    // This redraws the same circle as a ring outline over the fill. With h = 24, the width of 0.6
    // is raised to 1.
    drawCircle(
        color = Color.White.copy(alpha = 0.62f),
        radius = h * 0.11f,
        center = Offset(w * 0.52f, mid),
        style = Stroke(width = (0.025f * h).coerceAtLeast(1f))
    )
}

fun DrawScope.drawNeonTurnPointer(color: Color) {
    val h = size.height
    val w = size.width
    val mid = 0.5f * h
    // The stroke width is 12% of the height but never below 3. With h = 20, the value 2.4 becomes
    // 3.
    val lineWidth = (0.12f * h).coerceAtLeast(3f)

    // The path is left open: a shaft, then a separate moveTo for the two head strokes. It is only
    // ever stroked.
    val path = Path().apply {
        moveTo(0.08f * w, mid)
        lineTo(0.78f * w, mid)
        moveTo(w * 0.62f, mid - h * 0.24f)
        lineTo(0.92f * w, mid)
        lineTo(0.62f * w, 0.24f * h + mid)
    }
    // Glow, core and highlight strokes
    drawPath(
        path = path,
        color = color.copy(alpha = 0.2f),
        style = Stroke(width = lineWidth * 2.6f, cap = StrokeCap.Round)
    )
    // The core stroke lies on top of the wider, faint glow stroke, so the glow shows only around
    // its edges.
    drawPath(
        path = path,
        color = color,
        style = Stroke(width = lineWidth, cap = StrokeCap.Round)
    )
    // The highlight is a third of the core width, at least 1, and is drawn last so it stays
    // visible.
    drawPath(
        path = path,
        color = Color.White.copy(alpha = 0.76f),
        style = Stroke(width = (0.34f * lineWidth).coerceAtLeast(1f), cap = StrokeCap.Round)
    )
}

fun DrawScope.drawTechTurnPointer(color: Color, isDark: Boolean) {
    val h = size.height
    val w = size.width
    val mid = 0.5f * h

    // Arrow body
    val path = Path().apply {
        // The shaft spans ±0.16h around mid. At 0.62w the head widens to ±0.34h, and the tip is at
        // 0.96w.
        moveTo(w * 0.07f, mid - h * 0.16f)
        lineTo(w * 0.62f, mid - h * 0.16f)
        lineTo(w * 0.62f, mid - h * 0.34f)
        lineTo(0.96f * w, mid)
        lineTo(w * 0.62f, h * 0.34f + mid)
        lineTo(0.62f * w, h * 0.16f + mid)
        lineTo(0.07f * w, h * 0.16f + mid)
        close()
    }
    // The gradient runs diagonally across the whole area. Its white middle stop is fainter in dark
    // mode, at 0.16 instead of 0.34.
    drawPath(
        path = path,
        brush = Brush.linearGradient(
            colors = listOf(
                color.copy(alpha = 0.96f),
                Color.White.copy(alpha = if (isDark) 0.16f else 0.34f),
                color.copy(alpha = 0.7f)
            ),
            start = Offset.Zero,
            end = Offset(w, h)
        )
    )

    // Center line
    drawLine(
        color = Color.White.copy(alpha = 0.52f),
        start = Offset(w * 0.16f, mid),
        end = Offset(w * 0.54f, mid),
        strokeWidth = (h * 0.035f).coerceAtLeast(1f),
        cap = StrokeCap.Round
    )

    // Inner chevron
    val chevronPath = Path().apply {
        moveTo(w * 0.68f, mid - h * 0.1f)
        lineTo(w * 0.82f, mid)
        lineTo(w * 0.68f, 0.1f * h + mid)
    }
    drawPath(
        path = chevronPath,
        color = Color.White.copy(alpha = 0.52f),
        style = Stroke(width = (h * 0.035f).coerceAtLeast(1f), cap = StrokeCap.Round)
    )

    // Dots along the center line
    for (index in 0 until 3) {
        // The dot centers fall at 0.20w, 0.33w and 0.46w, all within the center line from 0.16w to
        // 0.54w.
        drawCircle(
            color = Color.White.copy(alpha = 0.58f),
            radius = h * 0.035f,
            center = Offset(w * (index * 0.13f + 0.2f), mid)
        )
    }
}

/*
 * Paints a seasonal arrow-shaped turn pointer into any DrawScope. Every coordinate is a fraction
 * of the scope's size, so the drawing scales to any bounds. The private extension first picks a
 * dominant and an accent colour for the kind. It then draws the shared arrow in four layers: a
 * shadow base, a gradient fill, a white outline and a white centre streak. Last, it overlays a row
 * of motifs for that kind along the shaft. Later draws cover earlier ones, and isDark only changes
 * alpha values and how much the fill is darkened.
 */
// Draws the turn-pointer arrow for a holiday, choosing its colours and decorations
// from the holiday kind.
fun DrawScope.drawHolidayTurnPointer(
    kind: HolidayTurnPointerKind,
    color: Color,
    isDark: Boolean,
) {
    // The shaft band covers 0.26 to 0.74 of the height. For example, a height of 100 gives bodyTop
    // 26 and bodyBottom 74.
    val centerY = size.height * 0.5f
    val bodyTop = centerY - size.height * 0.24f
    val bodyBottom = centerY + size.height * 0.24f
    val shoulderX = size.width * 0.77f

    // Both vals have no initializer, so Kotlin's definite-assignment check makes every branch of
    // the when below set both. A new kind without a branch here will not compile.
    val dominant: Color
    val accent: Color
    when (kind) {
        HolidayTurnPointerKind.StPatricksDay -> {
            dominant = Color(0xFF0B8A3D)
            accent = Color(0xFFFFCC2E)
        }

        HolidayTurnPointerKind.Spring -> {
            dominant = Color(0xFFF96EAE)
            accent = Color(0xFF76D657)
        }

        HolidayTurnPointerKind.Summer -> {
            dominant = Color(0xFF14B8F0)
            accent = Color(0xFFFFB82D)
        }

        HolidayTurnPointerKind.Fall -> {
            dominant = Color(0xFFDB4B16)
            accent = Color(0xFFFFAD2D)
        }

        HolidayTurnPointerKind.Halloween -> {
            dominant = Color(0xFFFF6505)
            accent = Color(0xFF170B1D)
        }

        HolidayTurnPointerKind.Winter -> {
            dominant = Color(0xFFDB1D2C)
            accent = Color.White
        }

        HolidayTurnPointerKind.WinterAlt -> {
            dominant = Color(0xFF59C7FF)
            accent = Color.White
        }

        HolidayTurnPointerKind.NewYears -> {
            dominant = Color(0xFFFFC72B)
            accent = Color(0xFF5A287D)
        }

        HolidayTurnPointerKind.Olympics -> {
            dominant = Color.White
            accent = Color(0xFF2367D8)
        }
    }

    // Arrow outline: a shaft from the left edge with a triangular head on the right.
    val shape = Path().apply {
        // The shaft starts at 2% of the width. At shoulderX the head widens to span 8%–92% of the
        // height, then narrows to a tip at 99% of the width on the centre line.
        moveTo(size.width * 0.02f, bodyTop)
        lineTo(shoulderX, bodyTop)
        lineTo(shoulderX, size.height * 0.08f)
        lineTo(size.width * 0.99f, centerY)
        lineTo(shoulderX, size.height * 0.92f)
        lineTo(shoulderX, bodyBottom)
        lineTo(size.width * 0.02f, bodyBottom)
        close()
    }
    // This translucent black layer sits under the 0.98-alpha gradient and darkens it slightly. It
    // is stronger in dark mode.
    drawPath(shape, Color.Black.copy(alpha = if (isDark) 0.32f else 0.2f))
    // The gradient runs diagonally from the top-left corner to the bottom-right. It moves from
    // dominant darkened toward black (28% in light mode, 14% in dark) through a 30% blend of
    // dominant into accent, ending at pure accent.
    drawPath(
        shape,
        brush = Brush.linearGradient(
            colors = listOf(
                lerp(
                    dominant,
                    Color.Black,
                    if (isDark) 0.14f else 0.28f
                ).copy(alpha = 0.98f),
                lerp(dominant, accent, 0.3f).copy(alpha = 0.98f),
                accent.copy(alpha = 0.98f),
            ),
            start = Offset.Zero,
            end = Offset(size.width, size.height),
        ),
    )
    // A stroke is centred on the path, so half its width falls outside the fill. At height 100 the
    // outline is 3.5 wide.
    drawPath(
        shape,
        color = Color.White.copy(alpha = if (isDark) 0.58f else 0.76f),
        style = Stroke(width = size.height * 0.035f),
    )
    // The streak ends at 70% of the width, short of the shoulder at 77%, so it stays on the shaft.
    drawLine(
        color = Color.White.copy(alpha = if (isDark) 0.78f else 0.66f),
        start = Offset(size.width * 0.05f, centerY),
        end = Offset(size.width * 0.70f, centerY),
        strokeWidth = size.height * 0.075f,
        cap = StrokeCap.Round,
    )

    // Motifs are drawn last so they sit on top of the streak. Each row places items at a start
    // fraction plus a fixed step. For example, four items at 0.16 with step 0.16 land at 0.16,
    // 0.32, 0.48 and 0.64 of the width, all before the shoulder.
    when (kind) {
        HolidayTurnPointerKind.StPatricksDay -> repeat(4) { index ->
            val x = size.width * (0.16f + index * 0.16f)
            val clover = Offset(x, centerY)
            val radius = size.height * 0.065f
            val green = Color(0xFF087431)
            // Two leaves are offset sideways by 0.62 of the radius and one upward by 0.72, forming
            // a three-leaf clover. A short stem then runs down to the right.
            drawCircle(green, radius, clover + Offset(-radius * 0.62f, 0f))
            drawCircle(green, radius, clover + Offset(radius * 0.62f, 0f))
            drawCircle(green, radius, clover + Offset(0f, -radius * 0.72f))
            drawLine(
                green,
                start = clover + Offset(0f, radius * 0.25f),
                end = clover + Offset(radius * 0.38f, radius * 1.15f),
                strokeWidth = size.height * 0.025f,
                cap = StrokeCap.Round,
            )
        }

        HolidayTurnPointerKind.Spring -> repeat(4) { index ->
            val center = Offset(size.width * (0.15f + index * 0.17f), centerY)
            repeat(5) { petal ->
                val angle = (petal / 5f) * Math.PI.toFloat() * 2f - Math.PI.toFloat() / 2f
                // Even petals are white, so petals 4 and 0 are both white and sit next to each
                // other.
                val petalColor = if (petal % 2 == 0) Color.White.copy(alpha = 0.92f) else dominant
                // topLeft subtracts half the oval's size (0.035 and 0.055 of the height). This
                // centres each 0.07×0.11 oval on a point 0.09 of the height from the flower
                // centre.
                drawOval(
                    petalColor,
                    topLeft = Offset(
                        center.x + cos(angle) * size.height * 0.09f - size.height * 0.035f,
                        center.y + sin(angle) * size.height * 0.09f - size.height * 0.055f,
                    ),
                    size = Size(size.height * 0.07f, size.height * 0.11f),
                )
            }
            drawCircle(accent, size.height * 0.04f, center)
        }

        HolidayTurnPointerKind.Summer -> repeat(4) { index ->
            val center = Offset(size.width * (0.16f + index * 0.16f), centerY)
            // Rings alternate between white (even index) and accent (odd index). Each ring has a
            // small filled accent dot in the middle.
            drawCircle(
                if (index % 2 == 0) Color.White.copy(alpha = 0.88f) else accent,
                size.height * 0.11f,
                center,
                style = Stroke(width = size.height * 0.045f),
            )
            drawCircle(accent.copy(alpha = 0.76f), size.height * 0.035f, center)
        }

        // Five leaves at 0.12 with step 0.135 put the last leaf at 0.66 of the width.
        HolidayTurnPointerKind.Fall -> repeat(5) { index ->
            val center = Offset(size.width * (0.12f + index * 0.135f), centerY)
            // Each leaf rotates about its own centre, alternating −28° and +28°, so only that one
            // rounded rectangle tilts.
            rotate(if (index % 2 == 0) -28f else 28f, center) {
                drawRoundRect(
                    color = if (index % 2 == 0) dominant else accent,
                    topLeft = center - Offset(size.height * 0.1f, size.height * 0.065f),
                    size = Size(size.height * 0.2f, size.height * 0.13f),
                    cornerRadius = CornerRadius(size.height * 0.04f),
                )
            }
        }

        HolidayTurnPointerKind.Halloween -> repeat(4) { index ->
            val center = Offset(size.width * (0.16f + index * 0.16f), centerY)
            // Each pumpkin gets two black eyes above its centre and a flat black mouth below it.
            drawCircle(dominant, size.height * 0.125f, center)
            drawCircle(
                Color.Black,
                size.height * 0.023f,
                Offset(center.x - size.height * 0.045f, center.y - size.height * 0.035f)
            )
            drawCircle(
                Color.Black,
                size.height * 0.023f,
                Offset(center.x + size.height * 0.045f, center.y - size.height * 0.035f)
            )
            drawLine(
                Color.Black,
                start = Offset(center.x - size.height * 0.055f, center.y + size.height * 0.055f),
                end = Offset(center.x + size.height * 0.055f, center.y + size.height * 0.055f),
                strokeWidth = size.height * 0.025f,
                cap = StrokeCap.Round,
            )
        }

        // Winter and WinterAlt share these stripes and differ only in the colours chosen above.
        // Six diagonal stripes at 0.09 with step 0.115 end at 0.665 of the width. The butt caps
        // keep the stripe ends square.
        HolidayTurnPointerKind.Winter,
        HolidayTurnPointerKind.WinterAlt -> repeat(6) { index ->
            val x = size.width * (0.09f + index * 0.115f)
            val stripeColor = if (index % 2 == 0) dominant else accent
            drawLine(
                stripeColor,
                start = Offset(x - size.height * 0.08f, centerY - size.height * 0.18f),
                end = Offset(x + size.height * 0.08f, centerY + size.height * 0.18f),
                strokeWidth = size.height * 0.08f,
                cap = StrokeCap.Butt,
            )
        }

        HolidayTurnPointerKind.NewYears -> repeat(5) { index ->
            val center = Offset(size.width * (0.12f + index * 0.14f), centerY)
            // Spokes sit 60° apart and start 0.035 of the height from the centre, leaving a small
            // empty hub. They alternate between dominant and white.
            repeat(6) { spoke ->
                val angle = (spoke / 6f) * Math.PI.toFloat() * 2f
                drawLine(
                    if (spoke % 2 == 0) dominant else Color.White,
                    start = center + Offset(
                        cos(angle) * size.height * 0.035f,
                        sin(angle) * size.height * 0.035f,
                    ),
                    end = center + Offset(
                        cos(angle) * size.height * 0.13f,
                        sin(angle) * size.height * 0.13f,
                    ),
                    strokeWidth = size.height * 0.028f,
                    cap = StrokeCap.Round,
                )
            }
        }

        // Ring centres are spaced by 0.105 of the width, while each radius is 0.105 of the height.
        // So whether rings overlap depends on the aspect ratio. If the width is three times the
        // height, centres are 0.315h apart against a 0.21h diameter, and the rings do not touch.
        HolidayTurnPointerKind.Olympics -> listOf(
            Color(0xFF1681C4),
            Color(0xFFF3C300),
            Color(0xFF111111),
            Color(0xFF00A651),
            Color(0xFFE21B2D)
        ).forEachIndexed { index, ringColor ->
            drawCircle(
                color = ringColor,
                radius = size.height * 0.105f,
                center = Offset(size.width * (0.18f + index * 0.105f), centerY),
                style = Stroke(width = size.height * 0.042f),
            )
        }
    }
}

/*
 * Draws parts of a Pig game board in Compose: a tappable score row for each player with a coloured
 * dot, and a "Start a New Game" pill. Each takes the board theme, palette and fonts as parameters.
 * Text colour comes from palette.primaryText and the typeface from theme.gameFont(fonts), so the
 * styling follows whichever theme is passed in.
 */
// Player one shows dot, name, score; player two mirrors it as score, name, dot.
@Composable
fun PlayerScore(
    player: Player,
    score: Int,
    displayName: String,
    theme: PigBoardTheme,
    palette: PigPalette,
    fonts: PigFonts,
    onClick: () -> Unit
) {
    // The fixed 118dp width with Start/End arrangement pins player one's content to the left edge
    // and player two's to the right. The whole row is the click target.
    Row(
        modifier = Modifier
            .width(118.dp)
            .clickable(onClick = onClick),
        horizontalArrangement = if (player == Player.ONE) Arrangement.Start else Arrangement.End,
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (player == Player.ONE) {
            PlayerDot(player.color)
            Spacer(Modifier.width(7.dp))
        }
        // This Text and the one after it swap content by player: for ONE they show name then
        // score, for TWO score then name. Both are single-line with the default overflow, so a
        // long name is cut off at the row width rather than ellipsized.
        Text(
            text = if (player == Player.ONE) displayName else score.toString(),
            color = palette.primaryText,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
            fontFamily = theme.gameFont(fonts),
            maxLines = 1
        )
        // Both players get the same 10dp gap between name and score.
        Spacer(Modifier.width(10.dp))
        Text(
            text = if (player == Player.ONE) score.toString() else displayName,
            color = palette.primaryText,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
            fontFamily = theme.gameFont(fonts),
            maxLines = 1
        )
        // For TWO the dot comes last, after a 7dp gap that matches player one's.
        if (player == Player.TWO) {
            Spacer(Modifier.width(7.dp))
            PlayerDot(player.color)
        }
    }
}

@Composable
private fun PlayerDot(color: Color) {
    // RoundedCornerShape(50) rounds each corner by 50 percent, so the 13dp square becomes a
    // circle.
    Box(
        modifier = Modifier
            .size(13.dp)
            .clip(RoundedCornerShape(50))
            .background(color)
    )
}

@Composable
private fun StartPill(theme: PigBoardTheme, palette: PigPalette, fonts: PigFonts) {
    // Modifier order matters here. The bottom padding of 470dp comes before the clip and
    // background, so it leaves unpainted space below the pill that pushes it up. The later padding
    // sits inside the border and insets the text. The pill spans 82% of the available width.
    Box(
        modifier = Modifier
            .fillMaxWidth(0.82f)
            .padding(bottom = 470.dp)
            .height(76.dp)
            .clip(RoundedCornerShape(42.dp))
            .background(palette.startPillBackground)
            .border(1.dp, palette.startPillBorder, RoundedCornerShape(42.dp))
            .padding(horizontal = 20.dp, vertical = 12.dp),
        contentAlignment = Alignment.Center
    ) {
        // Unlike the score rows, this label uses an ellipsis, so a narrow pill shows a shortened
        // single line.
        Text(
            text = "Start a New Game",
            color = palette.primaryText,
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Black,
            fontFamily = theme.gameFont(fonts),
            textAlign = TextAlign.Center,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/*
 * Lays out the game's bottom action strip: a rounded, bordered row of equal-width rectangular
 * buttons for Share, an optional Music button, New Game and Settings. The strip reads the
 * available width from its BoxWithConstraints scope to pick its width cap, height and icon size.
 * Icon buttons share one helper, and every label or icon colour is picked from its button's
 * background luminance.
 */
/**
 * Declared on BoxWithConstraintsScope so that maxWidth, the parent's width constraint, can drive
 * the sizing below.
 */
@Composable
private fun BoxWithConstraintsScope.BottomActions(
    musicEnabled: Boolean,
    compactHeight: Boolean,
    stripShape: RoundedCornerShape,
    neutralFill: Color,
    palette: PigPalette,
    onShare: () -> Unit,
    neutralContent: Color,
    onMusic: () -> Unit,
    onNewGame: () -> Unit,
    onSettings: () -> Unit,
    theme: PigBoardTheme,
    fonts: PigFonts
) {
    // Counts the buttons in the row: three fixed buttons, plus one when music is enabled.
    val actionCount = 3 + if (musicEnabled) 1 else 0
    // Width below 420dp switches the strip to its compact height and smaller icons.
    val compactBottomStrip = maxWidth < 420.dp
    // The width cap is 760dp at 840dp or wider, 48dp less than maxWidth from 600dp, else all of
    // maxWidth. For example, 900 gives 760, 700 gives 652 and 500 gives 500. fillMaxWidth then
    // fills up to that cap. Clipping before the background keeps the fill inside the rounded
    // corners, and the border reuses the same shape.
    Row(
        modifier = Modifier
            .widthIn(max = if (maxWidth >= 840.dp) 760.dp else if (maxWidth >= 600.dp) maxWidth - 48.dp else maxWidth)
            .fillMaxWidth()
            .height(if (compactBottomStrip || compactHeight) 56.dp else 62.dp)
            .clip(stripShape)
            .background(neutralFill)
            .border(1.dp, palette.panelBorder, stripShape),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // One icon size is shared by every icon button so they match. A 400dp-wide strip gives
        // 27dp and a 500dp one gives 31dp.
        val baseActionIconSize = if (compactBottomStrip || actionCount >= 5) 27.dp else 31.dp
        // Every button takes weight 1f, so the row splits evenly: quarters with music on, thirds
        // without.
        BottomIconAction(
            icon = Icons.Rounded.Share,
            contentDescription = "Share",
            onClick = onShare,
            containerColor = neutralFill,
            contentColor = neutralContent,
            borderColor = palette.panelBorder,
            iconSize = baseActionIconSize,
            modifier = Modifier.weight(1f)
        )

        // The Music button has its own green fill rather than the neutral one, with content colour
        // derived from that green.
        if (musicEnabled) {
            BottomIconAction(
                icon = Icons.Rounded.MusicNote,
                contentDescription = "Music",
                onClick = onMusic,
                containerColor = AndroidMusicGreen,
                contentColor = contrastColor(AndroidMusicGreen),
                borderColor = palette.panelBorder,
                iconSize = baseActionIconSize,
                modifier = Modifier.weight(1f)
            )
        }

        // New Game is the only text button. Its content colour and label colour both come from
        // this background, so they stay the same.
        val newGameBackground = ButtonBlue
        Button(
            onClick = onNewGame,
            modifier = Modifier
                .weight(1f)
                .fillMaxSize(),
            shape = RectangleShape,
            colors = ButtonDefaults.buttonColors(
                containerColor = newGameBackground,
                contentColor = contrastColor(newGameBackground)
            ),
            border = BorderStroke(0.75.dp, palette.panelBorder),
            contentPadding = PaddingValues(horizontal = 6.dp, vertical = 6.dp)
        ) {
            BottomActionLabel(
                text = "New Game",
                fontFamily = theme.gameFont(fonts),
                color = contrastColor(newGameBackground)
            )
        }

        BottomIconAction(
            icon = Icons.Rounded.Settings,
            contentDescription = "Settings",
            onClick = onSettings,
            containerColor = neutralFill,
            contentColor = neutralContent,
            borderColor = palette.panelBorder,
            iconSize = baseActionIconSize,
            modifier = Modifier.weight(1f)
        )
    }
}

@Composable
private fun BottomIconAction(
    icon: ImageVector,
    contentDescription: String,
    onClick: () -> Unit,
    containerColor: Color,
    contentColor: Color,
    borderColor: Color,
    iconSize: Dp,
    modifier: Modifier = Modifier
) {
    // fillMaxSize inside a weighted slot makes the button fill the strip's full height.
    // RectangleShape lets neighbours meet edge to edge inside the strip's rounded clip, and zero
    // padding leaves the icon at exactly iconSize.
    Button(
        onClick = onClick,
        modifier = modifier.fillMaxSize(),
        shape = RectangleShape,
        colors = ButtonDefaults.buttonColors(containerColor = containerColor, contentColor = contentColor),
        border = BorderStroke(0.75.dp, borderColor),
        contentPadding = PaddingValues(0.dp)
    ) {
        Icon(
            imageVector = icon,
            contentDescription = contentDescription,
            modifier = Modifier.size(iconSize)
        )
    }
}

// Black on light backgrounds, white on dark ones.
private fun contrastColor(background: Color): Color =
    if (background.luminance() > 0.5f) Color.Black else Color.White


/*
 * Shows a text label centred in whatever space its parent gives it, shrinking the font to fit the
 * width and cutting the text short only as a last resort.
 */
// A centred, bold, single-line, auto-sized label for the bottom action area.
@Composable
private fun BottomActionLabel(text: String, fontFamily: FontFamily, color: Color) {
    // Box fills the whole slot and centres the text, so the label stays in the middle whatever the
    // slot's height.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // The full width gives auto-size a fixed width to fit against: StepBased tries sizes from
        // 30sp down to 12sp in 0.5sp steps and keeps the largest that fits one line. If even 12sp
        // overflows, the end is replaced by an ellipsis.
        BasicText(
            text = text,
            modifier = Modifier.fillMaxWidth(),
            style = TextStyle(
                color = color,
                fontWeight = FontWeight.Bold,
                fontFamily = fontFamily,
                textAlign = TextAlign.Center
            ),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            autoSize = TextAutoSize.StepBased(
                minFontSize = 12.sp,
                maxFontSize = 30.sp,
                stepSize = 0.5.sp
            )
        )
    }
}

/*
 * Lays out and drives a board of dots joined by horizontal and vertical edges, drawn on a Compose
 * Canvas. BoardContent sizes its insets from the layout constraints. It routes keyboard and
 * controller keys through a preview key handler that moves an anchor dot and calls the edge
 * callbacks. Pointer input goes to boardInput and drawing goes to drawBoard. The anchor dot,
 * selected dot and controller-navigation flag are MutableState holders shared by the key handler
 * and the draw lambda, so a key press changes what is drawn. The same pixel insets and bias reach
 * both input and drawing, so hit-testing and painting agree on geometry.
 */
// Content of the board: picks the edge and vertical insets and the vertical bias from the
// available size, then builds the focusable, key-handling and drawing parts of the board.
@Composable
fun BoxWithConstraintsScope.BoardContent(
    snapshot: GameSnapshot,
    inputEnabled: Boolean,
    boardTheme: PigBoardTheme,
    palette: PigPalette,
    focusRequester: FocusRequester,
    onHorizontalEdge: (Int, Int) -> Unit,
    onVerticalEdge: (Int, Int) -> Unit,
    selectedDotState: MutableState<BoardDot>,
    controllerNavigationActiveState: MutableState<Boolean>,
    anchorDotState: MutableState<BoardDot?>,
) {
    // A board counts as desktop only when it is wider than tall and at least 520dp high. For
    // example, 1200x600dp gives edge 56dp, vertical 22dp and bias 0.5. A size of 800x500dp is not
    // desktop and gives edge 46dp, vertical 16dp and bias 0.18.
    val desktopBoard = maxWidth > maxHeight && maxHeight >= 520.dp
    val edgeInset = when {
        maxWidth >= 1000.dp -> 56.dp
        maxWidth >= 720.dp -> 46.dp
        else -> 32.dp
    }
    val verticalInset = when {
        desktopBoard -> 22.dp
        maxWidth >= 720.dp -> 16.dp
        else -> 10.dp
    }
    val boardVerticalBias = if (desktopBoard) 0.5f else 0.18f
    // Converted once with the current density, so boardInput and drawBoard get identical pixel
    // values.
    val edgeInsetPx = with(LocalDensity.current) { edgeInset.toPx() }
    val verticalInsetPx = with(LocalDensity.current) { verticalInset.toPx() }
    // Returns true when a key is consumed and false to let it continue to other handlers; the
    // handler writes straight into the shared states that drawBoard reads.
    val keyHandler = BoardControllerKeyHandler(
        inputEnabled,
        controllerNavigationActiveState,
        anchorDotState,
        selectedDotState,
        snapshot,
        onHorizontalEdge,
        onVerticalEdge,
    )

    // focusRequester comes before focusable so the requester can move focus onto this node.
    // onPreviewKeyEvent sees keys before any child does. boardInput receives the same geometry
    // used for drawing.
    val boardModifier = Modifier
        .fillMaxSize()
        .focusRequester(focusRequester)
        .focusable(enabled = inputEnabled)
        .onPreviewKeyEvent(keyHandler)
        .boardInput(
            inputEnabled,
            snapshot,
            edgeInsetPx,
            verticalInsetPx,
            boardVerticalBias,
            onHorizontalEdge,
            onVerticalEdge,
        )

    // The draw lambda is rebuilt when any key changes. It reads the state holders' values when it
    // draws, so drawBoard gets the current ones.
    val onDraw = remember(snapshot, edgeInsetPx, verticalInsetPx, boardVerticalBias, boardTheme, palette, selectedDotState, inputEnabled, controllerNavigationActiveState, anchorDotState) {
        { scope: DrawScope ->
            scope.drawBoard(
                snapshot,
                edgeInsetPx,
                verticalInsetPx,
                boardVerticalBias,
                boardTheme,
                palette,
                inputEnabled,
                selectedDotState.value,
                controllerNavigationActiveState.value,
                anchorDotState.value,
            )
        }
    }

    // The Canvas fills the available space through boardModifier, so it also carries focus, key
    // and pointer handling.
    Canvas(
        modifier = boardModifier,
        onDraw = onDraw,
    )
}

/*
 * Renders a player-owned grid from a GameSnapshot onto a Compose canvas, computing one square
 * board origin and cell spacing that every later draw step shares. Layers are painted in a fixed
 * order: tinted boxes first, then horizontal and vertical edges, then dots on top so they cover
 * line ends, then the controller selection overlay. The board theme and palette flags pick which
 * open slots appear and how dots are shaped.
 */
// Draws the game board: claimed boxes, edges, dots, and the controller selection and anchor rings.
private fun DrawScope.drawBoard(
    snapshot: GameSnapshot,
    edgeInsetPx: Float,
    verticalInsetPx: Float,
    boardVerticalBias: Float,
    boardTheme: PigBoardTheme,
    palette: PigPalette,
    inputEnabled: Boolean,
    selectedDot: BoardDot,
    controllerNavigation: Boolean,
    activeEdgeAnchor: BoardDot?,
) {
    val size = snapshot.size
    val width = this.size.width - edgeInsetPx * 2f
    val height = this.size.height - verticalInsetPx * 2f
    // The board is square and fits the smaller of the inset width and height, with a floor of one
    // pixel. For a 1000x1600 canvas with insets 40 and 100, width is 920, height is 1400 and
    // boardSize is 920.
    val boardSize = minOf(width, height).coerceAtLeast(1f)
    // size counts dots per side, so there are size - 1 gaps; with 5 dots, 920 / 4 gives a 230 px
    // cell.
    val cell = boardSize / (size - 1)
    // Horizontal placement always centers the board, while the bias places it vertically: 0.5
    // centers and 0 pins it to the top. With the numbers above and bias 0.5, y is (1600 - 920) *
    // 0.5 = 340.
    val origin = Offset(
        x = (this.size.width - boardSize) * 0.5f,
        y = (this.size.height - boardSize) * boardVerticalBias,
    )

    // Boxes form a (size - 1) by (size - 1) grid indexed [row][col]; only owned boxes get a faint
    // fill in the owner's color.
    for (row in 0 until size - 1) {
        for (col in 0 until size - 1) {
            val owner = snapshot.boxes[row][col]
            if (owner != null) {
                drawRect(
                    color = owner.color.copy(alpha = 0.18f),
                    topLeft = Offset(origin.x + col * cell, origin.y + row * cell),
                    size = Size(cell, cell),
                )
            }
        }
    }

    // Horizontal edges span size rows by size - 1 columns. An owned edge is always drawn, thick at
    // 9 px, while an open slot is drawn as a 2.2 px grid line outside the Weather theme, and on
    // dark palettes only when drawOpenGridInDark is set.
    for (row in 0 until size) {
        for (col in 0 until size - 1) {
            val owner = snapshot.horizontalEdges[row][col]
            val showOpenSlot = !palette.isDark || palette.drawOpenGridInDark
            if (owner != null || (boardTheme != PigBoardTheme.Weather && showOpenSlot)) {
                drawLine(
                    color = owner?.color ?: palette.gridLine,
                    start = Offset(origin.x + col * cell, origin.y + row * cell),
                    end = Offset(origin.x + (col + 1) * cell, origin.y + row * cell),
                    strokeWidth = if (owner == null) 2.2f else 9f,
                    cap = StrokeCap.Round,
                )
            }
        }
    }

    // Vertical edges span size - 1 rows by size columns and follow the same visibility rule as the
    // horizontal ones.
    for (row in 0 until size - 1) {
        for (col in 0 until size) {
            val owner = snapshot.verticalEdges[row][col]
            val showOpenSlot = boardTheme != PigBoardTheme.Weather && (!palette.isDark || palette.drawOpenGridInDark)
            if (owner != null || showOpenSlot) {
                drawLine(
                    color = owner?.color ?: palette.gridLine,
                    start = Offset(origin.x + col * cell, origin.y + row * cell),
                    end = Offset(origin.x + col * cell, origin.y + (row + 1) * cell),
                    strokeWidth = if (owner == null) 2.2f else 9f,
                    cap = StrokeCap.Round,
                )
            }
        }
    }

    for (row in 0 until size) {
        for (col in 0 until size) {
            val center = Offset(origin.x + col * cell, origin.y + row * cell)
            // The first matching case wins, so Weather overrides largeDots and largeDots overrides
            // isDark; a dark palette with largeDots gets 8.5.
            val radius = when {
                boardTheme == PigBoardTheme.Weather -> 9.2f
                palette.largeDots -> 8.5f
                palette.isDark -> 10f
                else -> 6.5f
            }
            // The ASCII and Aquarium themes delegate to their own helpers with a scaled radius and
            // ignore squareDots.
            if (boardTheme == PigBoardTheme.ASCII) {
                drawAsciiPlusDot(center, radius * 0.95f, palette)
            } else if (boardTheme == PigBoardTheme.Aquarium) {
                drawWaterDropDot(center, radius * 1.12f, palette)
            } else if (palette.squareDots) {
                // The square side is 1.65 times the radius, so 6.5 gives about 10.7 px; the
                // highlight square spans 0.38 of that side and sits near the center.
                val squareSize = radius * 1.65f
                drawRect(
                    color = palette.dotBase.copy(alpha = if (palette.isDark) 0.88f else 1f),
                    topLeft = Offset(center.x - squareSize / 2f, center.y - squareSize / 2f),
                    size = Size(squareSize, squareSize),
                )
                drawRect(
                    color = palette.dotHighlight.copy(alpha = if (palette.isDark) 0.65f else 0.5f),
                    topLeft = Offset(center.x - squareSize * 0.18f, center.y - squareSize * 0.18f),
                    size = Size(squareSize * 0.38f, squareSize * 0.38f),
                )
            } else {
                // Weather adds a translucent shadow offset down and right, drawn before the dot so
                // the dot covers most of it.
                if (boardTheme == PigBoardTheme.Weather) {
                    drawCircle(
                        color = Color.Black.copy(alpha = 0.20f),
                        radius = radius * 1.02f,
                        center = Offset(center.x + radius * 0.34f, center.y + radius * 0.42f),
                    )
                }
                drawCircle(
                    color = palette.dotBase.copy(alpha = if (boardTheme == PigBoardTheme.Weather) 0.96f else if (palette.isDark) 0.82f else 1f),
                    radius = radius,
                    center = center,
                )
                // The highlight circle is smaller and shifted up and left over the base circle to
                // suggest shading.
                drawCircle(
                    color = palette.dotHighlight.copy(alpha = when {
                        boardTheme == PigBoardTheme.Weather -> 0.82f
                        palette.isDark -> 0.82f
                        else -> 0.48f
                    }),
                    radius = radius * 0.58f,
                    center = Offset(center.x - radius * 0.22f, center.y - radius * 0.22f),
                )
            }
        }
    }

    val selectedCenter = Offset(origin.x + selectedDot.col * cell, origin.y + selectedDot.row * cell)
    val playerColor = snapshot.current.color
    // The selection rings only appear while input is enabled under controller navigation, and
    // their radii scale with the cell size.
    if (inputEnabled && controllerNavigation) {
        drawCircle(
            color = playerColor.copy(alpha = 0.28f),
            radius = cell * 0.24f,
            center = selectedCenter,
            style = Stroke(width = 4f),
        )
        drawCircle(
            color = Color.White.copy(alpha = if (palette.isDark) 0.68f else 0.82f),
            radius = cell * 0.15f,
            center = selectedCenter,
            style = Stroke(width = 2.5f),
        )

        if (activeEdgeAnchor != null) {
            val anchorCenter = Offset(origin.x + activeEdgeAnchor.col * cell, origin.y + activeEdgeAnchor.row * cell)
            drawCircle(
                color = playerColor.copy(alpha = 0.42f),
                radius = cell * 0.18f,
                center = anchorCenter,
                style = Stroke(width = 6f),
            )
            // The connecting line is skipped when the anchor is the selected dot, since it would
            // have zero length.
            if (activeEdgeAnchor != selectedDot) {
                drawLine(
                    color = playerColor.copy(alpha = 0.42f),
                    start = anchorCenter,
                    end = selectedCenter,
                    strokeWidth = 4f,
                    cap = StrokeCap.Round,
                )
            }
        }
    }

    // Strokes the board's square bounds, from origin out to boardSize on each side, using a fully
    // transparent color.
    drawRect(
        color = Color.Transparent,
        topLeft = origin,
        size = Size(boardSize, boardSize),
        style = Stroke(width = 1f),
    )
}

/*
 * Paints the background layer behind the pig game board for the selected theme, drawing every
 * shape directly into a Compose DrawScope. The entry point first fills the whole area with the
 * palette's board colour, then dispatches on the theme's visual kind to a per-theme painter that
 * layers on top. The weather painters scatter raindrops, hailstones, snowflakes or fog bands, and
 * seededUnit gives them fixed positions, so every frame with the same size and snapshot looks
 * identical. No state is kept between calls; everything comes from the theme, palette, weather
 * snapshot and canvas size.
 */
fun DrawScope.drawThemeBackdrop(
    theme: PigBoardTheme,
    palette: PigPalette,
    weather: WeatherThemeSnapshot,
    auraProgress: Float = 0f,
) {
    // The solid fill always runs first, so each painter below draws over it and the themes mapped
    // to Unit show only this colour.
    drawRect(color = palette.boardBackground)

    when (theme.visual) {
        PigBoardThemeVisual.Blueprint -> drawBlueprintBackdrop(palette)
        PigBoardThemeVisual.Arcade -> drawArcadeControlDeck()
        PigBoardThemeVisual.ASCII -> drawAsciiBackdrop(palette)
        PigBoardThemeVisual.Terminal -> drawTerminalBackdrop(palette)
        PigBoardThemeVisual.ChestPain -> drawChestPainBackdrop(this, palette)
        // auraProgress defaults to 0 and only the USA and Aura painters read it, so other callers
        // can leave it out.
        PigBoardThemeVisual.USA -> drawUSABackdrop(palette, auraProgress)
        PigBoardThemeVisual.Chicago -> drawChicagoBackdrop(this, palette)
        PigBoardThemeVisual.Weather -> drawWeatherBackdrop(weather, palette)
        PigBoardThemeVisual.NASAAPOD -> drawNASAAPODBackdrop(palette)
        PigBoardThemeVisual.Aquarium -> drawAquariumBackdrop(palette, 0f)
        PigBoardThemeVisual.Plain,
        PigBoardThemeVisual.SeeThrough,
        PigBoardThemeVisual.LiveRadar,
        PigBoardThemeVisual.Custom,
        PigBoardThemeVisual.Red,
        PigBoardThemeVisual.Daring,
        PigBoardThemeVisual.Halloween -> Unit
        PigBoardThemeVisual.Classic -> drawClassicBackdrop(palette)
        PigBoardThemeVisual.Rainbow -> drawRainbowBackdrop(palette)
        PigBoardThemeVisual.Aura -> drawAuraBackdrop(palette, auraProgress)
        PigBoardThemeVisual.Paper -> drawPaperBackdrop(palette)
        PigBoardThemeVisual.Maps -> drawMapsBackdrop(palette)
        PigBoardThemeVisual.MaterialYou -> drawMaterialYouBackdrop(palette)
        PigBoardThemeVisual.StPatricksDay -> drawSeasonalGradient(listOf(Color(0xFFC9F2BA), Color(0xFF70BE68), Color(0xFF2B7D40)))
        PigBoardThemeVisual.Spring -> drawSeasonalGradient(listOf(Color(0xFFF2FCE0), Color(0xFFC5EA94), Color(0xFF8DBD61)))
        PigBoardThemeVisual.Summer -> drawSeasonalGradient(listOf(Color(0xFFACE6FF), Color(0xFF76C7F5), Color(0xFFF5D185)))
        PigBoardThemeVisual.Fall -> drawSeasonalGradient(listOf(Color(0xFFF9DFA1), Color(0xFFF2A657), Color(0xFFB84F22)))
        // Winter and WinterAlt share one gradient, so they look the same here.
        PigBoardThemeVisual.Winter,
        PigBoardThemeVisual.WinterAlt -> drawSeasonalGradient(listOf(Color(0xFFDDEFFF), Color(0xFF9FC5E3), Color(0xFF496A96)))
        PigBoardThemeVisual.NewYears -> drawNewYearsBackdrop(palette)
        PigBoardThemeVisual.Olympics -> drawSeasonalGradient(listOf(Color(0xFFF2F6FA), Color(0xFFD8E3ED), Color(0xFFB5C8DA)))
        PigBoardThemeVisual.QuestInSpace -> drawQuestInSpaceBackdrop()
        PigBoardThemeVisual.OnTheGrid -> drawOnTheGridBackdrop()
        PigBoardThemeVisual.Lennys -> drawSeasonalGradient(listOf(Color(0xFFFAF2E3), Color(0xFFE8D1B3), Color(0xFFC7A381)))
    }
}

fun DrawScope.drawWeatherBackdrop(
    weather: WeatherThemeSnapshot,
    palette: PigPalette,
) {
    // Particles are drawn before the overlays below, so the gradient and the dark dimming tint
    // them too. Conditions not listed get only the overlays.
    when (weather.conditionKind) {
        WeatherThemeConditionKind.Rain,
        WeatherThemeConditionKind.Storm,
        WeatherThemeConditionKind.SevereStorm,
        WeatherThemeConditionKind.Tornado -> drawWeatherRain(weather)
        WeatherThemeConditionKind.Snow -> drawWeatherSnow(weather)
        WeatherThemeConditionKind.Hail -> drawWeatherHail(weather)
        WeatherThemeConditionKind.Fog -> drawWeatherFog()
        else -> Unit
    }

    // With no start or end given, the gradient runs from top to bottom: a faint white top
    // (brighter in daylight), clear middle and darker bottom.
    drawRect(
        brush = Brush.verticalGradient(
            listOf(
                Color.White.copy(alpha = if (weather.isDaylight) 0.04f else 0.02f),
                Color.Transparent,
                Color.Black.copy(alpha = 0.18f),
            ),
        ),
    )

    if (palette.isDark) {
        drawRect(color = Color.Black.copy(alpha = 0.12f))
    }
}

private fun DrawScope.drawWeatherRain(weather: WeatherThemeSnapshot) {
    // Bearing is measured from 180, clamped to ±80 and scaled to -1..1. A reading of 270 gives 90,
    // which clamps to 80 and yields 1.0. A missing reading becomes 180, giving 0, which means no
    // wind lean.
    val windFactor = ((weather.windDirectionDegrees ?: 180.0) - 180.0).toFloat()
        .coerceIn(-80f, 80f) / 80f
    val severeStorm = weather.conditionKind == WeatherThemeConditionKind.SevereStorm ||
        weather.conditionKind == WeatherThemeConditionKind.Tornado
    // Storm, SevereStorm and Tornado get 58 drops and plain Rain gets 42. Only the last two also
    // get the brighter 0.44 alpha.
    val dropCount = if (severeStorm || weather.conditionKind == WeatherThemeConditionKind.Storm) 58 else 42

    repeat(dropCount) { index ->
        val seedX = size.width * seededUnit(index, 21.8f)
        val seedY = size.height * seededUnit(index, 22.9f)
        val length = size.height * (0.055f + seededUnit(index, 24.1f) * 0.04f)
        // The slant is length × (0.18 + 0.32 × windFactor). That is 0.18 of the length with no
        // wind, 0.50 at windFactor 1, and -0.14 at -1, where the streak leans the other way.
        val driftX = length * (0.18f + 0.32f * windFactor)
        drawLine(
            color = Color.White.copy(alpha = if (severeStorm) 0.44f else 0.30f),
            start = Offset(seedX, seedY),
            end = Offset(seedX - driftX, seedY + length),
            strokeWidth = 3f,
            cap = StrokeCap.Round,
        )
    }
}

private fun DrawScope.drawWeatherHail(weather: WeatherThemeSnapshot) {
    val windFactor = ((weather.windDirectionDegrees ?: 180.0) - 180.0).toFloat()
        .coerceIn(-80f, 80f) / 80f
    repeat(46) { index ->
        val radius = 2.6f + seededUnit(index, 43.6f) * 3.8f
        val centerX = seededUnit(index, 41.2f) * size.width
        val centerY = seededUnit(index, 42.4f) * size.height
        // The translucent dark disc is offset down and right of the stone to act as its shadow.
        drawCircle(
            color = Color.Black.copy(alpha = 0.20f),
            radius = radius,
            center = Offset(centerX + radius * 0.45f, centerY + radius * 0.65f),
        )
        drawCircle(
            color = Color.White.copy(alpha = 0.78f),
            radius = radius,
            center = Offset(centerX - windFactor * radius * 1.4f, centerY),
        )
    }
}

private fun DrawScope.drawWeatherSnow(weather: WeatherThemeSnapshot) {
    repeat(50) { index ->
        val x = size.width * seededUnit(index, 31.4f)
        val y = size.height * seededUnit(index, 32.7f)
        // Wind speed is clamped to 1..14 mph and used as a pixel amplitude. Calm air still sways
        // flakes by up to 1 px, and 20 mph is capped at 14 px. sin(index × 0.8) alternates the
        // direction between flakes.
        val drift = sin(index * 0.8f) * weather.windSpeedMph.toFloat().coerceIn(1f, 14f)
        drawCircle(
            color = Color.White.copy(alpha = 0.54f + seededUnit(index, 33.3f) * 0.28f),
            radius = 2.2f + seededUnit(index, 34.6f) * 4f,
            center = Offset(x + drift, y),
        )
    }
}

private fun DrawScope.drawWeatherFog() {
    repeat(8) { index ->
        val y = size.height * (0.16f + index * 0.10f)
        drawRoundRect(
            color = Color.White.copy(alpha = 0.10f),
            topLeft = Offset(-size.width * 0.06f, y),
            size = Size(size.width * 1.12f, 22f),
            cornerRadius = CornerRadius(24f, 24f),
        )
    }
}

// Deterministic pseudo-random value in [0, 1) for a given index and salt.
fun seededUnit(index: Int, salt: Float): Float {
    val value = sin(index * 12.9898f + salt * 78.233f) * 43758.5453f
    // Taking away the floor keeps negative sines in range too. A value of -3.2 floors to -4 and
    // returns 0.8.
    return value - floor(value)
}

private fun DrawScope.drawNASAAPODBackdrop(palette: PigPalette) {
    // The dark set begins and ends on the same colour, so it brightens only through the middle of
    // the diagonal.
    val colors = if (palette.isDark) {
        listOf(Color(0xFF07142A), Color(0xFF102B4F), Color(0xFF07142A))
    } else {
        listOf(Color(0xFFF0F6FF), Color(0xFFDCEAFF), Color(0xFFC5D9F7))
    }
    drawRect(
        brush = Brush.linearGradient(
            colors = colors,
            start = Offset.Zero,
            end = Offset(size.width, size.height),
        ),
    )
}

/*
 * Paints two decorative backdrops straight onto a Compose DrawScope, sized from the current canvas
 * and tinted from a PigPalette. One is a square grid of lines inside a rounded border, and the
 * other is a dot field with a chain of plus-dots and zigzag marks. Each function only issues draw
 * calls, so which one runs and when is up to its caller.
 */
// Grid of vertical and horizontal lines, every third one stronger, framed by a rounded border.
private fun DrawScope.drawTerminalBackdrop(palette: PigPalette) {
    val gridColor = palette.gridLine.copy(alpha = 0.16f)
    val accentColor = palette.gridLine.copy(alpha = 0.28f)
    // The horizontal lines reuse this width-based step, so the cells stay square: a 360-wide
    // canvas gives 20-pixel cells.
    val spacing = size.width / 18f

    var x = 0f
    // Without the spacing check, a zero-width canvas would add zero each pass and never end the
    // loop.
    while (spacing > 0f && x <= size.width) {
        // The line's index sets the tint, so indices 0, 3, 6… (x = 0, 60, 120 at spacing 20) get
        // the stronger color.
        val color = if (((x / spacing).toInt() % 3) == 0) accentColor else gridColor
        drawLine(color = color, start = Offset(x, 0f), end = Offset(x, size.height), strokeWidth = 1.2f)
        x += spacing
    }

    var y = 0f
    while (spacing > 0f && y <= size.height) {
        val color = if (((y / spacing).toInt() % 3) == 0) accentColor else gridColor
        drawLine(color = color, start = Offset(0f, y), end = Offset(size.width, y), strokeWidth = 1.2f)
        y += spacing
    }

    val border = palette.panelBorder.copy(alpha = 0.38f)
    // The frame is inset 12 on every side, so its size is the canvas size minus 24 in each
    // direction.
    drawRoundRect(
        color = border,
        topLeft = Offset(12f, 12f),
        size = Size(size.width - 24f, size.height - 24f),
        cornerRadius = CornerRadius(28f, 28f),
        style = Stroke(width = 3f),
    )
}

// Dot field, a 3x5 chain of plus-dots and three small zigzag marks.
private fun DrawScope.drawAsciiBackdrop(palette: PigPalette) {
    val dotSpacing = 18f
    var y = 0f
    while (y < size.height) {
        var x = 0f
        while (x < size.width) {
            // Both x and y are multiples of 18, so this picks dots whose summed index is even,
            // giving a checkerboard: (0,0) and (18,18) are bright, while (18,0) is not.
            val bright = ((x + y).toInt() % 36) == 0
            drawRect(
                color = palette.gridLine.copy(alpha = if (bright) 0.42f else 0.18f),
                topLeft = Offset(x, y),
                size = Size(2.8f, 2.8f),
            )
            x += dotSpacing
        }
        y += dotSpacing
    }

    val linkColor = palette.primaryText.copy(alpha = if (palette.isDark) 0.20f else 0.16f)
    val startX = size.width * 0.10f
    val startY = size.height * 0.16f
    // The cell follows the shorter side, so the chain keeps its proportions on both tall and wide
    // canvases.
    val cell = size.minDimension * 0.105f
    repeat(3) { rowIndex ->
        val baseY = startY + rowIndex * cell
        repeat(5) { colIndex ->
            val center = Offset(startX + cell * colIndex, baseY)
            drawAsciiPlusDot(center, radius = 3.4f, palette = palette, alpha = if (rowIndex == 1) 0.30f else 0.22f)
            // Only four links join the five dots, and each stops 6 short of both dot centers.
            if (colIndex < 4) {
                drawLine(
                    color = linkColor,
                    start = Offset(center.x + 6f, center.y),
                    end = Offset(center.x + cell - 6f, center.y),
                    strokeWidth = 1.5f,
                )
            }
        }
    }

    // The marks start at 18%, 42% and 66% of the width, and their height alternates between 58%
    // and 67%.
    repeat(3) { segmentIndex ->
        val segStart = Offset(
            x = size.width * (0.18f + segmentIndex * 0.24f),
            y = size.height * (0.58f + (segmentIndex % 2) * 0.09f),
        )
        drawLine(
            color = linkColor,
            start = segStart,
            end = Offset(segStart.x + 24f, segStart.y + 14f),
            strokeWidth = 1.4f,
        )
        drawLine(
            color = linkColor,
            start = Offset(segStart.x + 24f, segStart.y + 14f),
            end = Offset(segStart.x + 48f, segStart.y),
            strokeWidth = 1.4f,
        )
        // A bar 18 below the start runs under the V from x+6 to x+42.
        drawLine(
            color = linkColor,
            start = Offset(segStart.x + 6f, segStart.y + 18f),
            end = Offset(segStart.x + 42f, segStart.y + 18f),
            strokeWidth = 1.4f,
        )
    }
}

/*
 * Paints decorative canvas pieces: a shaded teardrop dot and two full-canvas backdrops, one a grid
 * of small squares and one a stack of colour bands. Each is a private DrawScope extension that
 * takes a PigPalette, and palette.isDark selects the opacities. They share no state and draw in
 * the scope's own pixel coordinates.
 */
/**
 * Draws four layers in order (offset shadow, gradient body, white rim, highlight), so each later
 * layer paints over the earlier ones.
 */
private fun DrawScope.drawWaterDropDot(
    center: Offset,
    radius: Float,
    palette: PigPalette,
) {
    val shadowOpacity = if (palette.isDark) 0.22f else 0.18f
    // Teardrop outline with its point at the top.
    val drop = Path().apply {
        // The tip sits 1.22·radius above center and the base 1.06·radius below, so radius 10 gives
        // a drop 22.8 px tall.
        moveTo(center.x, center.y - radius * 1.22f)
        cubicTo(
            center.x - radius * 0.98f,
            center.y - radius * 0.36f,
            center.x - radius * 0.72f,
            center.y + radius * 0.82f,
            center.x,
            center.y + radius * 1.06f,
        )
        cubicTo(
            center.x + radius * 0.72f,
            center.y + radius * 0.82f,
            center.x + radius * 0.98f,
            center.y - radius * 0.36f,
            center.x,
            center.y - radius * 1.22f,
        )
        close()
    }
    // The shadow is shifted down and right by (0.24·radius, 0.34·radius) so it peeks out from
    // under the body.
    drawCircle(
        color = Color.Black.copy(alpha = shadowOpacity),
        radius = radius * 0.92f,
        center = Offset(center.x + radius * 0.24f, center.y + radius * 0.34f),
    )
    drawPath(
        path = drop,
        brush = Brush.linearGradient(
            colors = listOf(
                palette.dotHighlight.copy(alpha = 0.94f),
                palette.dotBase.copy(alpha = if (palette.isDark) 0.8f else 0.92f),
                mix(palette.dotBase, Color(0xFF027B9A), 0.42f).copy(alpha = 0.82f),
            ),
            start = Offset(center.x - radius, center.y - radius),
            end = Offset(center.x + radius, center.y + radius),
        ),
    )
    // The rim width is floored at 1 px, so any radius below about 6.67 gets a 1 px stroke.
    drawPath(
        path = drop,
        color = Color.White.copy(alpha = if (palette.isDark) 0.22f else 0.3f),
        style = Stroke(width = maxOf(radius * 0.15f, 1f)),
    )
    drawCircle(
        color = Color.White.copy(alpha = 0.72f),
        radius = radius * 0.24f,
        center = Offset(center.x - radius * 0.24f, center.y - radius * 0.36f),
    )
}

private fun DrawScope.drawClassicBackdrop(palette: PigPalette) {
    // Squares start at 0 and repeat every 14 px, so a 100 px width yields 8 columns, at x = 0, 14,
    // …, 98.
    val patternSize = 14f
    var y = 0f
    while (y < size.height) {
        var x = 0f
        while (x < size.width) {
            drawRect(
                color = palette.gridLine.copy(alpha = 0.28f),
                topLeft = Offset(x, y),
                size = Size(2.3f, 2.3f),
            )
            x += patternSize
        }
        y += patternSize
    }
}

private fun DrawScope.drawRainbowBackdrop(palette: PigPalette) {
    val wash = listOf(
        Color(0xFF1F285D),
        Color(0xFF511E71),
        Color(0xFF8A245A),
        Color(0xFFB85634),
        Color(0xFFC9A64A),
        Color(0xFF8CA94F),
        Color(0xFF3D806A),
        Color(0xFF1F5D5B),
        Color(0xFF1B3D62),
        Color(0xFF1B1737),
    )
    // With height 1000 each of the 10 bands is 100 px, and each is drawn 1 px taller so it
    // overlaps the next band and leaves no gap.
    val bandHeight = size.height / wash.size
    wash.forEachIndexed { index, color ->
        drawRect(
            color = color.copy(alpha = if (palette.isDark) 0.96f else 0.82f),
            topLeft = Offset(0f, index * bandHeight),
            size = Size(size.width, bandHeight + 1f),
        )
    }
}

/*
 * Paints a blueprint-style canvas backdrop in three passes, each drawn over the last: a diagonal
 * gradient, an evenly spaced grid, then short measuring guides.
 */
// Draws the blueprint-style backdrop: a gradient fill, a grid of major and minor lines, and
// scattered tick-marked guide lines placed from seeded values.
private fun DrawScope.drawBlueprintBackdrop(palette: PigPalette) {
  // The gradient runs from the top-left to the bottom-right corner, and each stop takes a darker
  // shade when the palette is dark.
  drawRect(
    brush =
      Brush.linearGradient(
        colors =
          listOf(
            if (palette.isDark) Color(0xFF020A18) else Color(0xFF09233D),
            Color(if (palette.isDark) 0xFF041834 else 0xFF0B355D),
            if (palette.isDark) Color(0xFF020A18) else Color(0xFF061C32),
          ),
        start = Offset.Zero,
        end = Offset(size.width, size.height),
      )
  )

  val minor = Color(0xFF32CDE8).copy(alpha = if (palette.isDark) 0.13f else 0.18f)
  val major = Color(0xFF7CF4FF).copy(alpha = if (palette.isDark) 0.24f else 0.30f)
  // The spacing is 7.5% of the shorter side, for example 30 on a 400-wide canvas. The 18 floor
  // keeps lines apart on small canvases and keeps each loop advancing when the size is zero.
  val step = (size.minDimension * 0.075f).coerceAtLeast(18f)
  var x = 0f
  var index = 0
  while (x <= size.width) {
    // Every fourth line, starting at index 0 on the left edge, is drawn thicker and brighter as a
    // major line.
    drawLine(
      color = if (index % 4 == 0) major else minor,
      start = Offset(x, 0f),
      end = Offset(x, size.height),
      strokeWidth = if (index % 4 == 0) 1.8f else 1f,
    )
    x += step
    index++
  }
  var y = 0f
  // The counter restarts so horizontal major lines also begin at the top edge.
  index = 0
  while (y <= size.height) {
    drawLine(
      color = if (index % 4 == 0) major else minor,
      start = Offset(0f, y),
      end = Offset(size.width, y),
      strokeWidth = if (index % 4 == 0) 1.8f else 1f,
    )
    y += step
    index++
  }

  // The same marker index is paired with different constants, giving separate values for x, y and
  // length.
  repeat(14) { marker ->
    val start =
      Offset(
        x = size.width * seededUnit(marker, 112.4f),
        y = size.height * seededUnit(marker, 113.6f),
      )
    val length = size.minDimension * (0.04f + seededUnit(marker, 114.8f) * 0.10f)
    // Even markers lie horizontally and odd markers vertically.
    val horizontal = marker % 2 == 0
    drawLine(
      color = Color(0xFFB7FAFF).copy(alpha = 0.34f),
      start = start,
      end =
        if (horizontal) {
          Offset(start.x + length, start.y)
        } else {
          Offset(start.x, start.y + length)
        },
      strokeWidth = 1.5f,
      cap = StrokeCap.Round,
    )
    repeat(3) { tick ->
      val fraction = (tick + 1) / 4f
      val point =
        if (horizontal) {
          Offset(start.x + length * fraction, start.y)
        } else {
          Offset(start.x, start.y + length * fraction)
        }
      // Each tick is a 10-unit crossbar perpendicular to its guide.
      drawLine(
        color = Color(0xFFB7FAFF).copy(alpha = 0.28f),
        start = if (horizontal) Offset(point.x, point.y - 5f) else Offset(point.x - 5f, point.y),
        end = if (horizontal) Offset(point.x, point.y + 5f) else Offset(point.x + 5f, point.y),
        strokeWidth = 1.1f,
      )
    }
  }
}

/*
 * Paints full-canvas backdrops onto a Compose DrawScope, with every position and size taken from
 * the scope's current size so the backdrop fills the area being drawn. The arcade and USA variants
 * take a progress value that drives their motion: a sine pulse on the arcade glows and a repeating
 * phase for each firework. Redrawing with a changing progress therefore animates them. The USA
 * variant also chooses its alphas from palette.isDark, while the seasonal variant only sweeps a
 * caller-supplied color list diagonally.
 */
private fun DrawScope.drawArcadeBackdrop(palette: PigPalette, progress: Float) {
    val top = Color(0xFF03040A)
    val mid = Color(0xFF161126)
    val bottom = Color(0xFF280C1F)
    drawRect(
        Brush.linearGradient(
            colors = listOf(top, mid, bottom, top),
            start = Offset.Zero,
            end = Offset(size.width, size.height),
        ),
    )

    // One full sine cycle per unit of progress keeps the pulse between 0.10 and 1.00, so progress
    // 0.25 gives 1.0 and 0.75 gives 0.10, and the glows never vanish completely.
    val pulse = sin(progress * PI.toFloat() * 2f) * 0.45f + 0.55f
    val glows = listOf(
        Color(0xFFFF2EAD) to Offset(size.width * 0.24f, size.height * 0.24f),
        Color(0xFF26E6FF) to Offset(size.width * 0.76f, size.height * 0.36f),
        Color(0xFFFFC738) to Offset(size.width * 0.46f, size.height * 0.76f),
    )
    // Each circle (0.7 of the larger side) is drawn wider than its gradient radius (0.42), so the
    // outer band takes the transparent end color and fades out with no hard edge.
    glows.forEach { (color, center) ->
        drawCircle(
            brush = Brush.radialGradient(
                listOf(
                    color.copy(alpha = pulse * 0.26f),
                    color.copy(alpha = 0.08f),
                    Color.Transparent,
                ),
                center = center,
                radius = size.maxDimension * 0.42f,
            ),
            radius = size.maxDimension * 0.7f,
            center = center,
        )
    }

    // Bands 2.4 px tall repeat every 7 px, leaving 4.6 px gaps, and the last band may be cut off
    // at the bottom edge.
    val scanlineGap = 7f
    var y = 0f
    while (y < size.height) {
        drawRect(
            Color.Black.copy(alpha = 0.20f),
            topLeft = Offset(0f, y),
            size = Size(size.width, 2.4f),
        )
        y += scanlineGap
    }

    // Lines fall at 10%, 23% and so on up to 88% of the width, since 0.10 + 6 × 0.13 = 0.88.
    repeat(7) { index ->
        val x = size.width * (0.10f + index * 0.13f)
        drawLine(
            color = Color(0xFF26E6FF).copy(alpha = 0.18f),
            start = Offset(x, 0f),
            end = Offset(x, size.height),
            strokeWidth = 1.2f,
        )
    }
}

private fun DrawScope.drawUSABackdrop(palette: PigPalette, progress: Float) {
    val stripeHeight = size.height / 13f
    repeat(13) { index ->
        val color = if (index % 2 == 0) {
            Color(0xFFB22234).copy(alpha = if (palette.isDark) 0.76f else 0.90f)
        } else {
            Color(0xFFF7F7F4).copy(alpha = if (palette.isDark) 0.70f else 0.94f)
        }
        // Each stripe is 1 px taller than its slot and overlaps the next one, so no seam shows
        // between stripes.
        drawRect(
            color = color,
            topLeft = Offset(0f, index * stripeHeight),
            size = Size(size.width, stripeHeight + 1f),
        )
    }

    // Landscape canvases get a narrower canton, 40% of the width instead of 52%, and its height
    // always spans seven stripes.
    val unionWidth = if (size.width > size.height) size.width * 0.40f else size.width * 0.52f
    val unionHeight = stripeHeight * 7f
    drawRect(
        color = Color(0xFF11225A).copy(alpha = if (palette.isDark) 0.92f else 0.96f),
        topLeft = Offset.Zero,
        size = Size(unionWidth, unionHeight),
    )

    // The 30 stars form a 6-by-5 grid, so index 13 lands at column 1 and row 2, which is x = 0.27
    // and y = 0.48 of the canton.
    repeat(30) { index ->
        val column = index % 6
        val row = index / 6
        drawCircle(
            color = Color.White.copy(alpha = 0.82f),
            radius = size.minDimension * 0.008f,
            center = Offset(
                x = unionWidth * (0.12f + column * 0.15f),
                y = unionHeight * (0.16f + row * 0.16f),
            ),
        )
    }

    val fireworkColors = listOf(
        Color(0xFFFFD166),
        Color(0xFF57C7FF),
        Color(0xFFFF5A7A),
        Color.White,
    )
    repeat(8) { burst ->
        val burstPhase = ((progress + seededUnit(burst, 126.4f)) % 1f + 1f) % 1f
        val center = Offset(
            x = size.width * (0.22f + seededUnit(burst, 127.8f) * 0.68f),
            y = size.height * (0.16f + seededUnit(burst, 128.9f) * 0.56f),
        )
        // As the phase runs from 0 to 1, the burst grows from 3% to 15% of the smaller side while
        // its alpha falls from 0.72 to 0; at phase 0.5 it sits at 9% and 0.36.
        val radius = size.minDimension * (0.03f + burstPhase * 0.12f)
        val alpha = (1f - burstPhase).coerceIn(0f, 1f) * 0.72f
        repeat(10) { spark ->
            val angle = spark / 10f * 2f * PI.toFloat()
            drawLine(
                color = fireworkColors[(burst + spark) % fireworkColors.size].copy(alpha = alpha),
                start = center,
                end = Offset(
                    x = center.x + cos(angle) * radius,
                    y = center.y + sin(angle) * radius,
                ),
                strokeWidth = 2f,
                cap = StrokeCap.Round,
            )
        }
    }

    // A final overlay darkens the canvas toward the bottom, more strongly in dark palettes.
    drawRect(
        Brush.verticalGradient(
            listOf(
                Color.Transparent,
                Color.Black.copy(alpha = if (palette.isDark) 0.36f else 0.14f),
            ),
        ),
    )
}

private fun DrawScope.drawSeasonalGradient(colors: List<Color>) {
    drawRect(
        Brush.linearGradient(
            colors = colors,
            start = Offset(0f, 0f),
            end = Offset(size.width, size.height),
        ),
    )
}

/*
 * Paints themed decorative backgrounds onto a Compose DrawScope, one private extension per theme.
 * Each one first fills the whole canvas with a gradient and then layers translucent circles or
 * lines over it, so the fill has to come first or it would hide the shapes. Shape position and
 * size come from seededUnit, called with the loop index and a different constant for each
 * attribute. PigPalette supplies the light or dark switch and the theme colors, except in the
 * space backdrop, which uses fixed colors only.
 */
private fun DrawScope.drawMapsBackdrop(palette: PigPalette) {
    val oceanColors = if (palette.isDark) {
        listOf(Color(0xFF1F3028), Color(0xFF2F493A), Color(0xFF243A35))
    } else {
        listOf(Color(0xFFE1E8D6), Color(0xFFC9DDC7), Color(0xFFBDD5D0))
    }
    drawRect(
        brush = Brush.linearGradient(
            oceanColors,
            start = Offset.Zero,
            end = Offset(size.width, size.height),
        ),
    )

    // Circle radius is a fraction of the shorter side. With a seededUnit result of 0.5, it is 0.06
    // + 0.03 = 0.09 of minDimension, or 36 px on a 400 px canvas.
    repeat(12) { index ->
        val radius = size.minDimension * (0.06f + seededUnit(index, 64.2f) * 0.06f)
        drawCircle(
            color = Color(0xFF5E9E66).copy(alpha = if (palette.isDark) 0.12f else 0.16f),
            radius = radius,
            center = Offset(
                x = size.width * seededUnit(index, 65.8f),
                y = size.height * seededUnit(index, 67.1f),
            ),
        )
    }

    // Rows start at 0.12 of the height and step by 0.13, so index 6 sits at 0.90. The end point
    // tilts by sin(index) times 6% of the height, which leaves row 0 flat.
    repeat(7) { index ->
        val y = size.height * (0.12f + index * 0.13f)
        drawLine(
            color = palette.primaryText.copy(alpha = 0.12f),
            start = Offset(0f, y),
            end = Offset(size.width, y + sin(index.toFloat()) * size.height * 0.06f),
            strokeWidth = 2f,
        )
    }
}

/**
 * Forcing alpha to 1 on the panel and button colors keeps the gradient opaque even if those
 * palette colors are translucent.
 */
private fun DrawScope.drawMaterialYouBackdrop(palette: PigPalette) {
    drawRect(
        brush = Brush.linearGradient(
            listOf(
                palette.appBackground,
                palette.panelBackground.copy(alpha = 1f),
                palette.bottomSecondaryButton.copy(alpha = 1f),
            ),
            start = Offset.Zero,
            end = Offset(size.width, size.height),
        ),
    )

    // The index % 3 cycle gives modeButton four circles (0, 3, 6, 9) and panelBorder and dotBase
    // three each.
    repeat(10) { index ->
        val seedColor = when (index % 3) {
            0 -> palette.modeButton
            1 -> palette.panelBorder
            else -> palette.dotBase
        }
        drawCircle(
            color = seedColor.copy(alpha = if (palette.isDark) 0.13f else 0.11f),
            radius = size.minDimension * (0.09f + seededUnit(index, 91.3f) * 0.15f),
            center = Offset(
                x = size.width * seededUnit(index, 92.4f),
                y = size.height * seededUnit(index, 93.5f),
            ),
        )
    }

    // The eight lines split the height into ninths, from 1/9 to 8/9. They run from 8% to 92% of
    // the width, and their tilt is sin(index) × 16 px, a fixed pixel amount rather than a share of
    // the canvas.
    repeat(8) { index ->
        val y = size.height * (index + 1) / 9f
        drawLine(
            color = palette.gridLine.copy(alpha = if (palette.isDark) 0.14f else 0.10f),
            start = Offset(size.width * 0.08f, y),
            end = Offset(size.width * 0.92f, y + sin(index.toFloat()) * 16f),
            strokeWidth = 2f,
            cap = StrokeCap.Round,
        )
    }
}

private fun DrawScope.drawHalloweenBackdrop(palette: PigPalette) {
    val isDark = palette.isDark
    val backdrop = if (isDark) {
        listOf(Color(0xFF100316), Color(0xFF2B0B32), Color(0xFF13051A))
    } else {
        listOf(Color(0xFFF7902C), Color(0xFFD66316), Color(0xFF792051))
    }
    drawRect(brush = Brush.verticalGradient(backdrop))

    // The fleck color alternates by parity, giving 12 circles of each. Radius scales with
    // minDimension, so the flecks grow with the canvas.
    repeat(24) { index ->
        val fleck = if (index % 2 == 0) {
            Color(0xFFFFB252).copy(alpha = 0.16f)
        } else {
            Color(0xFF7E3C8F).copy(alpha = 0.18f)
        }
        drawCircle(
            color = fleck,
            radius = size.minDimension * (0.008f + seededUnit(index, 72.4f) * 0.015f),
            center = Offset(
                x = size.width * seededUnit(index, 73.9f),
                y = size.height * seededUnit(index, 75.3f),
            ),
        )
    }
}

private fun DrawScope.drawNewYearsBackdrop(palette: PigPalette) {
    val isDark = palette.isDark
    val backdrop = if (isDark) {
        listOf(Color(0xFF0B0C1B), Color(0xFF232447), Color(0xFF101126))
    } else {
        listOf(Color(0xFFF4E8BC), Color(0xFFD7C58B), Color(0xFFB9A76C))
    }
    drawRect(brush = Brush.verticalGradient(backdrop))

    val sparkleColors = listOf(
        Color(0xFFF2D14B),
        Color(0xFFC757ED),
        Color(0xFF55D5F5),
        Color(0xFFF06D8E),
    )
    // The 42 sparkles cycle through four colors, so the first two colors get 11 dots each and the
    // other two get 10. Radius is in raw pixels, 1.5 plus up to 3.5 times the seededUnit result,
    // and does not scale with canvas size.
    repeat(42) { index ->
        val center = Offset(
            x = size.width * seededUnit(index, 81.4f),
            y = size.height * seededUnit(index, 82.7f),
        )
        drawCircle(
            color = sparkleColors[index % sparkleColors.size].copy(alpha = 0.62f),
            radius = 1.5f + seededUnit(index, 84.1f) * 3.5f,
            center = center,
        )
    }
}

private fun DrawScope.drawQuestInSpaceBackdrop() {
    drawRect(
        brush = Brush.linearGradient(
            listOf(
                Color(0xFF02021F),
                Color(0xFF07094A),
                Color(0xFF12197D),
                Color(0xFF080836),
            ),
            start = Offset.Zero,
            end = Offset(size.width, size.height),
        ),
    )

    // Each star takes its alpha, radius and position from four separate seededUnit constants.
    // Radius is in raw pixels.
    repeat(64) { index ->
        drawCircle(
            color = Color.White.copy(alpha = 0.28f + seededUnit(index, 91.6f) * 0.62f),
            radius = 0.8f + seededUnit(index, 92.8f) * 2.4f,
            center = Offset(
                x = size.width * seededUnit(index, 94.2f),
                y = size.height * seededUnit(index, 95.7f),
            ),
        )
    }
}
