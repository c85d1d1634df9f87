/*
 * Renders the settings screen as a single scrolling column that switches between a root page and
 * several sub-pages according to a local route value. Apart from the route and the room code being
 * typed, every value arrives as a parameter and every edit leaves through a callback, so a control
 * only changes once the caller passes back a new value. The root page holds the quick options and
 * a button for each other route. Each sub-page is a private section composable built from the
 * shared row helpers at the end (ChoiceRow, SwitchRow, StatRow and SwatchRow). System back and the
 * on-screen Back button both go through the same toRoot lambda.
 */
package com.galderix.pig

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.galderix.pig.game.AIDifficulty
import com.galderix.pig.game.GameModeOption
import com.galderix.pig.game.GameSnapshot
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

// A few preset swatches for the Custom theme's background and dots colors.
private val customThemeSwatches = listOf(
    Color.White,
    Color.Black,
    Color(0xFFF8F3EA),
    Color(0xFF1F3A2D),
    Color(0xFF153246),
    Color(0xFFDC3B2F),
    Color(0xFFF2C94C),
    Color(0xFF6FCF97),
)

/**
 * The settings flow. It receives plain values plus callbacks and keeps only its own route and the
 * room code being typed; every edit goes back through the callbacks.
 */
@Composable
internal fun PigSettingsScreen(
    fonts: PigFonts,
    isDark: Boolean,
    appearance: AppAppearance,
    onAppearanceChange: (AppAppearance) -> Unit,
    gameMode: GameModeOption,
    onGameModeChange: (GameModeOption) -> Unit,
    difficulty: AIDifficulty,
    onDifficultyChange: (AIDifficulty) -> Unit,
    soundsEnabled: Boolean,
    onInGameSoundsEnabledChange: (Boolean) -> Unit,
    soundsVolume: Float,
    onInGameSoundsVolumeChange: (Float) -> Unit,
    musicEnabled: Boolean,
    onInGameMusicEnabledChange: (Boolean) -> Unit,
    selectedTrackName: String,
    statusText: String,
    onPreviousTrack: () -> Unit,
    onNextTrack: () -> Unit,
    onChooseTrack: () -> Unit,
    onClearTrack: () -> Unit,
    selectedBoardTheme: PigBoardTheme,
    randomBoardThemeOnNewGame: Boolean,
    onRandomBoardThemeChange: (Boolean) -> Unit,
    onBoardThemeChange: (PigBoardTheme) -> Unit,
    favoriteBoardThemes: Set<PigBoardTheme>,
    onFavoriteBoardThemeToggle: (PigBoardTheme) -> Unit,
    customThemeBackground: Color,
    onCustomThemeBackgroundChange: (Color) -> Unit,
    customThemeDots: Color,
    onCustomThemeDotsChange: (Color) -> Unit,
    crossPlatformController: CrossPlatformMultiplayerController,
    onBackToGame: () -> Unit,
    onCompleteRemoteMatch: () -> Unit,
    selectedBackground: PigBackground?,
    customPhotoSlotUris: List<String?>,
    selectedCustomPhotoSlot: Int?,
    onSelectCustomPhotoSlot: (Int) -> Unit,
    onReplaceCustomPhotoSlot: (Int, String) -> Unit,
    onClearCustomPhotoSlots: () -> Unit,
    onBackgroundSelect: (PigBackground) -> Unit,
    buildInfo: PigBuildInfo,
    completedGames: Int,
    showStats: Boolean,
    onShowStatsChange: (Boolean) -> Unit,
    snapshot: GameSnapshot,
    playerNames: PlayerDisplayNames,
    analytics: PigLifetimeAnalytics,
    onNewGame: () -> Unit,
    onResetAnalytics: () -> Unit,
    onResetSettings: () -> Unit,
    onPreviewSound: () -> Unit,
    onClose: () -> Unit,
    initialRoute: SettingsRoute = SettingsRoute.Root,
) {
    // Like showSettings, the route is not saved: a recreated activity, as after a pig://themes link,
    // opens on initialRoute. Each route starts scrolled to the top.
    var route by remember { mutableStateOf(initialRoute) }
    // This one lambda serves the BackHandler and the Back button, so both always land on Root
    // rather than on a previously visited sub-route.
    val toRoot = { route = SettingsRoute.Root }
    // System back returns to Root from a sub-route and closes settings from Root.
    BackHandler { if (route == SettingsRoute.Root) onClose() else toRoot() }
    Surface(modifier = Modifier.fillMaxSize()) {
        // Every Text below inherits the settings font family from this style unless it passes its
        // own style. Typography styles such as headlineSmall replace the provided style, so those
        // texts do not pick up fonts.settings.
        ProvideTextStyle(LocalTextStyle.current.copy(fontFamily = fonts.settings)) {
            // The order of the modifiers matters here. The system-bar paddings come before
            // verticalScroll, so the scrolling viewport stays clear of the status and navigation
            // bars. The 16.dp padding comes after it, so it pads the scrolled content rather than
            // the viewport.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .statusBarsPadding()
                    .navigationBarsPadding()
                    .verticalScroll(remember(route) { ScrollState(0) })
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Root is the exit point and has no Back button; from there, closing goes through
                // system back or the "Back to game" button.
                if (route != SettingsRoute.Root) {
                    TextButton(onClick = toRoot) { Text("Back") }
                }
                Text(
                    route.label,
                    style = MaterialTheme.typography.headlineSmall,
                    fontWeight = FontWeight.Bold,
                )
                // The root page offers a button for every SettingsRoute entry except Root, Hidden
                // included. A new entry therefore gets a button automatically and also needs a
                // branch in this when.
                when (route) {
                    SettingsRoute.Root -> {
                        Button(onClick = onBackToGame) { Text("Back to game") }
                        SectionTitle("Appearance")
                        // The radio pattern marks the entry equal to the current value and reports
                        // a tap through the callback. Nothing local changes, so the selection
                        // moves only after the caller recomposes with the new value.
                        AppAppearance.entries.forEach { value ->
                            ChoiceRow(value.label, value == appearance) { onAppearanceChange(value) }
                        }
                        SectionTitle("Game Mode")
                        GameModeOption.entries.forEach { value ->
                            ChoiceRow(value.label, value == gameMode) { onGameModeChange(value) }
                        }
                        SectionTitle("Difficulty")
                        AIDifficulty.entries.forEach { value ->
                            ChoiceRow(value.label, value == difficulty) { onDifficultyChange(value) }
                        }
                        SectionTitle("Sound")
                        SwitchRow("Sounds", soundsEnabled, onInGameSoundsEnabledChange)
                        // The slider value is a fraction, and toInt truncates the percentage. For
                        // example, 0.456f becomes 45.6 and is shown as "Volume 45%".
                        Text("Volume ${(soundsVolume * 100).toInt()}%")
                        // The 0f..1f range matches the ×100 percentage above. A value outside the
                        // range from the caller would be clamped by the slider but still printed
                        // as given.
                        Slider(value = soundsVolume, onValueChange = onInGameSoundsVolumeChange, valueRange = 0f..1f)
                        TextButton(onClick = onPreviewSound) { Text("Preview") }
                        SwitchRow("Music", musicEnabled, onInGameMusicEnabledChange)
                        // The track name and status line are shown exactly as the caller supplies
                        // them. Previous, Next, Choose and Clear only fire callbacks and do not
                        // update these texts themselves.
                        Text(selectedTrackName)
                        Text(statusText, style = MaterialTheme.typography.bodySmall)
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            TextButton(onClick = onPreviousTrack) { Text("Previous") }
                            TextButton(onClick = onNextTrack) { Text("Next") }
                        }
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            TextButton(onClick = onChooseTrack) { Text("Choose music") }
                            TextButton(onClick = onClearTrack) { Text("Clear music") }
                        }
                        HorizontalDivider()
                        // Assigning route here recomposes the column with the new section and a
                        // fresh scroll state keyed on that route.
                        SettingsRoute.entries.filter { it != SettingsRoute.Root }.forEach { target ->
                            TextButton(onClick = { route = target }) { Text(target.label) }
                        }
                        HorizontalDivider()
                        // New Game and Reset Settings call their callbacks directly, with no
                        // confirmation step on this screen.
                        Button(onClick = onNewGame) { Text("New Game") }
                        Button(onClick = onResetSettings) { Text("Reset Settings") }
                        Text(buildInfo.displayText, style = MaterialTheme.typography.bodySmall)
                    }
                    SettingsRoute.HowToPlay -> HowToPlaySection()
                    SettingsRoute.BoardThemes -> BoardThemesSection(
                        isDark, selectedBoardTheme, onBoardThemeChange, favoriteBoardThemes,
                        onFavoriteBoardThemeToggle, randomBoardThemeOnNewGame, onRandomBoardThemeChange,
                        customThemeBackground, onCustomThemeBackgroundChange, customThemeDots,
                        onCustomThemeDotsChange,
                    )
                    SettingsRoute.Backgrounds -> BackgroundsSection(
                        selectedBackground, onBackgroundSelect, customPhotoSlotUris,
                        selectedCustomPhotoSlot, onSelectCustomPhotoSlot, onReplaceCustomPhotoSlot,
                        onClearCustomPhotoSlots,
                    )
                    // The app-icon controller is obtained only while this route is composed, so
                    // leaving the route discards what remember held for it.
                    SettingsRoute.AppIcons -> AppIconsSection(rememberPigAppIconController())
                    SettingsRoute.Multiplayer -> MultiplayerSection(
                        crossPlatformController, playerNames, onCompleteRemoteMatch,
                    )
                    SettingsRoute.Analytics -> AnalyticsSection(
                        analytics, completedGames, showStats, onShowStatsChange, onResetAnalytics,
                    )
                    SettingsRoute.Hidden -> HiddenSection(
                        buildInfo, snapshot, playerNames, isDark, selectedBoardTheme, onBoardThemeChange,
                    )
                }
            }
        }
    }
}

