/*
 * Supplies a Compose-observable weather snapshot for one fixed location, backed by a
 * SharedPreferences cache and the Open-Meteo forecast API. The composable seeds its state from the
 * cache at once and, while active, runs a refresh on the IO dispatcher. A refresh returns cached
 * values if the last successful fetch is under 15 minutes old. Otherwise it downloads the
 * forecast, turns the JSON into display strings and enum kinds, and writes every field plus a
 * timestamp back to the cache. On failure only the error text is stored, and the cached snapshot
 * is returned with that error attached.
 */
package com.galderix.pig

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import kotlin.math.roundToInt

/**
 * These coordinates go only into the request URL; the display name "Joliet, IL" is hardcoded
 * separately in the fetch and in the cache defaults, so changing location means editing both.
 */
private const val JolietLatitude = 41.5250
private const val JolietLongitude = -88.0817
private const val WeatherPrefsName = "pig_weather_theme"
/**
 * 15 × 60 × 1000 = 900,000 ms between network fetches.
 */
private const val WeatherCacheMillis = 15L * 60L * 1000L
private const val WeatherProviderName = "Open-Meteo"

@Composable
fun rememberWeatherThemeSnapshot(active: Boolean): WeatherThemeSnapshot {
    val context = LocalContext.current.applicationContext
    // Keyed on the application context, so the cache is read once when this enters composition,
    // not on every recomposition; the read runs on the calling thread.
    val snapshot = remember(context) { mutableStateOf(loadCachedWeatherSnapshot(context)) }
    // Changing active restarts the effect. Turning it false cancels a pending refresh, and its
    // result is not assigned because withContext checks for cancellation when it returns.
    LaunchedEffect(context, active) {
        if (active) {
            snapshot.value = withContext(Dispatchers.IO) { refreshWeatherSnapshot(context) }
        }
    }
    return snapshot.value
}

/**
 * Each string uses ifBlank, so a stored blank value gets the same placeholder as a missing key;
 * wind speed falls back to 7 mph and direction to null.
 */
private fun loadCachedWeatherSnapshot(context: Context): WeatherThemeSnapshot {
    val prefs = context.getSharedPreferences(WeatherPrefsName, Context.MODE_PRIVATE)
    return WeatherThemeSnapshot(
        locationName = prefs.getString("locationName", "").orEmpty().ifBlank { "Joliet, IL" },
        conditionDescription = prefs.getString("conditionDescription", "").orEmpty().ifBlank { "Current Weather" },
        temperatureText = prefs.getString("temperatureText", "").orEmpty().ifBlank { "--" },
        highLowText = prefs.getString("highLowText", "").orEmpty().ifBlank { "H -- / L --" },
        windText = prefs.getString("windText", "").orEmpty().ifBlank { "Wind --" },
        windSpeedMph = prefs.getFloat("windSpeedMph", 7f).toDouble(),
        windDirectionDegrees = prefs.getFloat("windDirectionDegrees", Float.NaN).takeUnless { it.isNaN() }?.toDouble(),
        sunriseText = prefs.getString("sunriseText", "").orEmpty().ifBlank { "Sunrise --" },
        sunsetText = prefs.getString("sunsetText", "").orEmpty().ifBlank { "Sunset --" },
        providerName = prefs.getString("providerName", "").orEmpty().ifBlank { WeatherProviderName },
        isDaylight = prefs.getBoolean("isDaylight", true),
        sunlightPhase = runCatching {
            // valueOf throws on an empty or unknown name; runCatching turns that into the fallback
            // below.
            WeatherThemeSunlightPhase.valueOf(prefs.getString("sunlightPhase", "").orEmpty())
        }.getOrElse {
            // This fallback can only yield Day or Night, never Twilight.
            if (prefs.getBoolean("isDaylight", true)) WeatherThemeSunlightPhase.Day else WeatherThemeSunlightPhase.Night
        },
        conditionKind = runCatching {
            // A missing or unrecognised stored kind falls back to Rain.
            WeatherThemeConditionKind.valueOf(prefs.getString("conditionKind", "").orEmpty())
        }.getOrDefault(WeatherThemeConditionKind.Rain),
        fetchedAtText = prefs.getString("fetchedAtText", "").orEmpty().ifBlank { "Updating" },
        error = prefs.getString("error", "").orEmpty(),
    )
}

