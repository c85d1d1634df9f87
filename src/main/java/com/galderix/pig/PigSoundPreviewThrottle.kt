/*
 * Lets through at most one sound preview per 60 ms, measured on a monotonic clock that can be
 * injected.
 */
package com.galderix.pig

import kotlin.time.TimeSource

class PigSoundPreviewThrottle(
    private val elapsedMillis: () -> Long = TimeSource.Monotonic.markNow().let { origin ->
        { origin.elapsedNow().inWholeMilliseconds }
    },
) {
    private var lastPreview: Long? = null

    fun shouldPlay(): Boolean {
        val now = elapsedMillis()
        val previous = lastPreview
        // A rejected call leaves lastPreview unchanged, so with plays at 0 and 50, the one at 60
        // is allowed.
        if (previous != null && now - previous < MinimumIntervalMillis) return false
        lastPreview = now
        return true
    }
}

private const val MinimumIntervalMillis = 60L