@Composable
private fun HowToPlaySection() {
    Text(
        "Players take turns drawing a line between two neighbouring dots. Whoever closes the " +
            "fourth side of a box claims it and must draw again. When every box is claimed, the " +
            "player with the most boxes wins."
    )
}

@Composable
private fun BoardThemesSection(
    isDark: Boolean,
    selectedBoardTheme: PigBoardTheme,
    onBoardThemeChange: (PigBoardTheme) -> Unit,
    favoriteBoardThemes: Set<PigBoardTheme>,
    onFavoriteBoardThemeToggle: (PigBoardTheme) -> Unit,
    randomBoardThemeOnNewGame: Boolean,
    onRandomBoardThemeChange: (Boolean) -> Unit,
    customThemeBackground: Color,
    onCustomThemeBackgroundChange: (Color) -> Unit,
    customThemeDots: Color,
    onCustomThemeDotsChange: (Color) -> Unit,
) {
    SwitchRow("Random theme on new game", randomBoardThemeOnNewGame, onRandomBoardThemeChange)
    // The weighted Box lets the ChoiceRow take all width left over after the star button. Without
    // it, the fillMaxWidth inside ChoiceRow would push the star off the row.
    publicBoardThemes().forEach { theme ->
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(modifier = Modifier.weight(1f)) {
                ChoiceRow(theme.label, theme == selectedBoardTheme, theme.previewResource(isDark)) { onBoardThemeChange(theme) }
            }
            TextButton(onClick = { onFavoriteBoardThemeToggle(theme) }) {
                // A filled star marks membership in favoriteBoardThemes. Tapping it only reports
                // the theme through the toggle callback, and the caller decides whether to add or
                // remove it.
                Text(if (theme in favoriteBoardThemes) "★" else "☆")
            }
        }
    }
    SectionTitle("Custom background")
    // The background and dots pickers share the same fixed swatch list. Each reports its pick
    // through its own callback.
    SwatchRow(customThemeBackground, onCustomThemeBackgroundChange)
    SectionTitle("Custom dots")
    SwatchRow(customThemeDots, onCustomThemeDotsChange)
}

