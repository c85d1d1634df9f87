/*
 * Four time-of-day phases; artworkResource picks a separate drawable for each phase on seasonal
 * themes.
 */
package com.galderix.pig

internal enum class SeasonalBackgroundPhase {
    Morning,
    DaySunset,
    Night,
    Overnight
}
