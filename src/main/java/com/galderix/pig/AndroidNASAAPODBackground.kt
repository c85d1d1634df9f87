/*
 * Keeps a Compose background bitmap sourced from NASA's Astronomy Picture of the Day, starting
 * from a file in the app cache and a SharedPreferences record of its date, source URL, media type,
 * load path and last error. When the caller is active, a refresh runs on the IO dispatcher. The
 * refresh reuses the cache if it already holds today's UTC image, and otherwise walks candidate
 * days backwards. For each day it tries the JSON metadata and then the HTML page, downloads the
 * first usable image, replaces the cached file and rewrites the preferences. On any failure it
 * returns the previous cached state with an error summary instead.
 */
package com.galderix.pig

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.util.Log

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext

import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * The cached state is returned on the first composition so something can be drawn before any
 * network call. The effect reruns when active or refreshRequest changes, and any refreshRequest
 * above zero forces a download even if today's image is cached.
 */
@Composable
fun rememberNASAAPODBackground(active: Boolean, refreshRequest: Int = 0): NASAAPODBackground {
    val context = LocalContext.current.applicationContext
    // Keyed by the application context, so the state survives recomposition and is rebuilt from
    // disk only if that context changes.
    var background by remember(context) {
        mutableStateOf(loadCachedNASAAPODBackground(context))
    }

    LaunchedEffect(context, active, refreshRequest) {
        // While inactive no request is made, and the last loaded background stays in place.
        if (!active) return@LaunchedEffect
        // Network and bitmap decoding run off the main thread; assigning the result back to the
        // state triggers recomposition.
        background = withContext(Dispatchers.IO) {
            refreshNASAAPODBackground(context, force = refreshRequest > 0)
        }
    }

    return background
}

/**
 * Rebuilds state from disk alone: the bitmap is null when the file is missing or undecodable, and
 * each missing preference becomes an empty string.
 */
private fun loadCachedNASAAPODBackground(context: Context): NASAAPODBackground {
    val prefs = context.getSharedPreferences(NASAAPODPrefsName, Context.MODE_PRIVATE)
    return NASAAPODBackground(
        bitmap = decodeNASAAPODFile(context),
        cachedDate = prefs.getString("cachedDate", "") ?: "",
        sourceUrl = prefs.getString("sourceUrl", "") ?: "",
        mediaType = prefs.getString("mediaType", "") ?: "",
        loadPath = prefs.getString("loadPath", "") ?: "",
        error = prefs.getString("error", "") ?: "",
    )
}

private fun refreshNASAAPODBackground(context: Context, force: Boolean): NASAAPODBackground {
    val prefs = context.getSharedPreferences(NASAAPODPrefsName, Context.MODE_PRIVATE)
    val today = todayUTCString()
    val cachedFile = nasaAPODFile(context)
    val cachedImage = decodeNASAAPODFile(context)

    // Skipping the network needs all of these: not forced, a decodable cached file, and a stored
    // date equal to todayUTCString(); the stored URL must also pass nasaAPODSafeImageURL, or the
    // code falls through to a download.
    if (!force && cachedImage != null && prefs.getString("cachedDate", "") == today) {
        val cachedUrl = prefs.getString("sourceUrl", "") ?: ""
        if (cachedUrl.nasaAPODSafeImageURL() != null) {
            return loadCachedNASAAPODBackground(context)
        }
    }

    return try {
        // Because the candidates form a sequence, each day's requests are made only as that
        // sequence is iterated.
        val (resolved, imageBytes) = firstUsableNASAImage(nasaAPODCandidates(today)) { resolved ->
            resolved to downloadNASAAPODImage(resolved.urls)
        }
        // The nasa-apod subdirectory of the cache may not exist yet or may have been cleared by
        // the system.
        cachedFile.parentFile?.mkdirs()
        // The check handed over here accepts bytes only if BitmapFactory can decode them.
        replaceNASAImageCache(cachedFile, imageBytes) { bytes ->
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size) != null
        }
        // Re-reading from disk makes the returned bitmap match what was stored; a decode failure
        // throws into the catch below.
        val image = decodeNASAAPODFile(context)
            ?: throw IllegalStateException("Downloaded APOD image could not be decoded")

        // An empty date from the metadata falls back to today, and an empty media type falls back
        // to "image", both in the log and in the saved record.
        Log.i(NASAAPODLogTag, "Loaded ${resolved.date.ifEmpty { today }} through ${resolved.loadPath}")
        // The error field is cleared on success; apply() writes asynchronously.
        prefs.edit()
            .putString("cachedDate", resolved.date.ifEmpty { today })
            .putString("sourceUrl", resolved.urls.firstOrNull().orEmpty())
            .putString("mediaType", resolved.mediaType.ifEmpty { "image" })
            .putString("loadPath", resolved.loadPath)
            .putString("error", "")
            .apply()
        NASAAPODBackground(
            bitmap = image,
            cachedDate = resolved.date.ifEmpty { today },
            sourceUrl = resolved.urls.firstOrNull().orEmpty(),
            mediaType = resolved.mediaType.ifEmpty { "image" },
            loadPath = resolved.loadPath,
            error = "",
        )
    } catch (error: Throwable) {
        // Catching Throwable means any failure stores its summary and returns whatever image is
        // still on disk, together with the older metadata.
        Log.e(NASAAPODLogTag, "Unable to refresh NASA APOD", error)
        prefs.edit().putString("error", error.errorSummary()).apply()
        loadCachedNASAAPODBackground(context).copy(error = error.errorSummary())
    }
}

