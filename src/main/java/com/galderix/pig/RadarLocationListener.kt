/*
 * Turns a single LocationManager fix into the result of a suspended coroutine: the first location
 * removes this listener and resumes the continuation.
 */
package com.galderix.pig

import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class RadarLocationListener(
    private val manager: LocationManager,
    private val continuation: CancellableContinuation<Location>
) : LocationListener {
    override fun onLocationChanged(location: Location) {
        manager.removeUpdates(this)
        // The isActive check skips a continuation that was cancelled or already resumed, since a
        // second resume would throw.
        if (continuation.isActive) continuation.resume(location)
    }

    @Deprecated("Deprecated in Android")
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) = Unit

    override fun onProviderEnabled(provider: String) = Unit

    override fun onProviderDisabled(provider: String) = Unit
}
