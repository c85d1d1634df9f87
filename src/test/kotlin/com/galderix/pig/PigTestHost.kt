/*
 * Launches MainActivity under Robolectric and captures its window for tests. launch registers the
 * Compose resources provider and turns the intent into ACTION_VIEW with the link as data, but only
 * for a non-empty link. It then runs the activity through setup and advances 1.5 s of looper time.
 * screenshot draws the decor view into a PNG, and the rule extensions click and wait, or check
 * that a text exists.
 */
package com.galderix.pig

import android.content.ContentProvider
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration

/**
 * The host's part under Robolectric: it sets up the Compose resources provider that Android would
 * create from the manifest, starts MainActivity (optionally with a link) and lets the splash pass.
 */
object PigTestHost {
    @Suppress("UNCHECKED_CAST")
    fun setUpComposeResources() {
        // The class is found by name at run time, so the cast is unchecked; a missing class throws
        // ClassNotFoundException.
        Robolectric.setupContentProvider(
            Class.forName("org.jetbrains.compose.resources.AndroidContextProvider") as Class<ContentProvider>
        )
    }

    fun launch(link: String? = null): ActivityController<MainActivity> {
        setUpComposeResources()
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        if (!link.isNullOrEmpty()) {
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(link)
        }
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        idle(1_500)
        return controller
    }

    fun idle(millis: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    fun screenshot(activity: MainActivity, file: File) {
        val view = activity.window.decorView
        // coerceAtLeast(1) keeps createBitmap from throwing when the view has not been laid out
        // and is 0 wide or high.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

/** Taps a button by its text, or an icon button of the game screen by its description. */
fun ComposeTestRule.tap(label: String) {
    // Only these two labels are matched by content description and are not scrolled. Any other
    // label must match exactly one text node, which is scrolled into view before the click.
    val node = if (label == "Settings" || label == "Music") {
        onNodeWithContentDescription(label)
    } else {
        onNodeWithText(label).performScrollTo()
    }
    node.performClick()
    waitForIdle()
}

/**
 * onFirst lets several nodes share the text, where a single-node lookup would fail on more than
 * one match.
 */
fun ComposeTestRule.assertShown(text: String) = onAllNodesWithText(text).onFirst().assertExists()