// Walks back one day at a time, offering the JSON metadata result and then the HTML page result for each day.
private fun nasaAPODCandidates(today: String): Sequence<ResolvedNASAAPOD> = sequence {
    // A UTC calendar parsed from the same formatter keeps day arithmetic consistent with the date
    // strings.
    val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US)
    calendar.time = requireNotNull(dateFormatter().parse(today))
    // Covers today plus six earlier days, with at most two candidates per day, so fourteen in
    // total.
    repeat(7) {
        val date = dateFormatter().format(calendar.time)
        // Failures are swallowed so one bad day does not end the sequence; metadata results
        // without URLs are not offered.
        runCatching {
            resolveNASAAPODMetadata("", date, "")
        }.getOrNull()?.let { resolved ->
            if (resolved.urls.isNotEmpty()) yield(resolved)
        }
        runCatching {
            val url = requireNotNull(nasaAPODMetadataURL(date))
            // The HTML page is addressed by appending /html to that day's metadata URL.
            val fallbackURL = URL("$url/html")
            val html = fallbackURL.readNASAString("text/html")
            resolveNASAAPODSiteMedia(html, fallbackURL)?.let { (url, mediaType) ->
                ResolvedNASAAPOD(
                    date = date,
                    mediaType = mediaType,
                    urls = listOf(url),
                    loadPath = "science-nasa-html",
                )
            }
        }.getOrNull()?.let { yield(it) }
        // The calendar steps back only after both attempts for the current day.
        calendar.add(Calendar.DAY_OF_YEAR, -1)
    }
}

/**
 * Falls back to scanning site pages when the metadata call throws or yields no usable URL.
 */
private fun resolveNASAAPODImage(context: Context, today: String): ResolvedNASAAPOD {
    val key = nasaAPODAPIKey(context)
    return runCatching {
        resolveNASAAPODMetadata(key, today, "api")
    }.getOrNull()?.takeIf { it.urls.isNotEmpty() } ?: resolveNASAAPODSiteFallback(today)
}

/**
 * optString returns an empty string for a missing key, so a response without a date yields an
 * empty date, which the refresh later replaces with today.
 */
private fun resolveNASAAPODMetadata(key: String, date: String, loadPath: String): ResolvedNASAAPOD {
    val url = requireNotNull(nasaAPODMetadataURL(date))
    val body = URL(url).readNASAString("application/json")
    val json = JSONObject(body)
    val mediaType = json.optString("media_type").trim()
    return ResolvedNASAAPOD(
        date = json.optString("date").trim(),
        mediaType = mediaType,
        urls = nasaAPODImageURLCandidates(json, mediaType),
        loadPath = "science-nasa",
    )
}

/**
 * For images, url is added before hdurl, so the download tries the standard size first; other
 * media types offer only thumbnail_url. Values that fail the safety check, don't parse or aren't
 * https are dropped, and if url and hdurl match the list holds one entry.
 */
private fun nasaAPODImageURLCandidates(json: JSONObject, mediaType: String): List<String> {
    val urls = mutableListOf<String>()
    fun add(value: String?) {
        val safeURL = value?.nasaAPODSafeImageURL() ?: return
        val parsed = runCatching { URL(safeURL) }.getOrNull() ?: return
        if (parsed.protocol == "https" && !urls.contains(safeURL)) urls += safeURL
    }
    if (mediaType == "image") {
        add(json.optString("url"))
        add(json.optString("hdurl"))
    } else {
        add(json.optString("thumbnail_url"))
    }
    return urls
}

