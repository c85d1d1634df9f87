/*
 * Result of loading an APOD background: an optional bitmap with its cache date, source URL, media
 * type, load path and error text.
 */
package com.galderix.pig

import androidx.compose.ui.graphics.ImageBitmap

data class NASAAPODBackground(
    val bitmap: ImageBitmap?,
    val cachedDate: String,
    val sourceUrl: String,
    val mediaType: String,
    val loadPath: String,
    val error: String
)
