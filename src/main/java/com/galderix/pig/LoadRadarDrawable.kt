/*
 * Downloads an animated radar image and decodes it into a Drawable, trying a local station source
 * first when location permission is granted.
 */
package com.galderix.pig

import android.content.Context
import android.graphics.ImageDecoder
import android.graphics.drawable.Drawable
import android.util.Log
import androidx.compose.runtime.MutableState
import java.net.URL
import java.nio.ByteBuffer

internal suspend fun loadRadarDrawable(context: Context, locationGranted: MutableState<Boolean>): Drawable {
    // Falls back to the national loop when there is no permission or no local station.
    val sourceURL = if (locationGranted.value) {
        resolveLocalRadarURL(context) ?: URL("https://radar.weather.gov/ridge/standard/CONUS-LARGE_loop.gif")
    } else URL("https://radar.weather.gov/ridge/standard/CONUS-LARGE_loop.gif")
    Log.i("PIGLiveRadar", "Loading radar source: $sourceURL")
    val connection = sourceURL.openConnection().apply {
        // Both timeouts are in milliseconds, so 15 seconds to connect and 20 seconds per read; an
        // expired timeout throws instead of falling back.
        connectTimeout = 15_000
        readTimeout = 20_000
        setRequestProperty("User-Agent", "PIG/1.0 (Live Radar Android)")
    }
    // The whole body is held in memory before decoding, and use closes the stream even if reading
    // fails.
    val bytes = connection.getInputStream().use { stream -> stream.readBytes() }
    val source = ImageDecoder.createSource(ByteBuffer.wrap(bytes))
    // Decoding or network errors are not caught here, so they reach the caller.
    return ImageDecoder.decodeDrawable(source)
}