/**
 * Scans today's page first, then six earlier days counted from the current clock rather than from
 * the today argument, and returns the first page with usable media; it throws if none has any.
 */
private fun resolveNASAAPODSiteFallback(today: String): ResolvedNASAAPOD {
    val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US)
    val dates = mutableListOf<Pair<String, String>>()
    val shortFormatter = SimpleDateFormat("yyMMdd", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }
    val fullFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }
    dates += nasaAPODMetadataURL(today).let { requireNotNull(it) } + "/html" to today
    repeat(6) { offset ->
        calendar.time = Date()
        calendar.add(Calendar.DAY_OF_YEAR, -(offset + 1))
        val normalizedDate = fullFormatter.format(calendar.time)
        val metadataURL = requireNotNull(nasaAPODMetadataURL(normalizedDate))
        dates += "$metadataURL/html" to fullFormatter.format(calendar.time)
    }
    for ((url, date) in dates) {
        val resolved = runCatching {
            val pageURL = URL(url)
            val body = pageURL.readNASAString("text/html,*/*;q=0.2")
            resolveNASAAPODSiteMedia(body, pageURL)
        }.getOrNull() ?: continue
        return ResolvedNASAAPOD(
            date = date,
            mediaType = resolved.second,
            urls = listOf(resolved.first),
            loadPath = "site-fallback",
        )
    }
    throw IllegalStateException("NASA APOD did not provide an image URL")
}

/**
 * Priority is the first img src, then the first iframe turned into a YouTube thumbnail, then the
 * first video poster. Only the first match of each tag is examined, so if that img src fails the
 * URL checks the iframe is tried next, not later img tags.
 */
private fun resolveNASAAPODSiteMedia(html: String, baseURL: URL): Pair<String, String>? {
    html.firstHTMLAttribute("""<img\b[^>]*\bsrc\s*=\s*["']([^"']+)["']""")
        ?.toNASAAbsoluteURL(baseURL)
        ?.let { return it to "image" }
    html.firstHTMLAttribute("""<iframe\b[^>]*\bsrc\s*=\s*["']([^"']+)["']""")
        ?.toNASAAbsoluteURL(baseURL)
        ?.toYouTubeThumbnailURL()
        ?.let { return it to "video" }
    html.firstHTMLAttribute("""<video\b[^>]*\bposter\s*=\s*["']([^"']+)["']""")
        ?.toNASAAbsoluteURL(baseURL)
        ?.let { return it to "video" }
    return null
}

/**
 * Returns capture group 1 trimmed, or null when there is no match or the value is blank.
 */
