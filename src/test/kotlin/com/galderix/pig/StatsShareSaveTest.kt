/*
 * Robolectric tests that seed the saved record with AndroidPigPersistentStateStore before launch,
 * then check the stats panel, the share text, restoring after a restart, and the fallback for a
 * bad record. Most start from lastEdgeLeft, a one-box two-player board with only its top edge
 * open, so a single tap on that edge ends the game with a win for Player 1. Results are read from
 * the compose tree, from the intents the app starts, and from the record the store loads
 * afterwards.
 */
package com.galderix.pig

import android.content.Intent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StatsShareSaveTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * A getter, so each use builds a new store over the same application's storage.
     */
    private val store get() = AndroidPigPersistentStateStore(RuntimeEnvironment.getApplication())

    // A one-box board with every edge drawn but the top one, Player 1 to move.
    private val lastEdgeLeft = CrossPlatformGameState(
        size = 2,
        horizontalEdges = listOf(listOf(null), listOf("one")),
        verticalEdges = listOf(listOf("two", "one")),
        boxes = listOf(listOf(null)),
        recentMoves = listOf(
            CrossPlatformMoveRecord(1, true, 1, 0, "one", 0),
            CrossPlatformMoveRecord(2, false, 0, 0, "two", 0),
            CrossPlatformMoveRecord(3, false, 0, 1, "one", 0),
        ),
    ).toBase64()

    /**
     * Two human players, so no computer move comes before the tap; stats are shown and, unlike the
     * default record, which shows New Match at launch, the board is ready at once.
     */
    private val twoPlayerBoard = PigPersistentState(playerMode = "TwoPlayers", showStats = true, showNewMatch = false, gameStateBase64 = lastEdgeLeft)

    // The 2x2-dot board sits centred near the top of the 320x470 screen; this taps its top edge.
    private fun drawTopEdge() {
        // x = 160 is the middle of the 320 px width, where the edge's midpoint lies.
        compose.onRoot().performTouchInput { click(Offset(160f, 138f)) }
        compose.waitForIdle()
    }

    @Test
    fun statsPanelCountsTheFinishedGameAndSettingsHideAndResetIt() {
        store.save(twoPlayerBoard.encodePersistentState())
        PigTestHost.launch()
        // Before the move: no points and 0 of 1 boxes claimed.
        compose.onNodeWithText("Player 1 0  |  Player 2 0  |  0/1 boxes").assertExists()
        drawTopEdge()
        // The three recorded moves plus the tap make 4; the closed box ends the game with a win
        // for Player 1.
        compose.onNodeWithText("4 moves this game  |  1 completed  |  W 1 / L 0 / D 0").assertExists()

        compose.onNodeWithContentDescription("Settings").performClick()
        compose.onNodeWithText("Analytics").performScrollTo().performClick()
        // The Analytics switch is on here because showStats is true, so one click turns it off.
        compose.onNode(isToggleable()).performScrollTo().performClick().assertIsOff()
        compose.onNodeWithText("Reset Analytics").performScrollTo().performClick()
        compose.waitForIdle()
        // Resetting must leave the saved analytics equal to a fresh PigLifetimeAnalytics.
        assertEquals(PigLifetimeAnalytics(), decodePigPersistentState(store.load())?.analytics)
        compose.onNodeWithText("Back").performScrollTo().performClick()
        compose.onNodeWithText("Back to game").performScrollTo().performClick()
        // With the switch off, the game screen drops its STATS panel.
        compose.onNodeWithText("STATS").assertDoesNotExist()
    }

    /** Taps Share and gives the text that went through the system chooser. */
    private fun sharedText(): String? {
        compose.onNodeWithContentDescription("Share").performClick()
        // The chooser is started from the application, so the application shadow holds it; the
        // SEND intent it wraps carries the text.
        val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        return send.getStringExtra(Intent.EXTRA_TEXT)
    }

    @Test
    fun shareButtonSendsTheScoreAndAWaitingHostsRoomCodeThroughTheChooser() {
        // The names replace Player 1 and Player 2 in the share text.
        store.save(twoPlayerBoard.copy(playerOneName = "Ann", playerTwoName = "Bob").encodePersistentState())
        PigTestHost.launch()
        assertEquals("I'm playing PIG - Points in Grid: Ann 0 – 0 Bob.", sharedText())
        drawTopEdge()
        assertEquals("Ann won a PIG - Points in Grid match: Ann 1 – 0 Bob.", sharedText())
        // A host still waiting for Player 2 adds the room code.
        listOf("Settings", "Multiplayer", "Host").forEach(compose::tap)
        // Reads the one text node that starts with Room code: and keeps what follows, so the check
        // below uses whatever code the host was given.
        val roomCode = compose.onNode(hasText("Room code: ", substring = true)).fetchSemanticsNode()
            .config[SemanticsProperties.Text].single().text.removePrefix("Room code: ")
        listOf("Back", "Back to game").forEach(compose::tap)
        // The host is still waiting after leaving settings, so the share text now ends with the
        // room code.
        assertEquals("Ann won a PIG - Points in Grid match: Ann 1 – 0 Bob. Join my room with code $roomCode.", sharedText())
    }

    @Test
    fun settingsNamesStatsAndTheBoardComeBackAfterARestart() {
        // Sets many fields away from their defaults, so a field dropped on save or load shows up
        // in the comparison below.
        val saved = twoPlayerBoard.copy(
            appearance = "Dark", boardTheme = "YellowBrown",
            customBackgroundR = 0f, customBackgroundG = 0f, customBackgroundB = 0f,
            customDotsR = 1f, customDotsG = 1f, customDotsB = 1f,
            gameMode = "KidMode", difficulty = "Hard", playerOneName = "Ann", playerTwoName = "Bob",
            inGameSoundsEnabled = false, inGameSoundsVolume = 0.5f, inGameMusicEnabled = false,
            customPhotoSlot0URI = "content://photos/0", customPhotoSlot2URI = "content://photos/2",
            selectedCustomPhotoSlot = 2, randomBoardThemeOnNewGame = true,
        )
        store.save(saved.encodePersistentState())
        val first = PigTestHost.launch()
        drawTopEdge()
        // Takes the first activity down fully before the second launch, so the second reads only
        // what was stored.
        first.pause().stop().destroy()

        PigTestHost.launch()
        // The second launch shows the names and the 1–0 score from the finished board.
        compose.onNodeWithText("Ann 1  |  Bob 0  |  1/1 boxes").assertExists()
        val restored = decodePigPersistentState(store.load())!!
        // The board and analytics are left out because the tap changed both; every other field
        // must come back as saved.
        assertEquals(saved.copy(gameStateBase64 = null, analytics = restored.analytics), restored.copy(gameStateBase64 = null))
    }

    @Test
    fun aDamagedOrMissingRecordFallsBackToTheDefaults() {
        // Truncated JSON that does not decode.
        store.save("{\"appearance\": \"Dark\", ")
        PigTestHost.launch()
        compose.onNodeWithText("New Match").assertExists()
        // The app starts from defaults and stores them, with a new board that the comparison sets
        // aside.
        assertEquals(PigPersistentState(), decodePigPersistentState(store.load())!!.copy(gameStateBase64 = null))
        assertNull(decodePigPersistentState(null))
        // Unknown keys such as extra are ignored, and missing ones take their defaults.
        assertEquals(PigPersistentState(playerOneName = "Ann"), decodePigPersistentState("{\"playerOneName\":\"Ann\",\"extra\":1}"))
    }
}