@Composable
private fun BackgroundsSection(
    selectedBackground: PigBackground?,
    onBackgroundSelect: (PigBackground) -> Unit,
    customPhotoSlotUris: List<String?>,
    selectedCustomPhotoSlot: Int?,
    onSelectCustomPhotoSlot: (Int) -> Unit,
    onReplaceCustomPhotoSlot: (Int, String) -> Unit,
    onClearCustomPhotoSlots: () -> Unit,
) {
    // This controller supplies the picked photo's string for a slot; the section then passes it on
    // through onReplaceCustomPhotoSlot.
    val photoSlotController = rememberPigCustomPhotoSlotController()
    SectionTitle("Photos")
    (0 until 3).forEach { slot ->
        val uri = customPhotoSlotUris.getOrNull(slot)
        Row(verticalAlignment = Alignment.CenterVertically) {
            // An empty slot's radio is disabled and its row is not clickable, so an empty slot
            // cannot be selected here. It can only be filled through Choose.
            RadioButton(
                selected = slot == selectedCustomPhotoSlot,
                onClick = { onSelectCustomPhotoSlot(slot) },
                enabled = uri != null,
            )
            Text("Photo ${slot + 1}" + if (uri == null) " (empty)" else "", modifier = Modifier.weight(1f))
            // The slot index is captured per row. The string handed back by choosePhoto is
            // forwarded with that index, so a result always goes to the slot whose button was
            // tapped.
            TextButton(onClick = {
                photoSlotController.choosePhoto(slot) { onReplaceCustomPhotoSlot(slot, it) }
            }) { Text(if (uri == null) "Choose" else "Replace") }
        }
    }
    TextButton(onClick = onClearCustomPhotoSlots) { Text("Clear photos") }
    SectionTitle("Backgrounds")
    // Backgrounds are matched by id rather than by equality. A null selection matches none, so no
    // radio is marked.
    preMadeBackgrounds().forEach { background ->
        ChoiceRow(background.label, background.id == selectedBackground?.id) { onBackgroundSelect(background) }
    }
}

