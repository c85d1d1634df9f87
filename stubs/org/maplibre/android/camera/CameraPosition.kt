// Stand-in for MapLibre's camera classes (CameraPosition, CameraUpdate, CameraUpdateFactory), for
// running under Robolectric: plain values that tests can read back.
package org.maplibre.android.camera

import org.maplibre.android.geometry.LatLng

class CameraPosition(val target: LatLng?, val zoom: Double) {
    class Builder {
        private var target: LatLng? = null
        private var zoom = 0.0

        fun target(location: LatLng) = apply { target = location }
        fun zoom(zoom: Double) = apply { this.zoom = zoom }
        fun build() = CameraPosition(target, zoom)
    }
}

class CameraUpdate(val cameraPosition: CameraPosition)

object CameraUpdateFactory {
    @JvmStatic
    fun newCameraPosition(cameraPosition: CameraPosition) = CameraUpdate(cameraPosition)
}
