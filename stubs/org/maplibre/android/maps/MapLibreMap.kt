// Stand-in for MapLibre's MapLibreMap, for running under Robolectric: it renders nothing and
// records the style URL, markers and camera position the code asked for.
package org.maplibre.android.maps

import org.maplibre.android.annotations.MarkerOptions
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.camera.CameraUpdate

class MapLibreMap {
    val uiSettings = UiSettings()
    var styleURL: String? = null
        private set
    val markers = mutableListOf<MarkerOptions>()
    var cameraPosition: CameraPosition? = null
        private set

    /** The style counts as loaded at once, so the callback runs before this returns. */
    fun setStyle(url: String, callback: Style.OnStyleLoaded) {
        styleURL = url
        callback.onStyleLoaded(Style(url))
    }

    fun clear() = markers.clear()

    fun addMarker(options: MarkerOptions) { markers += options }

    fun animateCamera(update: CameraUpdate, durationMs: Int) {
        cameraPosition = update.cameraPosition
    }
}

class UiSettings {
    var isAttributionEnabled = true
    var isCompassEnabled = true
    var isLogoEnabled = true
    var isRotateGesturesEnabled = true
    var isScrollGesturesEnabled = true
    var isTiltGesturesEnabled = true
    var isZoomGesturesEnabled = true
}

class Style(val uri: String) {
    fun interface OnStyleLoaded {
        fun onStyleLoaded(style: Style)
    }
}
