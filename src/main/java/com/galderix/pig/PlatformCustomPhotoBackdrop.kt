/*
 * Loads a photo from a content URI string on the IO dispatcher and draws it scaled to crop-fill
 * the given modifier's bounds. Nothing is drawn while it loads or if it cannot be read.
 */
package com.galderix.pig

import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Draws the user's photo (a content URI string) cropped to fill the backdrop; nothing until it is decoded. */
@Composable
fun PlatformCustomPhotoBackdrop(uri: String, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // The load is keyed on uri, so a new URI relaunches it.
    val bitmap by produceState<ImageBitmap?>(null, uri) {
        value = withContext(Dispatchers.IO) {
            runCatching {
                // runCatching turns any decode or stream exception into null, and so does a null
                // stream, so a bad photo draws nothing.
                context.contentResolver.openInputStream(Uri.parse(uri))?.use { BitmapFactory.decodeStream(it) }?.asImageBitmap()
            }.getOrNull()
        }
    }
    bitmap?.let { Image(bitmap = it, contentDescription = null, modifier = modifier, contentScale = ContentScale.Crop) }
}
