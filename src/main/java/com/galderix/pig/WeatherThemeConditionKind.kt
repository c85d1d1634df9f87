package com.galderix.pig

/**
 * Ten weather conditions, grouped by weatherBackgroundPlate into background plates.
 */
enum class WeatherThemeConditionKind {
    Clear,
    Cloudy,
    Windy,
    Rain,
    Storm,
    SevereStorm,
    Hail,
    Tornado,
    Snow,
    Fog
}
