/*
 * Robolectric tests for sound effects, chosen music and the launcher icon. Sounds go through
 * AssetSoundPoolShadow, which loads the app's audio assets into Robolectric's SoundPool shadow and
 * keeps a playback record per asset path; played() turns that record into sorted gains for one
 * bank. Music tests collect every MediaPlayer the app creates, hand picked documents back through
 * the shadow activity's result, and then check the newest player's state. The icon test reads each
 * launcher alias's enabled state from the package manager.
 */
package com.galderix.pig

import android.app.Activity
import android.content.ClipData
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED
import android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED
import android.media.MediaPlayer
import android.media.SoundPool
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onChildAt
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSoundPool
import java.io.FileDescriptor
import kotlin.random.Random

/** Jobs 13, 14 and 15: sounds, music and the app icon. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AssetSoundPoolShadow::class])
class SoundsMusicIconTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun openSettings() = PigTestHost.launch().also { compose.tap("Settings") }

    /** Switch 0 is Sounds and switch 1 is Music on the settings root. */
    private fun flipSwitch(index: Int) {
        // The switch may lie below the fold, so it is scrolled to first; waiting for idle lets the
        // change reach sounds or music before the test checks them.
        compose.onAllNodes(isToggleable())[index].performScrollTo().performClick()
        compose.waitForIdle()
    }

    /** The gains of the sounds played from one bank's assets, in ascending order. */
    private fun played(bank: String) = AssetSoundPoolShadow.assetPaths.values
        .filter { "_${bank}_" in it }
        .flatMap { AssetSoundPoolShadow.latest.getPathPlaybacks(it) }
        .map { it.leftVolume }
        .sorted()

    @Test
    fun soundsPlayFromTheModesBankAtTheChosenVolume() {
        openSettings()
        // latest is set when the app loads its first sound, so the launch must already have loaded
        // sounds; clearing drops the startup playbacks, so only what follows counts.
        val pool = AssetSoundPoolShadow.latest
        pool.clearPlayed()
        compose.tap("Preview")
        // Preview plays one Default sound at gain 0.3, the volume before any change.
        assertEquals(listOf(0.3f), played("Default"))
        // Setting the slider to 0.8 through its progress action also plays a preview, now at 0.8,
        // so the record holds both gains.
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
            .performSemanticsAction(SemanticsActions.SetProgress) { it(0.8f) }
        assertEquals(listOf(0.3f, 0.8f), played("Default"))
        // Kid Mode moves sounds to the Kids bank while keeping the 0.8 volume.
        compose.tap("Kid Mode")
        compose.tap("Back to game")
        pool.clearPlayed()
        // An in-game button beeps from the kids bank now.
        compose.tap("Settings")
        assertEquals(listOf(0.8f), played("Kids"))
        // Switch 0 turns sounds off; after that, neither Preview nor the in-game tap plays
        // anything from either bank.
        flipSwitch(0)
        pool.clearPlayed()
        compose.tap("Preview")
        compose.tap("Back to game")
        assertEquals(emptyList<Float>(), played("Kids") + played("Default"))
    }

    @Test
    fun previewThrottleAndBankSelectionRules() {
        var now = 0L
        // The clock lambda reads now, so each call sees the time set just before it. Worked: 0
        // plays, 50 is skipped, and 70 plays because it is measured from 0, the last call that
        // played.
        val throttle = PigSoundPreviewThrottle { now }
        // Skipped calls don't move the window.
        assertEquals(listOf(true, false, true), listOf(0L, 50L, 70L).map { now = it; throttle.shouldPlay() })
        // Every sound plays once before any repeats; an empty bank falls back to Default.
        val selection = PigSoundSelection<Int>(Random(7))
        // Random(7) fixes the draw order; Kids is empty, so all three draws come from Default and
        // must cover 1, 2 and 3 once each.
        val banks = mapOf(PigSoundBank.Default to listOf(1, 2, 3), PigSoundBank.Kids to emptyList())
        assertEquals(setOf(1, 2, 3), List(3) { selection.next(PigSoundBank.Kids, banks) }.toSet())
        // With no bank at all, not even Default, there is nothing to pick and next gives null.
        assertNull(selection.next(PigSoundBank.Kids, emptyMap()))
    }

    /**
     * Holds each MediaPlayer the app creates, in creation order, filled by the listener set in
     * chooseTracks; JUnit makes a new test instance per test, so the list starts empty each time.
     */
    private val players = mutableListOf<MediaPlayer>()

    /** Opens settings and picks the named files in the document picker that Choose music opens. */
    private fun chooseTracks(vararg names: String): ActivityController<MainActivity> {
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        val controller = openSettings()
        val activity = controller.get()
        compose.tap("Choose music")
        // The Choose music tap must have started a document picker for a result; its intent is
        // taken so the reply can be matched to it.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.action)
        // The first URI founds the ClipData and the rest are added after it, so the result carries
        // every name in the order given.
        val tracks = ClipData.newRawUri("", Uri.parse("content://music/${names[0]}"))
        names.drop(1).forEach { tracks.addItem(ClipData.Item(Uri.parse("content://music/$it"))) }
        // Delivers RESULT_OK with the clip data as the picker's answer, the way the activity would
        // receive it on a device.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().apply { clipData = tracks })
        compose.waitForIdle()
        return controller
    }

    @Test
    fun chosenTracksPlayInTurnAndFollowTheSwitchAndTheMusicButton() {
        // Every track reports a 60 s duration and no preparation delay, so players can open and
        // start.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        chooseTracks("one.mp3", "two.mp3")
        compose.assertShown("one.mp3")
        // The first chosen track starts playing at once and is shown as 1 of 2.
        compose.assertShown("Playing 1 of 2")
        assertTrue(players.last().isPlaying)
        compose.tap("Next")
        compose.assertShown("two.mp3")
        compose.tap("Previous")
        compose.assertShown("Playing 1 of 2")
        // Switch 1 turns music off and stops the player; turning it back on resumes play once the
        // game screen shows.
        flipSwitch(1)
        compose.assertShown("In-game music is off.")
        assertFalse(players.last().isPlaying)
        flipSwitch(1)
        compose.tap("Back to game")
        assertTrue(players.last().isPlaying)
        // The game screen's Music button toggles the same player off and on.
        compose.tap("Music")
        assertFalse(players.last().isPlaying)
        compose.tap("Music")
        assertTrue(players.last().isPlaying)
        compose.tap("Settings")
        // Clearing the tracks leaves nothing selected and stops the player.
        compose.tap("Clear music")
        compose.assertShown("No track selected")
        assertFalse(players.last().isPlaying)
    }

    @Test
    fun theChosenTracksPlayOnAfterARestart() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        // recreate() rebuilds the activity; 1.5 s of idling lets it reopen the first chosen track
        // from what was saved.
        chooseTracks("one.mp3", "two.mp3").recreate()
        PigTestHost.idle(1_500)
        assertTrue(players.last().isPlaying)
        compose.tap("Settings")
        compose.assertShown("one.mp3")
        compose.assertShown("Playing 1 of 2")
    }

    @Test
    fun aTrackThatCannotBeOpenedIsNotShownAsPlaying() {
        // With no media info, the shadow player cannot open the track, and the screen reports the
        // failure instead of a playing line.
        ShadowMediaPlayer.setMediaInfoProvider { null }
        chooseTracks("broken.mp3")
        compose.assertShown("Track 1 of 1 cannot be played.")
    }

    @Test
    fun choosingAnAppIconSwitchesTheLauncherAlias() {
        val activity = openSettings().get()
        compose.tap("App Icons")
        compose.tap("Retro 1")
        compose.assertShown("The launcher may take a moment to refresh the icon.")
        compose.onNodeWithContentDescription("Retro 1 preview").assertExists()
        // Each icon maps to an alias named by its aliasSuffix; only the chosen Retro1 alias may be
        // enabled and every other one disabled, with the icon's name as the failure message.
        PigAppIcon.entries.forEach { icon ->
            val alias = ComponentName(activity, "com.galderix.pig.launcher.${icon.aliasSuffix}")
            val expected = if (icon == PigAppIcon.Retro1) COMPONENT_ENABLED_STATE_ENABLED else COMPONENT_ENABLED_STATE_DISABLED
            assertEquals(icon.name, expected, activity.packageManager.getComponentEnabledSetting(alias))
        }
        // Coming back, the controller reads the enabled alias.
        compose.tap("Back")
        // Reopening App Icons marks Retro 1 as selected, because the chosen icon is read back from
        // the enabled alias.
        compose.tap("App Icons")
        compose.onNodeWithText("Retro 1").onChildAt(0).assertIsSelected()
    }
}