private fun refreshWeatherSnapshot(context: Context): WeatherThemeSnapshot {
    val prefs = context.getSharedPreferences(WeatherPrefsName, Context.MODE_PRIVATE)
    // fetchedAtMillis is written only after a successful fetch, so a failure leaves the window
    // unchanged and the next call tries again; the default 0 makes the first call fetch.
    val lastFetchedAt = prefs.getLong("fetchedAtMillis", 0L)
    // Example: fetched 10 minutes ago gives 600,000 < 900,000, so the cache is returned without a
    // network call.
    if (System.currentTimeMillis() - lastFetchedAt < WeatherCacheMillis) {
        return loadCachedWeatherSnapshot(context)
    }

    // Network errors, HTTP errors from readWeatherString and JSON parsing errors all land in the
    // getOrElse branch.
    return runCatching {
        val snapshot = fetchOpenMeteoWeatherSnapshot()
        // The error key is cleared together with the new values; apply() writes asynchronously.
        prefs.edit()
            .putString("locationName", snapshot.locationName)
            .putString("conditionDescription", snapshot.conditionDescription)
            .putString("temperatureText", snapshot.temperatureText)
            .putString("highLowText", snapshot.highLowText)
            .putString("windText", snapshot.windText)
            .putFloat("windSpeedMph", snapshot.windSpeedMph.toFloat())
            .putFloat("windDirectionDegrees", snapshot.windDirectionDegrees?.toFloat() ?: Float.NaN)
            .putString("sunriseText", snapshot.sunriseText)
            .putString("sunsetText", snapshot.sunsetText)
            .putString("providerName", snapshot.providerName)
            .putBoolean("isDaylight", snapshot.isDaylight)
            .putString("sunlightPhase", snapshot.sunlightPhase.name)
            .putString("conditionKind", snapshot.conditionKind.name)
            .putString("fetchedAtText", snapshot.fetchedAtText)
            .putString("error", "")
            .putLong("fetchedAtMillis", System.currentTimeMillis())
            .apply()
        snapshot
    }.getOrElse { failure ->
        prefs.edit().putString("error", failure.errorSummary()).apply()
        // The error is attached to whatever was last cached, so stale values stay visible
        // alongside it.
        loadCachedWeatherSnapshot(context).copy(error = failure.errorSummary())
    }
}

