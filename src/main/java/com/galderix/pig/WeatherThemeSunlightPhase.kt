/*
 * Day, twilight or night: picks the background plate for mild conditions.
 */
package com.galderix.pig

enum class WeatherThemeSunlightPhase {
    Day,
    Twilight,
    Night
}
