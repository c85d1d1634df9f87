package com.galderix.pig

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/** Refreshes the seasonal clock state with [currentPigClockTime] once a second. */
internal suspend fun seasonalClockTicker(seasonalClock: MutableState<PigClockTime?>) {
    // Runs until the calling coroutine is cancelled at the delay.
    while (true) {
        seasonalClock.value = currentPigClockTime()
        delay(1_000)
    }
}
