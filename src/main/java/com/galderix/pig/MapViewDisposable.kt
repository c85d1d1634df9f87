/*
 * Compose effect cleanup that takes a MapView through pause, stop and destroy, in that order.
 */
package com.galderix.pig

import androidx.compose.runtime.DisposableEffectResult
import org.maplibre.android.maps.MapView

internal class MapViewDisposable(private val mapView: MapView) : DisposableEffectResult {
    override fun dispose() {
        mapView.onPause()
        mapView.onStop()
        mapView.onDestroy()
    }
}
