/*
 * Checks the board themes that read the network or device hardware: forecast, live radar, map,
 * camera and the NASA picture. Each test answers chosen URLs on web with files from /web on the
 * test classpath. It grants permissions and feeds location fixes through Robolectric shadows,
 * writes the theme into the persisted state and launches MainActivity. It then polls with waitFor
 * until the screen, the view tree or a preferences file shows the result. Assertions then compare
 * web.requests, the ordered URLs the app fetched, and settle is called first where the count must
 * be final.
 */
package com.galderix.pig

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Animatable
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.galderix.pig.stubs.WebServicesStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapView
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Jobs 16 to 18: the weather theme, the platform backdrops and the NASA picture of the day. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PlatformThemesTest {
    /**
     * The empty rule starts no activity itself; it attaches to the one launch starts, so each test
     * can write preferences and set up permissions beforehand.
     */
    @get:Rule val compose = createEmptyComposeRule()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Installed as the instance is built, so it is in place before any activity in the test is
     * launched.
     */
    private val web = WebServicesStandIn.install()
    /**
     * Shadow of the location manager; simulateLocation on it delivers the fixes the map and radar
     * themes react to.
     */
    private val locations = shadowOf(app.getSystemService(LocationManager::class.java))

    /**
     * The !! fails the test at once with a NullPointerException if the resource file is absent.
     */
    private fun file(name: String) = javaClass.getResource("/web/$name")!!.readBytes()

    /**
     * commit writes synchronously, so the seeded state is stored under state_json before
     * MainActivity reads it.
     */
    private fun launch(theme: PigBoardTheme, appearance: String = "System", link: String? = null): MainActivity {
        val state = PigPersistentState(appearance = appearance, boardTheme = theme.name, showNewMatch = false)
        app.getSharedPreferences("pig_persistent_state", Context.MODE_PRIVATE).edit()
            .putString("state_json", state.encodePersistentState()).commit()
        return PigTestHost.launch(link).get()
    }

    private fun allowLocation(latitude: Double, longitude: Double) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        locations.simulateLocation(fix(latitude, longitude))
    }

    private fun fix(latitude: Double, longitude: Double) = Location(LocationManager.GPS_PROVIDER).also {
        it.latitude = latitude
        it.longitude = longitude
        it.time = System.currentTimeMillis()
    }

    /**
     * Depth-first list of root and every descendant view, used to find ImageView and MapView
     * instances that Compose semantics do not expose.
     */
    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /**
     * Runs the main looper and Compose until the condition holds (background fetches need real time).
     * It advances a frame by hand for the radar tests, whose test clock does not advance on its own:
     * that clock would let a loop that loads on a worker recompose there and add its view off the
     * main thread.
     */
    private fun waitFor(condition: () -> Boolean) {
        // The deadline is 30 s of real time, since background fetches run on real threads and are
        // not driven by the fake clocks.
        val deadline = System.nanoTime() + 30_000_000_000L
        while (System.nanoTime() < deadline) {
            PigTestHost.idle(100)
            compose.mainClock.advanceTimeByFrame()
            compose.waitForIdle()
            if (condition()) return
            // The real-time pause gives worker threads a chance to run between polls.
            Thread.sleep(20)
        }
        // The message lists the requests made so far, which shows how far the app got before it
        // stalled.
        throw AssertionError("still waiting; requests: ${web.requests}")
    }

    /** Waits until no background worker runs the app's code, so the request count is final. */
    private fun settle() = waitFor {
        // Coroutine pool threads are named DefaultDispatcher-worker-N; one counts as busy only
        // while its stack holds a frame from com.galderix.pig, so idle pool threads do not block.
        Thread.getAllStackTraces().none { (thread, stack) -> thread.name.startsWith("DefaultDispatcher") && stack.any { it.className.startsWith("com.galderix.pig") } }
    }

    private val weatherCache get() = app.getSharedPreferences("pig_weather_theme", Context.MODE_PRIVATE)

    private fun text(value: String) = compose.onNodeWithText(value).assertExists()

    /**
     * Six digits, two each for year, month and day, of the UTC date daysBack days before now, as
     * the NASA URL path uses.
     */
    private fun utcDay(daysBack: Int) = SimpleDateFormat("yyMMdd", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        .format(Date(System.currentTimeMillis() - daysBack * 86_400_000L))

    @Test
    fun weatherForecastShowsInStatusPanelAndIsKeptFor15Minutes() {
        web.answer("https://api.open-meteo.com/v1/forecast?latitude=41.525&longitude=-88.0817", file("forecast.json"))
        launch(PigBoardTheme.Weather)
        // The forecast arrives off the main thread, so the test polls for the temperature text
        // before checking the rest.
        waitFor { compose.onAllNodesWithText("72°").fetchSemanticsNodes().isNotEmpty() }
        listOf("Clear", "72°", "H 78° / L 60°", "Wind E 10 mph", "Sunrise 5:15 AM", "Sunset 8:22 PM").forEach(::text)

        // The app reads the wall clock, so the last fetch is moved 16 minutes back instead: the next start fetches.
        val stale = weatherCache.getLong("fetchedAtMillis", 0) - 16 * 60_000
        weatherCache.edit().putLong("fetchedAtMillis", stale).commit()
        PigTestHost.launch()
        // Waits on the stored timestamp rather than the request count, since the refetch finishes
        // asynchronously.
        waitFor { weatherCache.getLong("fetchedAtMillis", 0) > stale }
        // A start within 15 minutes of that fetch reads the cache.
        PigTestHost.launch()
        // settle lets a late fetch from the third start be counted; the expected 2 are the first
        // start and the start after the stale timestamp.
        settle()
        assertEquals(2, web.requests.size)
    }

    @Test
    fun failedForecastShowsTheFallbackReadings() {
        launch(PigBoardTheme.Weather)
        // No forecast is answered here, so the fetch fails and the weather cache stores a
        // non-empty error string, which the test waits for.
        waitFor { weatherCache.getString("error", "") != "" }
        assertEquals(1, web.requests.size)
        // Each reading shows a placeholder once the fetch has failed.
        listOf("Current Weather", "--", "H -- / L --", "Wind --", "Sunrise --", "Sunset --").forEach(::text)
    }

    @Test
    fun liveRadarShowsTheNearestStationLoop() {
        web.answer("https://api.weather.gov/points/41.6000,-88.1000", file("points.json"))
        web.answer("https://radar.weather.gov/ridge/standard/KLOT_loop.gif", file("radar.gif"))
        allowLocation(41.6, -88.1)
        // With autoAdvance off, Compose frames advance only through waitFor.
        compose.mainClock.autoAdvance = false
        val activity = launch(PigBoardTheme.LiveRadar)
        waitFor {
            // Re-sending the fix on each poll covers a location listener that the app registers
            // only some time after launch.
            locations.simulateLocation(fix(41.6, -88.1))
            views(activity.window.decorView).any { it is ImageView && it.drawable != null }
        }
        // The station loop is requested only after the points lookup, in that order, and nothing
        // else is fetched.
        assertEquals(listOf("https://api.weather.gov/points/41.6000,-88.1000", "https://radar.weather.gov/ridge/standard/KLOT_loop.gif"), web.requests)
    }

    @Test
    fun liveRadarWithoutLocationAsksForItAndTriesTheNationalLoop() {
        val activity = launch(PigBoardTheme.LiveRadar)
        waitFor { web.requests.isNotEmpty() }
        // Without location the only request is the national loop; it has no answer, which leads to
        // the unavailable message checked below.
        assertEquals(listOf("https://radar.weather.gov/ridge/standard/CONUS-LARGE_loop.gif"), web.requests)
        assertTrue(Manifest.permission.ACCESS_COARSE_LOCATION in shadowOf(activity).lastRequestedPermission.requestedPermissions)
        text("Live radar is temporarily unavailable.")
    }

    @Test
    fun liveRadarGrantedWhileTheNationalLoopLoadsShowsTheStationLoopWithoutAnError() {
        web.answer("https://api.weather.gov/points/41.6000,-88.1000", file("points.json"))
        // This single answer sits under the standard/ path shared by the national and station loop
        // URLs.
        web.answer("https://radar.weather.gov/ridge/standard/", file("radar.gif"))
        compose.mainClock.autoAdvance = false
        // The stand-in records each request under the list's lock, so holding it keeps the
        // national loop loading while the permission is granted and the load starts again.
        val activity = synchronized(web.requests) {
            launch(PigBoardTheme.LiveRadar).also { activity ->
                val request = shadowOf(activity).lastRequestedPermission
                allowLocation(41.6, -88.1)
                @Suppress("DEPRECATION")
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
                // Runs the looper and one frame while the lock is still held, so the granted
                // permission is handled while the national load stays blocked.
                PigTestHost.idle(100)
                compose.mainClock.advanceTimeByFrame()
            }
        }
        waitFor {
            locations.simulateLocation(fix(41.6, -88.1))
            views(activity.window.decorView).any { it is ImageView && it.drawable != null }
        }
        // Once the lock is released, the blocked national load finishes; settle waits for it so a
        // late error would show.
        settle()
        compose.onNodeWithText("Live radar is temporarily unavailable.").assertDoesNotExist()
        // single() also checks that the station loop replaced the national one rather than adding
        // a second ImageView.
        val loop = views(activity.window.decorView).filterIsInstance<ImageView>().single().drawable
        assertTrue((loop as Animatable).isRunning)
    }

    @Test
    fun mapsPlacesTheMarkerInTheDarkStyleAndRecenters() {
        allowLocation(41.6, -88.1)
        val activity = launch(PigBoardTheme.Maps, appearance = "Dark")
        val map = views(activity.window.decorView).filterIsInstance<MapView>().single().map
        // Waits until the map camera has moved to the simulated fix.
        waitFor { locations.simulateLocation(fix(41.6, -88.1)); map.cameraPosition?.target == LatLng(41.6, -88.1) }
        assertEquals("https://tiles.openfreemap.org/styles/dark", map.styleURL)
        assertEquals(listOf(LatLng(41.6, -88.1)), map.markers.map { it.position })

        // The recenter button is the one Button-role node with neither text nor content
        // description; onNode fails if there are none or several.
        compose.onNode(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and
            SemanticsMatcher("has no label") { SemanticsProperties.ContentDescription !in it.config && SemanticsProperties.Text !in it.config }).performClick()
        // After the click, a new fix at 40, -90 moves both the camera and the single marker.
        waitFor { locations.simulateLocation(fix(40.0, -90.0)); map.cameraPosition?.target == LatLng(40.0, -90.0) }
        assertEquals(listOf(LatLng(40.0, -90.0)), map.markers.map { it.position })
    }

    @Test
    fun seeThroughBindsTheCameraPreviewToTheActivity() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val activity = launch(PigBoardTheme.SeeThrough)
        compose.waitForIdle()
        // getInstance returns a future; get() blocks until the provider is ready.
        val camera = ProcessCameraProvider.getInstance(app).get()
        assertTrue(camera.lifecycleOwner === activity && camera.boundUseCases.single() is Preview)
    }

    @Test
    fun seeThroughWithoutCameraPermissionAsksForIt() {
        val activity = launch(PigBoardTheme.SeeThrough)
        compose.waitForIdle()
        // Exactly one permission, CAMERA, is requested.
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        text("Camera access is needed for See Through.")
    }

    @Test
    fun nasaPictureIsDrawnAndPickingItAgainRefreshesIt() {
        web.answer("https://science.nasa.gov/wp-json/wp/v2/apod-basic/${utcDay(0)}", file("apod.json"))
        web.answer("https://apod.nasa.gov/apod/image/pig.png", file("apod.png"))
        val view = launch(PigBoardTheme.NASAAPOD).window.decorView
        // The picture is fetched and decoded off the main thread, so the screen is read until it shows.
        waitFor {
            // A pixel 4 from the left edge, halfway down, is sampled from a full draw of the
            // window.
            val screen = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
            val pixel = screen.getPixel(4, view.height / 2)
            // Shifts of 16, 8 and 0 pick out the red, green and blue bytes. Each must be within 24
            // of the same byte of 0xFFFF00FF; for example, 250 against 255 differs by 5 and
            // passes, while 200 fails.
            listOf(16, 8, 0).all { Math.abs((pixel shr it and 255) - (0xFFFF00FF.toInt() shr it and 255)) < 24 }
        }
        // Two requests: the day's JSON and then the image.
        assertEquals(2, web.requests.size)

        PigTestHost.launch("pig://themes")
        settle()
        assertEquals(2, web.requests.size)
        compose.onNodeWithText("NASA APOD").performScrollTo().performClick()
        // Picking the theme again fetches both the JSON and the image once more, making 4.
        waitFor { web.requests.size == 4 }
    }

    @Test
    fun nasaFallsBackOverEarlierDaysAndThePage() {
        // Only the previous day's html endpoint is answered, so every earlier attempt fails.
        web.answer("https://science.nasa.gov/wp-json/wp/v2/apod-basic/${utcDay(1)}/html", file("apod.html"))
        web.answer("https://apod.nasa.gov/apod/image/pig.png", file("apod.png"))
        launch(PigBoardTheme.NASAAPOD)
        // Today's JSON and html fail, then yesterday's JSON, and then yesterday's html succeeds.
        // The image follows, for five requests in the order asserted below.
        waitFor { web.requests.size == 5 }
        val base = "https://science.nasa.gov/wp-json/wp/v2/apod-basic/"
        assertEquals(listOf(base + utcDay(0), base + utcDay(0) + "/html", base + utcDay(1), base + utcDay(1) + "/html", "https://apod.nasa.gov/apod/image/pig.png"), web.requests)
        // The path that succeeded is stored under loadPath in the pig_nasa_apod preferences.
        assertEquals("science-nasa-html", app.getSharedPreferences("pig_nasa_apod", Context.MODE_PRIVATE).getString("loadPath", ""))
    }
}
