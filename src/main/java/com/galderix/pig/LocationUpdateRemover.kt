/*
 * Completion handler that unregisters the radar location listener from its LocationManager,
 * whatever the cause.
 */
package com.galderix.pig

import android.location.LocationManager

private class LocationUpdateRemover(
    private val manager: LocationManager,
    private val listener: RadarLocationListener
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        manager.removeUpdates(listener)
    }
}