private fun String.firstHTMLAttribute(pattern: String): String? {
    val matcher = Regex(pattern, setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
        .find(this)
    return matcher?.groupValues?.getOrNull(1)?.trim()?.takeIf { it.isNotEmpty() }
}

/**
 * Resolves relative src values against the page URL, so a bare file name lands in the page's
 * directory, then applies the same image URL check as the metadata path.
 */
private fun String.toNASAAbsoluteURL(baseURL: URL): String? {
    val resolved = runCatching { URL(baseURL, trim()) }.getOrNull() ?: return null
    return resolved.toString().nasaAPODSafeImageURL()
}

/**
 * Takes the segment after "embed" on youtube.com or youtube-nocookie.com hosts, including
 * subdomains, or the first segment on youtu.be. It then keeps only letters, digits, underscore and
 * hyphen, so a path of embed/abc_1 gives the ID abc_1.
 */
private fun String.toYouTubeThumbnailURL(): String? {
    val url = runCatching { URL(this) }.getOrNull() ?: return null
    val host = url.host.lowercase(Locale.US)
    val pathParts = url.path.split('/').filter { it.isNotBlank() }
    val videoID = when {
        host.contains("youtube.com") || host.contains("youtube-nocookie.com") -> {
            pathParts.indexOf("embed").takeIf { it >= 0 }?.let { index ->
                pathParts.getOrNull(index + 1)
            }
        }
        host == "youtu.be" -> pathParts.firstOrNull()
        else -> null
    }?.filter { it.isLetterOrDigit() || it == '_' || it == '-' }
        ?.takeIf { it.isNotEmpty() }
        ?: return null
    return "https://img.youtube.com/vi/$videoID/0.jpg"
}

/**
 * Tries the URLs in order and returns the first body that is non-empty, within NASAAPODMaxBytes
 * and decodable. Otherwise it rethrows the last failure; an empty list throws the initial
 * IllegalArgumentException.
 */
private fun downloadNASAAPODImage(urls: List<String>): ByteArray {
    var lastError: Throwable = IllegalArgumentException("No APOD image URLs")
    urls.forEach { urlString ->
        try {
            val bytes = URL(urlString).readNASABytes("image/*;q=0.9,*/*;q=0.2")
            require(bytes.isNotEmpty()) { "Empty APOD image" }
            require(bytes.size <= NASAAPODMaxBytes) { "APOD image is too large" }
            require(BitmapFactory.decodeByteArray(bytes, 0, bytes.size) != null) {
                "APOD image cannot be decoded"
            }
            return bytes
        } catch (error: Throwable) {
            lastError = error
        }
    }
    throw lastError
}

/**
 * Metadata and HTML use a 2,000,000-byte cap and a 12-second read timeout, and are decoded as
 * UTF-8 whatever charset the server declares.
 */
private fun URL.readNASAString(accept: String): String =
    String(readNASABytes(accept, readTimeout = 12_000, maxBytes = 2_000_000), Charsets.UTF_8)

private fun URL.readNASABytes(
    accept: String,
    readTimeout: Int = 28_000,
    maxBytes: Int = NASAAPODMaxBytes,
): ByteArray {
    val connection = openConnection() as HttpURLConnection
    connection.connectTimeout = 12_000
    connection.readTimeout = readTimeout
    connection.requestMethod = "GET"
    connection.setRequestProperty("User-Agent", "PIG/1.0 (NASA APOD Theme Android)")
    connection.setRequestProperty("Accept", accept)
    connection.setRequestProperty("Cache-Control", "no-cache")
    return connection.useConnection {
        val status = it.responseCode
        // A non-2xx status throws IllegalStateException, so a 404 response surfaces as the error
        // summary "HTTP 404".
        if (status !in 200..299) error("HTTP $status")
        it.inputStream.use { input -> readBoundedNASAStream(input, maxBytes) }
    }
}

/**
 * disconnect() runs in finally, so the connection is released even when the status check or the
 * read throws.
 */
private inline fun <T> HttpURLConnection.useConnection(block: (HttpURLConnection) -> T): T = try {
    block(this)
} finally {
    disconnect()
}

/**
 * Any exception while decoding becomes null; a missing file returns null without trying to decode.
 */
private fun decodeNASAAPODFile(context: Context) = runCatching {
    val file = nasaAPODFile(context)
    if (!file.exists()) null else BitmapFactory.decodeFile(file.absolutePath)?.asImageBitmap()
}.getOrNull()

private fun nasaAPODFile(context: Context): File =
    File(File(context.cacheDir, "nasa-apod"), NASAAPODFileName)

private fun todayUTCString(): String = dateFormatter().format(Date())

/**
 * A fresh formatter per call avoids sharing SimpleDateFormat, which is not thread-safe; UTC keeps
 * the date string independent of the device time zone.
 */
private fun dateFormatter() = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply {
    timeZone = TimeZone.getTimeZone("UTC")
}

/**
 * Reads NASA_API_KEY from the manifest meta-data and trims it; a missing or blank value, or a
 * failed lookup, gives "DEMO_KEY".
 */
private fun nasaAPODAPIKey(context: Context): String {
    val metadata = runCatching {
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
    }.getOrNull()
    return metadata?.getString("NASA_API_KEY")?.trim()?.takeIf { it.isNotEmpty() } ?: "DEMO_KEY"
}

private fun String.urlEncoded(): String = URLEncoder.encode(this, "UTF-8")

/**
 * Uses the message when it isn't blank, otherwise the exception's simple class name.
 */
private fun Throwable.errorSummary(): String = message?.takeIf { it.isNotBlank() } ?: this::class.simpleName.orEmpty()

private const val NASAAPODFileName = "background-nasa-apod.jpg"
private const val NASAAPODLogTag = "PIG-NASA-APOD"
/**
 * Shared limit, in bytes, for accepted image downloads and for the default readNASABytes cap.
 */
private const val NASAAPODMaxBytes = 24_000_000
private const val NASAAPODPrefsName = "pig_nasa_apod"
