/*
 * Chooses APOD image sources. A loader tries candidates in order, a YYYY-MM-DD date maps to a
 * metadata endpoint, and image URLs are forced to https or rejected.
 */
package com.galderix.pig

import java.util.concurrent.CancellationException

/**
 * Returns the first load that succeeds. Cancellation is rethrown at once; other exceptions are
 * kept, and the last one is thrown once every candidate has failed.
 */
internal inline fun <T, R> firstUsableNASAImage(candidates: Sequence<T>, load: (T) -> R): R {
    var lastError: Throwable? = null
    for (candidate in candidates) {
        lastError =
            try {
                return load(candidate)
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                error
            }
    }
    throw lastError ?: IllegalStateException("NASA APOD did not provide a usable image")
}

internal fun nasaAPODMetadataURL(date: String): String? {
    if (!Regex("[0-9]{4}-[0-9]{2}-[0-9]{2}").matches(date)) return null
    val month = date.substring(5, 7).toInt()
    val day = date.substring(8, 10).toInt()
    if (month !in 1..12 || day !in 1..31) return null
    // The endpoint key is YYMMDD, built from the last two year digits, the month and the day.
    return "https://science.nasa.gov/wp-json/wp/v2/apod-basic/${date.substring(2, 4)}${date.substring(5, 7)}${date.substring(8, 10)}"
}

internal fun String.nasaAPODSafeImageURL(): String? {
    val candidate = trim().let { value ->
        if (value.startsWith("http://", ignoreCase = true)) "https://${value.substring(7)}" else value
    }
    val match = Regex("https://([^/?#]+)([^?#]*)(.*)", RegexOption.IGNORE_CASE).matchEntire(candidate)
        ?: return null
    val host = match.groupValues[1].lowercase()
    // The host is lowercased only for comparison; the returned string keeps its case and the
    // http-to-https upgrade.
    if (host.isBlank() || host.contains('@') || candidate.any(Char::isWhitespace)) return null
    val path = match.groupValues[2]
    if (host == "science.nasa.gov" &&
        (path.startsWith("/image-article/") || path.startsWith("/wp-content/themes/"))
    ) {
        return null
    }
    return candidate
}
