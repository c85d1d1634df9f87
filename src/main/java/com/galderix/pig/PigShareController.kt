package com.galderix.pig

/**
 * Receives text to share; delivery is left to each implementation.
 */
interface PigShareController {
    fun share(text: String)
}
