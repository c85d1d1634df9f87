/*
 * Robolectric tests with native graphics that launch MainActivity, drive its settings screens by
 * their text, and judge looks from pixels of the decor view drawn into a bitmap. A test begins
 * with start, which launches and clicks Cancel. It then chains settings, pick and backToGame, and
 * restart relaunches against the same persisted stores so saved choices can be checked across
 * launches. Colours are compared with near on the backdrop pixel or on the header, the top 36
 * rows. Photos come from content URIs registered on the shadow content resolver, and wallpaper
 * colours and sensors are shadowed per test.
 */
package com.galderix.pig

import android.app.Activity
import android.app.WallpaperColors
import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.Uri
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.galderix.pig.stubs.WebServicesStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import java.io.ByteArrayOutputStream

/** Board themes, favourites, custom colours, seasons, backgrounds, photos, Material You, parallax. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LooksTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * It is replaced on each restart, and shot and choosePhoto always read the current activity
     * from it.
     */
    private lateinit var controller: ActivityController<MainActivity>

    /**
     * Runs before every test, ahead of any activity launch.
     */
    @Before
    fun webServices() { WebServicesStandIn.install() }

    private fun start(): MainActivity {
        controller = PigTestHost.launch()
        compose.onNodeWithText("Cancel").performClick()
        return controller.get()
    }

    private fun click(text: String, index: Int = 0) {
        // Scrolls when the node allows it, and runCatching lets nodes outside a scrollable
        // container be clicked as they are. Waiting for idle lets the click's recomposition
        // finish.
        compose.onAllNodes(hasText(text))[index].apply { runCatching { performScrollTo() } }.performClick()
        compose.waitForIdle()
    }

    private fun restart() {
        // The old activity goes through pause, stop and destroy before a fresh one is launched.
        controller.pause().stop().destroy()
        controller = PigTestHost.launch()
    }

    private fun settings(route: String) {
        compose.onNodeWithContentDescription("Settings").performClick()
        click(route)
    }

    private fun backToGame() {
        click("Back")
        click("Back to game")
        // The extra idle lets a changed theme or background settle before a screenshot.
        PigTestHost.idle(500)
    }

    private fun pick(route: String, label: String) {
        settings(route)
        click(label)
        backToGame()
    }

    private fun shot(): Bitmap {
        compose.waitForIdle()
        // The whole decor view is drawn into an ARGB_8888 bitmap of its own size, so shots compare
        // pixel for pixel.
        val view = controller.get().window.decorView
        return Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
    }

    // Left of the board: only the backdrop shows there. The header row holds the turn pointer.
    private fun Bitmap.backdrop() = getPixel(2, 235)
    /**
     * A copy of the top 36 rows across the full width.
     */
    private fun Bitmap.header() = Bitmap.createBitmap(this, 0, 0, width, 36)

    @Test
    fun pickingAThemeChangesPalettePointerAndBackdrop() {
        start()
        val default = shot()
        pick("Board Themes", "Terminal") // a painted backdrop and the Tech pointer
        val terminal = shot()
        pick("Board Themes", "Aquarium") // artwork
        val aquarium = shot()
        assertFalse(default.header().sameAs(terminal.header()))
        // All three backdrop pixels must differ, so Terminal and Aquarium each replace the default
        // and differ from each other.
        assertTrue(setOf(default.backdrop(), terminal.backdrop(), aquarium.backdrop()).size == 3)
    }

    @Test
    fun everyThemeDrawsAHeaderOfItsOwn() {
        start()
        // Public themes are picked under Board Themes, and hidden seasonal ones under Hidden.
        val themes = publicBoardThemes().map { "Board Themes" to it.label } + hiddenSeasonalBoardThemes().map { "Hidden" to it.label }
        val headers = themes.map { (route, label) ->
            pick(route, label)
            val header = shot().header()
            // Pixels become a List so distinct compares headers by content, not by array identity.
            IntArray(header.width * header.height).also { header.getPixels(it, 0, header.width, 0, 0, header.width, header.height) }.toList()
        }
        // A theme drawn with another's palette or pointer, or not drawn at all, repeats a header.
        assertEquals(themes.size, headers.distinct().size)
    }

    @Test
    fun favouritesToggleAndSurviveARestart() {
        start()
        settings("Board Themes")
        // The second hollow star favourites the second public theme, as the store check confirms.
        click("☆", index = 1)
        assertEquals(setOf(publicBoardThemes()[1]), AndroidPigBoardThemeFavoritesStore(app).load())
        restart()
        settings("Board Themes")
        // After the restart, tapping the filled star clears the set and leaves no filled star on
        // screen.
        click("★")
        assertEquals(emptySet<PigBoardTheme>(), AndroidPigBoardThemeFavoritesStore(app).load())
        assertTrue(compose.onAllNodesWithText("★").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun aNewGamePicksARandomThemeWhenAsked() {
        start()
        settings("Board Themes")
        // onNode needs exactly one toggleable node here, which is the switch that asks new games
        // for a random theme.
        compose.onNode(isToggleable()).performClick()
        backToGame()
        click("New Game")
        click("2 Players")
        // The state is read straight from the preferences file and key that the app writes.
        val saved = app.getSharedPreferences("pig_persistent_state", Context.MODE_PRIVATE).getString("state_json", null)
        assertNotEquals(PigBoardTheme.Default.name, decodePigPersistentState(saved)!!.boardTheme)
    }

    @Test
    fun customBackgroundAndDotColoursPaintTheBoard() {
        start()
        settings("Board Themes")
        click("Custom")
        // Swatches are clickable nodes with neither text nor role. Indexes 5 and 8 + 6 pick a
        // background and a dot colour, taking the first eight swatches as background colours.
        val swatches = compose.onAllNodes(hasClickAction() and SemanticsMatcher("swatch") { SemanticsProperties.Text !in it.config && SemanticsProperties.Role !in it.config })
        swatches[5].performScrollTo().performClick() // background 0xFFDC3B2F
        swatches[8 + 6].performScrollTo().performClick() // dots 0xFFF2C94C
        backToGame()
        val board = shot()
        assertTrue(near(0xFFDC3B2F.toInt(), board.backdrop()))
        // The dot colour must appear somewhere along pixel row 128.
        assertTrue((0 until board.width).any { near(0xFFF2C94C.toInt(), board.getPixel(it, 128)) })
    }

    @Test
    fun seasonsRollForwardAndPickThePhaseByTimeOfDay() {
        // USA on Oct 31 rolls forward to Halloween, while Terminal comes back unchanged on Jan 2.
        assertEquals(PigBoardTheme.Halloween, rollForwardHiddenSeasonalBoardTheme(PigBoardTheme.USA, PigCalendarDate(2027, 10, 31)))
        assertEquals(PigBoardTheme.Terminal, rollForwardHiddenSeasonalBoardTheme(PigBoardTheme.Terminal, PigCalendarDate(2027, 1, 2)))
        assertEquals(PigBoardTheme.Olympics, activeSeasonalBoardTheme(PigCalendarDate(2028, 7, 14)))
        assertEquals(PigBoardTheme.NewYearsEve, activeSeasonalBoardTheme(PigCalendarDate(2027, 12, 31)))
        // Hours 4, 5, 9 and 19 map in order to Overnight, Morning, DaySunset and Night.
        assertEquals(
            listOf(SeasonalBackgroundPhase.Overnight, SeasonalBackgroundPhase.Morning, SeasonalBackgroundPhase.DaySunset, SeasonalBackgroundPhase.Night),
            listOf(4, 5, 9, 19).map(::seasonalBackgroundPhase),
        )
    }

    @Test
    fun newYearsClockBadgeTicksEachSecond() {
        start()
        // From Dec 30 to Jan 1 the theme is in the regular list instead of Hidden.
        pick(if (PigBoardTheme.NewYearsEve.isVisibleInRegularPicker()) "Board Themes" else "Hidden", PigBoardTheme.NewYearsEve.label)
        val time = Regex("\\d\\d:\\d\\d:\\d\\d [AP]M")
        // Finds the one node whose text matches a 12-hour time such as 09:15:02 PM.
        fun shown() = compose.onNode(SemanticsMatcher("clock") { n -> n.config.getOrElse(SemanticsProperties.Text) { emptyList() }.any { time.matches(it.text) } })
            .fetchSemanticsNode().config[SemanticsProperties.Text].first().text
        val first = shown()
        // Real time and the Compose clock both move on by about a second, so a badge that ticks
        // each second shows a new time.
        Thread.sleep(1_100)
        compose.mainClock.advanceTimeBy(1_000)
        assertTrue(first != shown())
    }

    @Test
    fun aPremadeBackgroundReplacesThemeAndPhoto() {
        val default = start().let { shot() }
        pick("Board Themes", "Terminal")
        pick("Backgrounds", "Clouds")
        val clouds = shot()
        // Equal headers show that picking a background set the theme back to Default, while the
        // backdrop pixel changed.
        assertTrue(default.header().sameAs(clouds.header())) // the theme is back to Default
        assertFalse(default.backdrop() == clouds.backdrop())
    }

    private fun photo(color: Int): Uri {
        // Each colour gets its own URI, so two photos never share a stream.
        val uri = Uri.parse("content://pig.test.photos/$color")
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) {
            // An 8x8 PNG of one colour is built on every open, so any pixel of the cropped image
            // has that colour.
            val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
            ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray().inputStream()
        }
        return uri
    }

    private fun choosePhoto(button: String, index: Int, uri: Uri) {
        click(button, index)
        // The click must have started an ACTION_OPEN_DOCUMENT request, which is answered OK with
        // the photo URI as data.
        val request = shadowOf(controller.get()).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.action)
        shadowOf(controller.get()).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
        compose.waitForIdle()
    }

    /** The photo is decoded off the main thread, so the backdrop is read until it shows [expected]. */
    private fun backdropShows(expected: Int): Boolean {
        // The deadline is 30 seconds in nanoseconds, with a fresh shot taken each pass.
        val deadline = System.nanoTime() + 30_000_000_000L
        while (System.nanoTime() < deadline) {
            PigTestHost.idle(100)
            if (near(expected, shot().backdrop())) return true
            Thread.sleep(50)
        }
        return false
    }

    /**
     * Red, green and blue (shifts 16, 8, 0) must each be within 23, and alpha is ignored. For
     * example, 0xFFDC3B2F against 0xFFD03A30 differs by 12, 1 and 1, so it passes.
     */
    private fun near(expected: Int, actual: Int) =
        listOf(16, 8, 0).all { Math.abs((expected shr it and 255) - (actual shr it and 255)) < 24 }

    @Test
    fun customPhotosFillSelectReplaceClearAndSurviveARestart() {
        start()
        val default = shot().backdrop()
        settings("Backgrounds")
        choosePhoto("Choose", 0, photo(0xFFFF00FF.toInt()))
        // The second choice fills the next slot and becomes selected, and both URIs keep persisted
        // permissions.
        choosePhoto("Choose", 0, photo(0xFF00FF00.toInt())) // slot 2, now selected
        assertTrue(app.contentResolver.persistedUriPermissions.size == 2)
        backToGame()
        assertTrue(backdropShows(0xFF00FF00.toInt()))
        restart()
        assertTrue(backdropShows(0xFF00FF00.toInt()))
        settings("Backgrounds")
        // Selectable node 0 is the first photo slot.
        compose.onAllNodes(isSelectable())[0].performClick() // photo 1
        backToGame()
        assertTrue(backdropShows(0xFFFF00FF.toInt()))
        settings("Backgrounds")
        // The first Replace button swaps in a blue photo, which then becomes the backdrop.
        choosePhoto("Replace", 0, photo(0xFF0000FF.toInt()))
        backToGame()
        assertTrue(backdropShows(0xFF0000FF.toInt()))
        settings("Backgrounds")
        click("Clear photos")
        backToGame()
        // Waits for the default backdrop to return. Its result is ignored, and the exact equality
        // below decides.
        backdropShows(default)
        assertEquals(default, shot().backdrop())
    }

    @Implements(WallpaperManager::class)
    class RedWallpaper {
        @Implementation
        fun getWallpaperColors(which: Int): WallpaperColors = WallpaperColors(android.graphics.Color.valueOf(0xFFD01010.toInt()), null, null)
    }

    @Test
    @Config(shadows = [RedWallpaper::class])
    fun materialYouTakesTheWallpaperColours() {
        start()
        pick("Board Themes", "Material You")
        val header = shot().getPixel(100, 30)
        // The sampled header pixel must have a red channel more than 20 above its blue.
        assertTrue((header shr 16 and 255) > (header and 255) + 20)
    }

    @Test
    fun parallaxFollowsRotationAndStopsWhenAnimationsAreOff() {
        val sensorManager = app.getSystemService(SensorManager::class.java)
        // The sensor is registered before launch, and picking Clouds must then add exactly one
        // listener.
        val sensor = ShadowSensor.newInstance(Sensor.TYPE_GAME_ROTATION_VECTOR)
        shadowOf(sensorManager).addSensor(sensor)
        start()
        pick("Backgrounds", "Clouds")
        assertEquals(1, shadowOf(sensorManager).listeners.size)
        val still = shot()
        // The quaternion (0, 0.5, 0, 0.866) rotates 60 degrees about y, since sin 30° = 0.5 and
        // cos 30° ≈ 0.866. It is sent 40 times.
        repeat(40) { // 60 degrees of roll about the y axis
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, floatArrayOf(0f, 0.5f, 0f, 0.866f)).build())
        }
        assertFalse(still.sameAs(shot()))
        // An animator duration scale of 0 turns animations off, and after a restart no sensor
        // listener may remain.
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        restart()
        assertTrue(shadowOf(sensorManager).listeners.isEmpty())
    }
}
