// Stand-in for MapLibre's LatLng, for running under Robolectric.
package org.maplibre.android.geometry

data class LatLng(val latitude: Double, val longitude: Double)