private fun fetchOpenMeteoWeatherSnapshot(): WeatherThemeSnapshot {
    val location = "Joliet, IL"
    val url = URL(
        "https://api.open-meteo.com/v1/forecast" +
            "?latitude=$JolietLatitude&longitude=$JolietLongitude" +
            "&current=temperature_2m,weather_code,wind_speed_10m,wind_direction_10m,is_day" +
            "&daily=temperature_2m_max,temperature_2m_min,sunrise,sunset" +
            "&temperature_unit=fahrenheit&wind_speed_unit=mph&timezone=auto&forecast_days=1",
    )
    // getJSONObject throws if current or daily is absent, failing the whole refresh; the opt*
    // reads below use defaults instead.
    val root = JSONObject(readWeatherString(url))
    val current = root.getJSONObject("current")
    val daily = root.getJSONObject("daily")
    // A missing code defaults to 3, which reads as "Cloudy" and maps to Cloudy or Windy.
    val code = current.optInt("weather_code", 3)
    val temperature = current.optDouble("temperature_2m", Double.NaN)
    // A missing speed becomes 0.0, which never counts as windy.
    val windSpeed = current.optDouble("wind_speed_10m", 0.0)
    val windDirection = current.optDouble("wind_direction_10m", Double.NaN).takeUnless { it.isNaN() }
    // forecast_days=1 means index 0 is the only daily entry; a missing array gives NaN and
    // displays "--".
    val high = daily.optJSONArray("temperature_2m_max")?.optDouble(0, Double.NaN) ?: Double.NaN
    val low = daily.optJSONArray("temperature_2m_min")?.optDouble(0, Double.NaN) ?: Double.NaN
    val sunrise = daily.optJSONArray("sunrise")?.optString(0).orEmpty()
    val sunset = daily.optJSONArray("sunset")?.optString(0).orEmpty()
    // A missing is_day is treated as daytime.
    val isDaylight = current.optInt("is_day", 1) == 1

    return WeatherThemeSnapshot(
        locationName = location,
        conditionDescription = weatherCodeDescription(code),
        temperatureText = weatherDegrees(temperature),
        highLowText = "H ${weatherDegrees(high)} / L ${weatherDegrees(low)}",
        windText = "Wind ${windCompass(windDirection)} ${windSpeed.roundToInt()} mph",
        windSpeedMph = windSpeed,
        windDirectionDegrees = windDirection,
        sunriseText = "Sunrise ${sunEventTime(sunrise)}",
        sunsetText = "Sunset ${sunEventTime(sunset)}",
        providerName = WeatherProviderName,
        isDaylight = isDaylight,
        sunlightPhase = weatherSunlightPhase(
            currentTime = current.optString("time"),
            sunrise = sunrise,
            sunset = sunset,
            isDaylight = isDaylight,
        ),
        conditionKind = weatherCodeKind(code, windSpeed),
        fetchedAtText = "Updated just now",
    )
}

private fun readWeatherString(url: URL): String {
    val connection = (url.openConnection() as HttpURLConnection).apply {
        connectTimeout = 16_000
        readTimeout = 20_000
        requestMethod = "GET"
        setRequestProperty("User-Agent", "PIG/1.0 (Weather Board Theme Android)")
        setRequestProperty("Accept", "application/json")
    }
    return try {
        // Reading responseCode performs the request; a non-2xx status throws with a message such
        // as "HTTP 503", which becomes the stored error text.
        val status = connection.responseCode
        if (status !in 200..299) {
            throw IllegalStateException("HTTP $status")
        }
        connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    } finally {
        // Runs after success or failure, releasing the connection.
        connection.disconnect()
    }
}

private fun weatherCodeKind(code: Int, windSpeedMph: Double): WeatherThemeConditionKind {
    // The 25 mph threshold only overrides the clear and cloud codes: code 2 at 30 mph gives Windy,
    // while code 61 at 30 mph stays Rain.
    val windy = windSpeedMph >= 25.0
    return when (code) {
        0 -> if (windy) WeatherThemeConditionKind.Windy else WeatherThemeConditionKind.Clear
        1, 2, 3 -> if (windy) WeatherThemeConditionKind.Windy else WeatherThemeConditionKind.Cloudy
        45, 48 -> WeatherThemeConditionKind.Fog
        51, 53, 55, 56, 57, 61, 63, 65, 66, 67, 80, 81, 82 -> WeatherThemeConditionKind.Rain
        71, 73, 75, 77, 85, 86 -> WeatherThemeConditionKind.Snow
        95 -> WeatherThemeConditionKind.Storm
        96 -> WeatherThemeConditionKind.Hail
        99 -> WeatherThemeConditionKind.SevereStorm
        else -> WeatherThemeConditionKind.Cloudy
    }
}

private fun weatherCodeDescription(code: Int): String = when (code) {
    0 -> "Clear"
    1 -> "Mainly Clear"
    2 -> "Partly Cloudy"
    3 -> "Cloudy"
    45, 48 -> "Fog"
    // Drizzle gets its own text here but shares the Rain kind, and codes 96 and 99 read
    // "Thunderstorm" while mapping to Hail and SevereStorm.
    51, 53, 55, 56, 57 -> "Drizzle"
    61, 63, 65, 66, 67, 80, 81, 82 -> "Rain"
    71, 73, 75, 77, 85, 86 -> "Snow"
    95, 96, 99 -> "Thunderstorm"
    else -> "Current Weather"
}

