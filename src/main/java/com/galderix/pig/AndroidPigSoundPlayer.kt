/*
 * Plays short interface beeps from two bundled asset banks through a SoundPool, letting
 * PigSoundSelection choose each sound from those whose asynchronous load has finished. Loading
 * starts during construction, and the load-complete listener records successful ids in a set that
 * playInterface filters against, both under the instance monitor. release shuts the pool down
 * once, and the composable calls it when the player leaves composition.
 */
package com.galderix.pig

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

internal class AndroidPigSoundPlayer(context: Context) : PigSoundPlayer {
    private val soundPool: SoundPool =
        SoundPool.Builder()
            .setMaxStreams(4)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build(),
            )
            .build()
    private val loadedSoundIds = mutableSetOf<Int>()
    private val selection = PigSoundSelection<Int>()
    private var released = false

    /**
     * Init blocks and property initializers run in declaration order, so this listener is set
     * before soundIdsByBank starts any load and no completion is missed.
     */
    init {
        soundPool.setOnLoadCompleteListener { _, soundId, status ->
            synchronized(this) {
                // A status of 0 means the load succeeded; callbacks that arrive after release are
                // dropped.
                if (!released && status == 0) {
                    loadedSoundIds += soundId
                } else if (!released) {
                    Log.w(LogTag, "Unable to load interface sound $soundId: status=$status")
                }
            }
        }
    }

    private val soundIdsByBank =
        mapOf(
            PigSoundBank.Default to loadBank(context, prefix = "PIG_Beep_Default", count = 13),
            PigSoundBank.Kids to loadBank(context, prefix = "PIG_Beep_Kids", count = 11),
        )

    @Synchronized
    override fun playInterface(
        bank: PigSoundBank,
        volume: Float,
    ) {
        val gain = pigSoundGain(volume)
        // Zero or negative gain skips playback without consulting the selection.
        if (released || gain <= 0f) return
        // Filtering on every call makes a sound playable as soon as its load completes; a bank
        // with nothing loaded yet maps to an empty list.
        val availableSoundIds = soundIdsByBank.mapValues { (_, soundIds) ->
            soundIds.filter(loadedSoundIds::contains)
        }
        val soundId =
            selection.next(bank, availableSoundIds)
                ?: run {
                    Log.w(LogTag, "No loaded interface sounds are available for $bank")
                    return
                }
        // Equal left and right gain, priority 1, loop 0 (play once), rate 1f (normal speed);
        // streamId is 0 if the pool could not start the sound.
        val streamId = soundPool.play(soundId, gain, gain, 1, 0, 1f)
        Log.d(LogTag, "Played $bank sound=$soundId stream=$streamId gain=$gain")
    }

    @Synchronized
    override fun release() {
        if (released) return
        released = true
        // The listener is detached before the pool is released.
        soundPool.setOnLoadCompleteListener(null)
        loadedSoundIds.clear()
        soundPool.release()
    }

    // Missing or unloadable assets are skipped; SoundPool returns 0 on a failed load.
    private fun loadBank(
        context: Context,
        prefix: String,
        count: Int,
    ): List<Int> =
        (1..count).mapNotNull { index ->
            runCatching {
                // Index runs from 1 to count, so the Kids bank reads audio/PIG_Beep_Kids_1.wav
                // through audio/PIG_Beep_Kids_11.wav; use closes the descriptor once load returns.
                context.assets.openFd("audio/${prefix}_$index.wav").use { descriptor ->
                    soundPool.load(descriptor, 1).takeIf { it > 0 }
                }
            }.getOrNull()
        }

    private companion object {
        const val LogTag = "PigSoundPlayer"
    }
}

@Composable
fun rememberPigSoundPlayer(): PigSoundPlayer {
    val context = LocalContext.current
    // The application context is passed so the player does not hold the Activity.
    val player = remember(context) { AndroidPigSoundPlayer(context.applicationContext) }
    DisposableEffect(player) {
        // Releasing on dispose frees the SoundPool when the player leaves composition or the
        // context key changes.
        onDispose(player::release)
    }
    return player
}
