// Stand-in for MapLibre's MapView, for running under Robolectric: a plain FrameLayout that draws
// nothing, records its lifecycle calls and hands out one MapLibreMap.
package org.maplibre.android.maps

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout

class MapView(context: Context) : FrameLayout(context) {
    /** The map handed to getMapAsync callbacks. */
    val map = MapLibreMap()

    /** Lifecycle calls in the order the code made them, e.g. "onCreate", "onStart". */
    val lifecycleCalls = mutableListOf<String>()

    fun onCreate(savedInstanceState: Bundle?) { lifecycleCalls += "onCreate" }
    fun onStart() { lifecycleCalls += "onStart" }
    fun onResume() { lifecycleCalls += "onResume" }
    fun onPause() { lifecycleCalls += "onPause" }
    fun onStop() { lifecycleCalls += "onStop" }
    fun onDestroy() { lifecycleCalls += "onDestroy" }

    /** The map is ready at once here. */
    fun getMapAsync(callback: OnMapReadyCallback) = callback.onMapReady(map)
}

fun interface OnMapReadyCallback {
    fun onMapReady(map: MapLibreMap)
}
