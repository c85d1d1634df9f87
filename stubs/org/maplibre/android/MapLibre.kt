// Stand-in for MapLibre's MapLibre entry point, so the Maps backdrop compiles and runs under
// Robolectric, where MapLibre's native renderer cannot load. It only hands out one instance.
package org.maplibre.android

import android.content.Context

class MapLibre private constructor() {
    companion object {
        private var instance: MapLibre? = null

        @JvmStatic
        fun getInstance(context: Context): MapLibre =
            instance ?: MapLibre().also { instance = it }
    }
}
