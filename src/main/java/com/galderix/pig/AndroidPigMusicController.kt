package com.galderix.pig

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.provider.OpenableColumns
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext

/**
 * Plays the audio files the user chose, in order, with one MediaPlayer at a time. Music sounds only
 * while playback is enabled and not paused.
 */
internal class AndroidPigMusicController(
    private val context: Context,
) : PigMusicController {
    var launchPicker: () -> Unit = {}
    private var tracks by mutableStateOf<List<Pair<Uri, String>>>(emptyList())
    private var trackIndex by mutableStateOf(0)
    private var playbackOn by mutableStateOf(false)
    private var paused by mutableStateOf(false)
    private var playable by mutableStateOf(true)
    private var mediaPlayer: MediaPlayer? = null

    override val selectedTrackName: String
        get() = tracks.getOrNull(trackIndex)?.second ?: "No track selected"

    override val statusText: String
        get() = when {
            tracks.isEmpty() -> "Choose audio files to play during games."
            !playbackOn -> "In-game music is off."
            paused -> "Paused"
            !playable -> "Track ${trackIndex + 1} of ${tracks.size} cannot be played."
            else -> "Playing ${trackIndex + 1} of ${tracks.size}"
        }

    val trackUris: List<String>
        get() = tracks.map { it.first.toString() }

    override fun chooseTrack() = launchPicker()

    // An empty list means the picker was cancelled, so the current tracks stay.
    fun onTracksChosen(uris: List<Uri>) {
        if (uris.isEmpty()) return
        tracks = uris.map { it to displayName(it) }
        changeTrack(0)
    }

    override fun clearSelection() {
        tracks = emptyList()
        changeTrack(0)
    }

    override fun setPlaybackEnabled(enabled: Boolean) {
        playbackOn = enabled
        updatePlayback()
    }

    // Both directions wrap around the chosen tracks.
    override fun previousTrack() {
        if (tracks.isNotEmpty()) changeTrack((trackIndex - 1 + tracks.size) % tracks.size)
    }

    override fun nextTrack() {
        if (tracks.isNotEmpty()) changeTrack((trackIndex + 1) % tracks.size)
    }

    override fun toggle() {
        paused = !paused
        updatePlayback()
    }

    fun release() {
        mediaPlayer?.release()
        mediaPlayer = null
    }

    private fun changeTrack(index: Int) {
        release()
        trackIndex = index
        updatePlayback()
    }

    // The player is created lazily, so a track is only prepared once it should be heard.
    private fun updatePlayback() {
        if (playbackOn && !paused) {
            val player = mediaPlayer ?: tracks.getOrNull(trackIndex)?.let { (uri, _) ->
                // create() returns null for a file that cannot be played.
                MediaPlayer.create(context, uri)?.apply { setOnCompletionListener { nextTrack() } }
            }
            mediaPlayer = player
            playable = player != null
            player?.start()
        } else {
            mediaPlayer?.takeIf { it.isPlaying }?.pause()
        }
    }

    private fun displayName(uri: Uri): String =
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) cursor.getString(0) else null
        } ?: uri.lastPathSegment ?: "Track"
}

@Composable
fun rememberPigMusicController(): PigMusicController {
    val context = LocalContext.current.applicationContext
    // The chosen tracks are kept across a recreate and handed back as the picker hands them.
    val controller = rememberSaveable(context, saver = Saver(
        save = { it.trackUris },
        restore = { uris -> AndroidPigMusicController(context).apply { onTracksChosen(uris.map(Uri::parse)) } },
    )) { AndroidPigMusicController(context) }
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { uris ->
        controller.onTracksChosen(uris)
    }
    controller.launchPicker = { picker.launch(arrayOf("audio/*")) }
    DisposableEffect(controller) {
        onDispose(controller::release)
    }
    return controller
}
