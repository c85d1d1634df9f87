/*
 * Holds one weather reading already formatted for display. It also carries the sunlight phase and
 * condition kind that weatherBackgroundPlate uses to pick art.
 */
package com.galderix.pig

/**
 * Most fields are display-ready strings. windSpeedMph, the nullable windDirectionDegrees and the
 * two enums carry raw values, and error is optional.
 */
data class WeatherThemeSnapshot(
    val locationName: String,
    val conditionDescription: String,
    val temperatureText: String,
    val highLowText: String,
    val windText: String,
    val windSpeedMph: Double,
    val windDirectionDegrees: Double?,
    val sunriseText: String,
    val sunsetText: String,
    val providerName: String,
    val isDaylight: Boolean,
    val sunlightPhase: WeatherThemeSunlightPhase,
    val conditionKind: WeatherThemeConditionKind,
    val fetchedAtText: String,
    val error: String = ""
) {
    companion object {
        /**
         * Every reading here is a dash placeholder. Its Rain condition makes
         * weatherBackgroundPlate return the storm plate.
         */
        val Preview = WeatherThemeSnapshot(
            locationName = "Joliet, IL",
            conditionDescription = "Current Weather",
            temperatureText = "--",
            highLowText = "H -- / L --",
            windText = "Wind --",
            windSpeedMph = 7.0,
            windDirectionDegrees = 180.0,
            sunriseText = "Sunrise --",
            sunsetText = "Sunset --",
            providerName = "Open-Meteo",
            isDaylight = true,
            sunlightPhase = WeatherThemeSunlightPhase.Day,
            conditionKind = WeatherThemeConditionKind.Rain,
            fetchedAtText = "Updating"
        )
    }
}
