/*
 * Plays the edge-and-box board game through MainActivity, which the rule launches for each test.
 * Input goes to the board node by touch at positions computed by dot, as key and joystick events
 * sent to the activity, or as Compose clicks on buttons and names. Results are read back from the
 * pig_persistent_state preferences, where the state JSON holds a base64 board. Timed behaviour
 * such as the computer's pause and the demo is checked by advancing the Compose main clock.
 * seedLastBox and relaunch write a state and recreate the activity so that it starts from it.
 */
package com.galderix.pig

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** Jobs 2 to 7: playing by touch, against the computer, demo, new match, renaming, keys and the end. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PlayingTest {
    /**
     * Launches MainActivity for every test, so each starts with a running activity and the new
     * match panel open.
     */
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Before
    fun start() {
        // Registers the Compose resources provider, then advances 1.5 s of looper time before the
        // test acts.
        PigTestHost.setUpComposeResources()
        PigTestHost.idle(1_500)
        rule.waitForIdle()
    }

    private val preferences
        get() = RuntimeEnvironment.getApplication().getSharedPreferences("pig_persistent_state", Context.MODE_PRIVATE)

    /**
     * !! fails the test if nothing was saved or the JSON decodes to null.
     */
    private fun saved() = decodePigPersistentState(preferences.getString("state_json", null))!!

    /**
     * Assertions read the board the app saved, not what the screen draws.
     */
    private fun board() = crossPlatformGameStateFromBase64(saved().gameStateBase64!!)!!

    // The board is the one focusable node that cannot be clicked.
    private fun boardNode(): SemanticsNodeInteraction = rule.onNode(
        SemanticsMatcher("board") { it.config.contains(SemanticsProperties.Focused) && !it.config.contains(SemanticsActions.OnClick) }
    )

    /** Where dot (row, col) of the 11-dot board lies inside the board node, as drawBoard places it. */
    private fun dot(row: Int, col: Int): Offset {
        val size = boardNode().fetchSemanticsNode().size
        val density = rule.density.density
        // Mirrors drawBoard: side is the smaller of width minus 64 dp and height minus 20 dp, and
        // 11 dots give 10 cells. For example, a 1080 by 1200 px node at density 2 gives side =
        // min(952, 1160) = 952 and cell = 95.2.
        val side = minOf(size.width - 64f * density, size.height - 20f * density)
        val cell = side / 10f
        // x is centred, and y starts 18% into the spare height. With the numbers above, dot(0, 0)
        // = (64, 44.64) and dot(1, 1) = (159.2, 139.84).
        return Offset((size.width - side) / 2f + col * cell, (size.height - side) * 0.18f + row * cell)
    }

    /** The colour the window shows at a point of the board. */
    private fun pixel(at: Offset): Color {
        val view = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The offset is relative to the board node, so the node's window position is added; the
        // result is then truncated to whole pixels.
        val point = boardNode().fetchSemanticsNode().positionInWindow + at
        return bitmap.getColor(point.x.toInt(), point.y.toInt())
    }

    private fun drag(from: Offset, to: Offset) {
        // Passing through the midpoint gives the gesture intermediate moves instead of a jump from
        // down to up.
        boardNode().performTouchInput { down(from); moveTo((from + to) / 2f); moveTo(to); up() }
        rule.waitForIdle()
    }

    private fun tap(at: Offset) {
        boardNode().performTouchInput { click(at) }
        rule.waitForIdle()
    }

    /**
     * Clicks one of the player-count buttons, "0 Players", "1 Player" or "2 Players".
     */
    private fun start(players: String) {
        rule.onNodeWithText(players).performClick()
        rule.waitForIdle()
    }

    private fun keys(vararg codes: Int) = codes.forEach {
        // Every code is sent as a down and an up event, with Compose idled after each pair.
        rule.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, it))
        rule.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, it))
        rule.waitForIdle()
    }

    private fun turn(text: String) = rule.onNodeWithText(text).assertIsDisplayed()

    /** Saves an 11-dot board with every edge drawn but the right edge of the last box, P1 to move. */
    private fun seedLastBox(playerOneBoxes: Int) {
        // Box index is r * 10 + c. Index 99, the bottom-right box, stays open; the first
        // playerOneBoxes indexes belong to one and the rest to two. With 60, one holds 60 and two
        // holds 39.
        val boxes = List(10) { r -> List(10) { c -> (r * 10 + c).let { if (it == 99) null else if (it < playerOneBoxes) "one" else "two" } } }
        val state = CrossPlatformGameState(
            size = 11,
            horizontalEdges = List(11) { List(10) { "one" } },
            verticalEdges = List(10) { r -> List(11) { c -> if (r == 9 && c == 10) null else "one" } },
            boxes = boxes,
        )
        // Two-player mode with the board stored as base64, then recreated so that the app starts
        // from it.
        preferences.edit().putString("state_json", PigPersistentState(playerMode = "TwoPlayers", showNewMatch = false, gameStateBase64 = state.toBase64()).encodePersistentState()).commit()
        relaunch()
    }

    private fun relaunch() {
        // recreate destroys and rebuilds the activity, and the idle lets it settle as start()
        // does.
        rule.activityRule.scenario.recreate()
        PigTestHost.idle(1_500)
        rule.waitForIdle()
    }

    @Test
    fun touchDrawsEdgesAndAClosedBoxScoresForItsPlayerAndKeepsTheTurn() {
        start("2 Players")
        val boxCentre = (dot(0, 0) + dot(1, 1)) / 2f
        val before = pixel(boxCentre)
        // Player 1 draws the top edge of box (0, 0) and the turn passes to Player 2.
        drag(dot(0, 0), dot(0, 1))
        turn("Player 2, it's your turn.")
        // Player 2 taps the left edge, Player 1 drags the bottom edge, and Player 2 drags the
        // right edge, closing the box, so it is "two" and Player 2 keeps the turn.
        tap((dot(0, 0) + dot(1, 0)) / 2f)
        drag(dot(1, 1), dot(1, 0))
        drag(dot(1, 1), dot(0, 1))
        assertEquals("two", board().boxes[0][0])
        turn("Player 2, it's your turn.")
        rule.onNodeWithText("1", useUnmergedTree = true).assertIsDisplayed()
        val after = pixel(boxCentre)
        // The box centre must gain more than 0.05 in red minus blue compared with the empty box.
        assertTrue("box tinted red: $before -> $after", after.red() - after.blue() > before.red() - before.blue() + 0.05f)
    }

    @Test
    fun onlyATapOnAnEdgeOrADragBetweenNeighbouringDotsDraws() {
        start("2 Players")
        // A diagonal drag, a drag across two cells and a tap on a dot all leave the board
        // unchanged and the turn with Player 1.
        drag(dot(2, 2), dot(3, 3))
        drag(dot(2, 2), dot(2, 4))
        tap(dot(5, 5))
        turn("Player 1, it's your turn.")
        assertTrue(board().recentMoves.isEmpty())
    }

    @Test
    fun oneComputerPlayerAnswersAfterTheNormalPause() {
        start("1 Player")
        rule.mainClock.autoAdvance = false
        drag(dot(3, 3), dot(3, 4))
        // At 600 ms the computer, shown as Red, has not answered yet; by 800 ms it has.
        rule.mainClock.advanceTimeBy(600)
        turn("Red, it's your turn.")
        rule.mainClock.advanceTimeBy(200)
        turn("Player 1, it's your turn.")
        // Index 1 is the second move, the computer's answer to the first.
        assertEquals("two", board().recentMoves[1].player)
    }

    @Test
    fun theComputerStillAnswersWhenTheAppRestartsDuringItsPause() {
        start("1 Player")
        rule.mainClock.autoAdvance = false
        drag(dot(3, 3), dot(3, 4))
        // The activity is recreated 200 ms into the pause; the answer still comes within the next
        // 6 s.
        rule.mainClock.advanceTimeBy(200)
        relaunch()
        rule.mainClock.advanceTimeBy(6_000)
        turn("Player 1, it's your turn.")
        assertEquals("two", board().recentMoves[1].player)
    }

    @Test
    fun aRestartedDemoPlaysOn() {
        start("0 Players")
        // The board is read after the restart, so the next 1 s must add moves made by the
        // recreated activity.
        rule.mainClock.advanceTimeBy(1_000)
        relaunch()
        val before = board().recentMoves.size
        rule.mainClock.advanceTimeBy(1_000)
        assertTrue(board().recentMoves.size > before)
    }

    @Test
    fun demoPlaysBothSidesUntilTheGameEnds() {
        start("0 Players")
        rule.mainClock.advanceTimeBy(3_000)
        val moves = board().recentMoves
        assertTrue(moves.any { it.player == "one" } && moves.any { it.player == "two" })
        // By 30 s of clock time the demo has finished one whole game.
        rule.mainClock.advanceTimeBy(27_000)
        assertEquals(1, saved().analytics.completedGames)
    }

    @Test
    fun newMatchPanelStartsTwoOrOnePlayersOrCancels() {
        // The panel is open at launch; Cancel closes it, so no "New Match" node remains.
        rule.onNodeWithText("Cancel").performClick()
        rule.waitForIdle()
        assertEquals(0, rule.onAllNodesWithText("New Match").fetchSemanticsNodes().size)
        rule.onNodeWithText("New Game").performClick()
        start("2 Players")
        // Two players name the second side Player 2, and one player names it Red.
        rule.onNodeWithText("Player 2", useUnmergedTree = true).assertIsDisplayed()
        rule.onNodeWithText("New Game").performClick()
        start("1 Player")
        rule.onNodeWithText("Red", useUnmergedTree = true).assertIsDisplayed()
    }

    @Test
    fun tappingANameRenamesThePlayerWithTheNormalisedName() {
        start("2 Players")
        rule.onNodeWithText("Player 1", useUnmergedTree = true).performClick()
        rule.onNodeWithText("Rename Player 1").assertIsDisplayed()
        // Spaces at both ends are dropped and the line break becomes a single space, which gives
        // "Ann Lee".
        rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetText)).performTextReplacement("  Ann\nLee ")
        rule.onNodeWithText("Save").performClick()
        rule.onNodeWithText("Ann Lee", useUnmergedTree = true).assertIsDisplayed()
        rule.onNodeWithText("Ann Lee", useUnmergedTree = true).performClick()
        // A name of only spaces returns the player to the default "Player 1".
        rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetText)).performTextReplacement("   ")
        rule.onNodeWithText("Save").performClick()
        rule.onNodeWithText("Player 1", useUnmergedTree = true).assertIsDisplayed()
    }

    @Test
    fun keysMoveTheSelectedDotSelectAnchorsAndEscapeCancels() {
        start("2 Players")
        // The selection starts on the middle dot (5, 5).
        keys(KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_RIGHT)
        // Enter anchors at (5, 5) and Right draws the edge to (5, 6), which leaves the selection
        // on (5, 6).
        assertEquals("one", board().horizontalEdges[5][5])
        // Escape drops the anchor, so Down only moves the selection to (6, 6) and the move count
        // stays 1.
        keys(KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_ESCAPE, KeyEvent.KEYCODE_DPAD_DOWN)
        assertEquals(1, board().recentMoves.size)
        keys(KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_LEFT)
        // Enter and Left draw from (6, 6) to (6, 5) for Player 2, which is horizontal edge [6][5].
        assertEquals("two", board().horizontalEdges[6][5])
    }

    @Test
    fun theSelectionStaysPutWhileTheComputerMoves() {
        start("1 Player")
        keys(KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_RIGHT)
        rule.mainClock.advanceTimeBy(1_000)
        turn("Player 1, it's your turn.")
        keys(KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_DOWN)
        // After the computer's move the selection is still on (5, 6), so Down draws to (6, 6),
        // which is vertical edge [5][6].
        assertEquals("one", board().verticalEdges[5][6])
    }

    @Test
    fun aHeldJoystickRepeatsOnlyAfterTheRepeatInterval() {
        start("2 Players")
        keys(KeyEvent.KEYCODE_ENTER)
        fun stick(x: Float, at: Long) {
            val coords = MotionEvent.PointerCoords().apply { setAxisValue(MotionEvent.AXIS_HAT_X, x) }
            val properties = MotionEvent.PointerProperties().apply { id = 0 }
            // A joystick-source move event with only the hat X axis set: 1 is right and -1 is
            // left.
            val event = MotionEvent.obtain(0, at, MotionEvent.ACTION_MOVE, 1, arrayOf(properties), arrayOf(coords), 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_JOYSTICK, 0)
            rule.activity.dispatchGenericMotionEvent(event)
            rule.waitForIdle()
        }
        stick(1f, 1_000)
        // Held right: ignored 100 ms later, repeated 200 ms later; then a new direction goes at once.
        stick(1f, 1_100)
        stick(1f, 1_200)
        keys(KeyEvent.KEYCODE_ENTER)
        stick(-1f, 1_210)
        // Right at 1 000 ms draws (5, 5) to (5, 6), and the repeat at 1 200 moves to (5, 7). Enter
        // then anchors there and left draws to (5, 6), which is horizontal edge [5][6] for two.
        // Had 1 100 not been ignored, the edge would be [5][7].
        assertEquals("two", board().horizontalEdges[5][6])
    }

    @Test
    fun aFinishedGameCelebratesTheWinnerOpensNewMatchAndCountsOnce() {
        seedLastBox(playerOneBoxes = 60)
        // Player 1 closes the last box, ending 61 to 39.
        tap((dot(9, 10) + dot(10, 10)) / 2f)
        rule.onNodeWithText("Player 1 Wins").assertIsDisplayed()
        rule.onNodeWithText("NEW GAME").performClick()
        rule.waitForIdle()
        rule.onNodeWithText("New Match").assertIsDisplayed()
        // After the restart the analytics still show one game, one win and a best of 61, so the
        // finish was not counted again.
        relaunch()
        val analytics = saved().analytics
        assertEquals(listOf(1, 1, 61), listOf(analytics.completedGames, analytics.playerOneWins, analytics.highestWinningScore))
    }

    @Test
    fun aDrawEndsWithoutAWinnerAndCountsAsADraw() {
        // Player 1 holds 49 and closes the last box to reach 50 against 50.
        seedLastBox(playerOneBoxes = 49)
        tap((dot(9, 10) + dot(10, 10)) / 2f)
        rule.onAllNodesWithText("Draw").onFirst().assertIsDisplayed()
        assertEquals(listOf(1, 1), saved().analytics.let { listOf(it.completedGames, it.draws) })
    }
}