/**
 * Robolectric's SoundPool shadow loads only paths and resources. This one also takes the app's
 * audio assets, named by their place in the APK, and reports each load as complete.
 */
@Implements(SoundPool::class)
class AssetSoundPoolShadow : ShadowSoundPool() {
    /**
     * Replaces the native load by file descriptor. Each asset opened from the APK has its own
     * start offset, so the offset alone finds the asset path; an unknown offset makes getValue
     * throw.
     */
    @Implementation
    protected fun _load(fd: FileDescriptor, offset: Long, length: Long, priority: Int): Int {
        val path = assetPaths.getValue(offset)
        latest = this
        // The parent shadow registers the path and returns its sound ID; the load-complete
        // callback is posted to the main looper, so listeners hear of it after the ID is returned.
        return load(path, priority).also { Handler(Looper.getMainLooper()).post { notifyPathLoaded(path, true) } }
    }

    companion object {
        /**
         * The shadow that loaded most recently; played() and the tests read playbacks from it.
         */
        lateinit var latest: AssetSoundPoolShadow
        /**
         * Built once, on first use, by opening every file in the audio asset folder and keying its
         * path by start offset; two assets with the same offset would keep only the last.
         */
        val assetPaths by lazy {
            val assets = RuntimeEnvironment.getApplication().assets
            assets.list("audio")!!.associate { name -> assets.openFd("audio/$name").use { it.startOffset } to "audio/$name" }
        }
    }
}