/**
 * NaN, used for any missing temperature, shows "--"; otherwise the value is rounded, so 72.5
 * becomes "73°".
 */
private fun weatherDegrees(value: Double): String =
    if (value.isNaN()) "--" else "${value.roundToInt()}${'\u00B0'}"

private fun windCompass(direction: Double?): String {
    if (direction == null || direction.isNaN()) return "--"
    val labels = listOf("N", "NE", "E", "SE", "S", "SW", "W", "NW")
    // Adding 22.5 centres each 45-degree sector: 350 gives 372.5 / 45 = 8, and 8 % 8 = 0, so N;
    // 100 gives 2, so E. For negative input, -100 gives -1 from %, which coerceIn raises to 0.
    val index = (((direction + 22.5) / 45.0).toInt() % labels.size).coerceIn(0, labels.lastIndex)
    return labels[index]
}

private fun sunEventTime(value: String): String {
    // Takes the HH:MM after "T"; a value with no "T" or too few characters shows "--".
    val time = value.substringAfter("T", "").takeIf { it.length >= 5 }?.substring(0, 5) ?: return "--"
    val hour = time.substringBefore(":").toIntOrNull() ?: return "--"
    val minute = time.substringAfter(":").toIntOrNull() ?: return "--"
    // Converts to 12-hour time: 17:48 becomes 5:48 PM, and 00:10 becomes 12:10 AM because hour 0
    // maps to 12.
    val displayHour = ((hour % 12).let { if (it == 0) 12 else it })
    val suffix = if (hour >= 12) "PM" else "AM"
    return String.format(Locale.US, "%d:%02d %s", displayHour, minute, suffix)
}

private fun weatherSunlightPhase(
    currentTime: String,
    sunrise: String,
    sunset: String,
    isDaylight: Boolean,
): WeatherThemeSunlightPhase {
    val currentMinutes = isoLocalMinutes(currentTime)
    val sunriseMinutes = isoLocalMinutes(sunrise)
    val sunsetMinutes = isoLocalMinutes(sunset)
    // If any of the three times fails to parse, Twilight is skipped and only is_day decides.
    if (currentMinutes != null && sunriseMinutes != null && sunsetMinutes != null) {
        // Twilight covers 45 minutes either side of sunrise and sunset.
        val nearSunrise = currentMinutes in (sunriseMinutes - 45)..(sunriseMinutes + 45)
        // Example: sunset 20:30 is 1230 minutes, so 19:50 (1190) falls in 1185..1275 and gives
        // Twilight. The ranges are plain minute counts and do not wrap past midnight.
        val nearSunset = currentMinutes in (sunsetMinutes - 45)..(sunsetMinutes + 45)
        if (nearSunrise || nearSunset) return WeatherThemeSunlightPhase.Twilight
    }
    return if (isDaylight) WeatherThemeSunlightPhase.Day else WeatherThemeSunlightPhase.Night
}

/**
 * Uses the same HH:MM extraction as sunEventTime and converts it to minutes since midnight, so
 * 05:21 gives 321.
 */
private fun isoLocalMinutes(value: String): Int? {
    val time = value.substringAfter("T", "").takeIf { it.length >= 5 }?.substring(0, 5) ?: return null
    val hour = time.substringBefore(":").toIntOrNull() ?: return null
    val minute = time.substringAfter(":").toIntOrNull() ?: return null
    return hour * 60 + minute
}

/**
 * Falls back to the class's simple name when the message is null or blank.
 */
private fun Throwable.errorSummary(): String =
    message?.takeIf { it.isNotBlank() } ?: this::class.simpleName.orEmpty()
