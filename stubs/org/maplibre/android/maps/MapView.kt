// Stand-in for MapLibre's MapView, for running under Robolectric: a plain FrameLayout that draws
// nothing, takes its lifecycle calls and hands out one MapLibreMap.
package org.maplibre.android.maps

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout

class MapView(context: Context) : FrameLayout(context) {
    /** The map handed to getMapAsync callbacks. */
    val map = MapLibreMap()

    fun onCreate(savedInstanceState: Bundle?) {}
    fun onStart() {}
    fun onResume() {}
    fun onPause() {}
    fun onStop() {}
    fun onDestroy() {}

    /** The map is ready at once here. */
    fun getMapAsync(callback: OnMapReadyCallback) = callback.onMapReady(map)
}

fun interface OnMapReadyCallback {
    fun onMapReady(map: MapLibreMap)
}