@Composable
private fun AppIconsSection(controller: PigAppIconController) {
    controller.statusMessage?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
    // groupBy keeps the order in which sections first appear in PigAppIcon.entries, and keeps
    // entry order within each section.
    PigAppIcon.entries.groupBy { it.section }.forEach { (section, icons) ->
        SectionTitle(section.label)
        icons.forEach { icon ->
            ChoiceRow(icon.label, icon == controller.selectedIcon, icon.preview) { controller.select(icon) }
        }
    }
}

@Composable
private fun MultiplayerSection(
    controller: CrossPlatformMultiplayerController,
    playerNames: PlayerDisplayNames,
    onCompleteRemoteMatch: () -> Unit,
) {
    // One state value is read per composition, and every branch below uses that same value.
    val state = controller.state.value
    // Unlike route, the typed code is saved, so it survives recreation while the route resets to
    // initialRoute.
    var roomCode by rememberSaveable { mutableStateOf("") }
    if (!state.isAvailable) Text(state.availabilityMessage)
    Text(state.statusMessage)
    if (state.activeRoomCode.isNotEmpty()) {
        Text("Room code: ${state.activeRoomCode}", fontWeight = FontWeight.Bold)
    }
    // The peer's name is shown only when it is non-null and the state reports a connection.
    state.peerName?.takeIf { state.isConnected }?.let { Text("Connected to $it") }
    // The Idle role shows the host and join controls. Any other role shows join requests and Leave
    // instead, so hosting or joining twice is not offered while in a room.
    if (state.role == CrossPlatformRole.Idle) {
        // Both Host and Join send playerOne's display name as the local player's name.
        Button(onClick = { controller.host(playerNames.playerOne) }, enabled = state.isAvailable) {
            Text("Host")
        }
        OutlinedTextField(
            value = roomCode,
            onValueChange = { roomCode = it.trim().uppercase() },
            label = { Text("Room code") },
            singleLine = true,
        )
        // Join needs both an available service and a non-empty code. A code that was only spaces
        // is trimmed to empty and keeps the button disabled.
        Button(
            onClick = { controller.join(roomCode, playerNames.playerOne) },
            enabled = state.isAvailable && roomCode.isNotEmpty(),
        ) { Text("Join") }
    } else {
        // Only the first pending request is shown. Accept and Decline pass its id, and any later
        // requests stay in the list until this one is dealt with.
        state.pendingJoinRequests.firstOrNull()?.let { request ->
            Text("${request.displayName} wants to join")
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Button(onClick = { controller.acceptPendingJoinRequest(request.id) }) { Text("Accept") }
                TextButton(onClick = { controller.declinePendingJoinRequest(request.id) }) { Text("Decline") }
            }
        }
        // The controller leaves the room first, and only then does the caller hear that the remote
        // match is complete.
        Button(onClick = {
            controller.leave()
            onCompleteRemoteMatch()
        }) { Text("Leave") }
    }
}

