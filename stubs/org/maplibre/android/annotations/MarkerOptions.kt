// Stand-in for MapLibre's MarkerOptions, for running under Robolectric: it keeps the position.
package org.maplibre.android.annotations

import org.maplibre.android.geometry.LatLng

class MarkerOptions {
    var position: LatLng? = null
        private set

    fun position(position: LatLng) = apply { this.position = position }
}
