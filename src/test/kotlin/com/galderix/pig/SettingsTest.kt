package com.galderix.pig

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onChildAt
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** Job 8, the settings screen and its routes, and job 25, the pig://themes link. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsTest {
    /**
     * An empty compose rule owns no activity; its queries find the one PigTestHost.launch starts,
     * so each test launches before its first tap.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * also returns the launch controller after the Settings tap, so a test can still reach the
     * activity.
     */
    private fun openSettings() = PigTestHost.launch().also { compose.tap("Settings") }

    /**
     * The double bang fails the test at once when nothing was saved or the stored JSON does not
     * decode.
     */
    private fun saved() = decodePigPersistentState(
        RuntimeEnvironment.getApplication().getSharedPreferences("pig_persistent_state", Context.MODE_PRIVATE)
            .getString("state_json", null),
    )!!

    @Test
    fun settingsButtonReachesEveryRouteAndBackToGameClosesIt() {
        openSettings()
        // The first route is skipped because openSettings already lands on it; every other route
        // must hide Back to game, and its Back must lead to the root again.
        SettingsRoute.entries.drop(1).forEach { route ->
            compose.tap(route.label)
            compose.assertShown(route.label)
            compose.onNodeWithText("Back to game").assertDoesNotExist()
            compose.tap("Back")
            compose.assertShown("Settings")
        }
        // Back to game closes settings entirely, which shows as the game screen's Settings button
        // being present again.
        compose.tap("Back to game")
        compose.onNodeWithText("Back to game").assertDoesNotExist()
        compose.onNodeWithContentDescription("Settings").assertExists()
    }

    @Test
    fun appearanceChangesTheGameScreenPaletteAndTheSettings() {
        val view = openSettings().get().window.decorView
        // Renders the whole window into a bitmap and takes the pixel at (2, 2), near the top-left
        // corner, as the background colour of whichever screen is showing.
        fun corner(): Int {
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            return bitmap.getPixel(2, 2)
        }
        /** The settings screen's colour and the game screen's colour with an appearance. */
        fun colorsWith(appearance: String): Pair<Int, Int> {
            // Starts and ends on the settings root; the closing Settings tap lets the next call
            // pick another appearance.
            compose.tap(appearance)
            val settings = corner()
            compose.tap("Back to game")
            val game = corner()
            compose.tap("Settings")
            return settings to game
        }
        val light = colorsWith("Light")
        val dark = colorsWith("Dark")
        // Light and Dark must give the game screen different colours, and the settings background
        // a luminance above 0.8 in Light and below 0.2 in Dark.
        assertNotEquals(light.second, dark.second)
        assertTrue(Color.luminance(light.first) > 0.8f && Color.luminance(dark.first) < 0.2f)
        // Robolectric's device is in light mode, so System follows it.
        assertEquals(light, colorsWith("System"))
    }

    @Test
    fun gameModeForcesItsDifficultyAndBothReachTheGame() {
        openSettings()
        compose.tap("Kid Mode")
        // Picking Kid Mode selects Easy, whose first child node carries the selected state, yet
        // Super Hard stays offered and Hard can still be chosen.
        compose.onNodeWithText("Easy").onChildAt(0).assertIsSelected()
        compose.assertShown("Super Hard")
        compose.tap("Hard")
        compose.tap("Back to game")
        // The record stores both choices by name, so Kid Mode keeps the Hard pick rather than the
        // Easy it forced.
        assertEquals("KidMode" to "Hard", saved().gameMode to saved().difficulty)
    }

    @Test
    fun newGameFromSettingsStartsThePigBotDemo() {
        openSettings()
        compose.tap("New Game")
        compose.onNodeWithContentDescription("Settings").assertExists()
        // One second of the compose clock lets the demo play and the app save before the record is
        // read.
        compose.mainClock.advanceTimeBy(1_000)
        val state = saved()
        assertEquals(
            listOf("Demo", "PigBot", "SuperHard", "Terminal"),
            listOf(state.playerMode, state.gameMode, state.difficulty, state.boardTheme),
        )
        // The WOPR loop plays both sides on its own.
        assertTrue(crossPlatformGameStateFromBase64(state.gameStateBase64!!)!!.recentMoves.size > 2)
    }

    @Test
    fun resetSettingsPutsEverySettingBackToItsDefault() {
        openSettings()
        // Changes Appearance and Game Mode on the root, then opens Analytics and flips its only
        // switch, so the reset has several settings to undo.
        listOf("Dark", "PigBot", "Analytics").forEach(compose::tap)
        compose.onNode(isToggleable()).performClick()
        compose.tap("Back")
        compose.tap("New Game")
        compose.tap("Settings")
        compose.tap("Reset Settings")
        compose.assertShown("New Match")
        val state = saved()
        // The board is left out because the reset saves a fresh game, which the next line checks
        // to hold no moves.
        assertEquals(PigPersistentState(), state.copy(gameStateBase64 = null))
        assertTrue(crossPlatformGameStateFromBase64(state.gameStateBase64!!)!!.recentMoves.isEmpty())
    }

    @Test
    fun themesLinkOpensBoardThemesAtLaunchAndWhileRunning() {
        // Launching with the link opens Board Themes directly, without passing the settings root.
        val controller = PigTestHost.launch("pig://themes")
        compose.assertShown("Board Themes")
        compose.assertShown("Random theme on new game")
        compose.onNodeWithContentDescription("Aquarium preview").assertExists()
        // Back from Board Themes leads to the settings root, where Back to game can be tapped.
        compose.tap("Back")
        compose.tap("Back to game")
        // After the link, the Settings button opens settings at their root again.
        compose.tap("Settings")
        compose.assertShown("Back to game")
        compose.tap("App Icons")
        // The second link reaches the running activity while it shows App Icons; 1.5 s of idling
        // lets it switch to Board Themes.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("pig://themes")))
        PigTestHost.idle(1_500)
        compose.assertShown("Board Themes")
        compose.assertShown("Random theme on new game")
    }
}