@Composable
private fun AnalyticsSection(
    analytics: PigLifetimeAnalytics,
    completedGames: Int,
    showStats: Boolean,
    onShowStatsChange: (Boolean) -> Unit,
    onResetAnalytics: () -> Unit,
) {
    // Each counter is printed as its raw Int; these rows do no formatting or derivation.
    SwitchRow("Show stats", showStats, onShowStatsChange)
    StatRow("Completed games", completedGames)
    StatRow("Wins", analytics.playerOneWins)
    StatRow("Losses", analytics.playerOneLosses)
    StatRow("Draws", analytics.draws)
    StatRow("Boxes claimed", analytics.playerOneBoxesClaimed)
    StatRow("Total moves", analytics.totalMovesInCompletedGames)
    StatRow("Largest win margin", analytics.largestWinMargin)
    StatRow("Longest game (moves)", analytics.longestCompletedGameMoves)
    StatRow("Best claim chain", analytics.bestClaimChain)
    StatRow("Comeback wins", analytics.comebackWins)
    StatRow("Highest winning score", analytics.highestWinningScore)
    // -1 means no game has been lost yet.
    Row {
        Text("Lowest losing score", modifier = Modifier.weight(1f))
        // The test is "< 0" rather than "== -1", so any negative value shows the dash instead of a
        // number.
        Text(if (analytics.lowestLosingScore < 0) "–" else analytics.lowestLosingScore.toString())
    }
    Button(onClick = onResetAnalytics) { Text("Reset Analytics") }
}

@Composable
private fun HiddenSection(
    buildInfo: PigBuildInfo,
    snapshot: GameSnapshot,
    playerNames: PlayerDisplayNames,
    isDark: Boolean,
    selectedBoardTheme: PigBoardTheme,
    onBoardThemeChange: (PigBoardTheme) -> Unit,
) {
    Text(buildInfo.displayText)
    // The board is shown as square using snapshot.size for both sides. The move count is the
    // length of recentMoves.
    Text("Board ${snapshot.size} × ${snapshot.size}, ${snapshot.recentMoves.size} moves")
    Text("${playerNames.playerOne} ${snapshot.playerOneScore} – ${snapshot.playerTwoScore} ${playerNames.playerTwo}")
    SectionTitle("Seasonal themes")
    // Seasonal themes use the same ChoiceRow and preview pattern as the public list, with previews
    // chosen for the current dark setting.
    hiddenSeasonalBoardThemes().forEach { theme ->
        ChoiceRow(theme.label, theme == selectedBoardTheme, theme.previewResource(isDark)) { onBoardThemeChange(theme) }
    }
}

@Composable
private fun SectionTitle(text: String) {
    Text(text, style = MaterialTheme.typography.titleMedium, modifier = Modifier.padding(top = 8.dp))
}

@Composable
private fun ChoiceRow(label: String, selected: Boolean, preview: DrawableResource? = null, onSelect: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onSelect),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        RadioButton(selected = selected, onClick = onSelect)
        preview?.let {
            Image(painterResource(it), "$label preview", Modifier.padding(end = 8.dp).size(40.dp))
        }
        Text(label)
    }
}

@Composable
private fun SwitchRow(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    // The weighted label pushes the switch to the row's end. Only the switch itself toggles,
    // because the row is not clickable.
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, modifier = Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}

@Composable
private fun StatRow(label: String, value: Int) {
    // The label takes the spare width, so values line up at the right edge.
    Row(modifier = Modifier.fillMaxWidth()) {
        Text(label, modifier = Modifier.weight(1f))
        Text(value.toString())
    }
}

@Composable
private fun SwatchRow(selected: Color, onSelect: (Color) -> Unit) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        customThemeSwatches.forEach { color ->
            Box(
                modifier = Modifier
                    .size(32.dp)
                    .background(color, CircleShape)
                    .border(
                        width = if (color == selected) 3.dp else 1.dp,
                        color = MaterialTheme.colorScheme.outline,
                        shape = CircleShape,
                    )
                    .clickable { onSelect(color) },
            )
        }
    }
}
