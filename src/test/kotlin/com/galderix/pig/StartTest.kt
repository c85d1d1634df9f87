/*
 * Checks the launch sequence in one test: after setup the content view holds the splash image, at
 * 850 ms it is still there, and by 950 ms a ComposeView showing New Match has replaced it, with
 * portrait orientation requested.
 */
package com.galderix.pig

import android.content.pm.ActivityInfo
import android.view.ViewGroup
import android.widget.ImageView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 1: the start, a 900 ms splash and then the game, locked to portrait on a small screen. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun theSplashShowsFor900MsThenTheGameInPortrait() {
        PigTestHost.setUpComposeResources()
        // setup() takes the activity through create, start and resume before the clock is
        // advanced.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        PigTestHost.idle(850)
        val splash = content.getChildAt(0) as ImageView
        assertEquals(R.drawable.pig_splash_screen, shadowOf(splash.drawable).createdFromResId)
        // 850 + 100 = 950 ms, which passes the 900 ms splash.
        PigTestHost.idle(100)
        assertTrue(content.getChildAt(0) is ComposeView)
        compose.onNodeWithText("New Match").assertExists()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
    }
}
