/*
 * Draws full-screen theme backdrops: a live back-camera preview, an animated weather radar loop,
 * or a non-interactive map with a marker on the device's position. PlatformThemeBackdrop picks one
 * by theme. Each backdrop checks its permission up front, asks for it once when first composed,
 * and recomposes when the grant callback updates its state. The radar and map backdrops share the
 * location permission check and currentRadarLocation, which waits a bounded time for a fresh fix
 * and otherwise falls back to the newest cached one. resolveLocalRadarURL turns that location into
 * a station loop URL through the weather.gov points lookup.
 */
package com.galderix.pig

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.util.Log
import android.widget.ImageView
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume
import org.json.JSONObject
import org.maplibre.android.MapLibre
import org.maplibre.android.annotations.MarkerOptions
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import java.net.URL
import java.util.Locale

/**
 * The map centres on these coordinates whenever no device location can be obtained.
 */
private const val MapFallbackLatitude = 39.8283
private const val MapFallbackLongitude = -98.5795

/**
 * Zoom level applied on every recenter, including the fallback position.
 */
private const val MapDefaultZoom = 11.5

/**
 * One of the two style URLs is picked from isDark, and a change re-runs the style effect in
 * MapsBackdrop.
 */
private const val MapLibreLightStyleURL = "https://tiles.openfreemap.org/styles/positron"

private const val MapLibreDarkStyleURL = "https://tiles.openfreemap.org/styles/dark"

/**
 * Upper bound on waiting for a fresh fix. When it passes, the newest cached fix is returned, which
 * may be null.
 */
private const val RadarLocationTimeoutMillis = 8_000L

/**
 * Themes other than the three matched here compose nothing in this function.
 */
@Composable
fun PlatformThemeBackdrop(
    theme: PigBoardTheme,
    isDark: Boolean,
    recenterRequest: Int,
    modifier: Modifier,
) {
    when (theme) {
        PigBoardTheme.LiveRadar -> LiveRadarBackdrop(modifier)
        // A change to recenterRequest re-runs the map's marker effect, which moves the camera
        // again.
        PigBoardTheme.Maps -> MapsBackdrop(
            isDark = isDark,
            recenterRequest = recenterRequest,
            modifier = modifier,
        )
        PigBoardTheme.SeeThrough -> SeeThroughCameraBackdrop(modifier)
        else -> Unit
    }
}

@Composable
private fun SeeThroughCameraBackdrop(modifier: Modifier) {
    val context = LocalContext.current
    // Seeded from the current grant, so a user who has already allowed the camera is never
    // prompted. remember keeps the value across recompositions.
    var hasCameraPermission by remember {
        mutableStateOf(
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.CAMERA,
            ) == PackageManager.PERMISSION_GRANTED,
        )
    }
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { granted -> hasCameraPermission = granted }
    // Keyed on Unit, so the prompt runs once per entry into composition. A denial leaves the
    // message on screen with no retry from here.
    LaunchedEffect(Unit) {
        if (!hasCameraPermission) permissionLauncher.launch(Manifest.permission.CAMERA)
    }
    if (!hasCameraPermission) {
        Box(
            modifier = modifier.background(Color(0xFF183238)),
            contentAlignment = Alignment.Center,
        ) {
            Text("Camera access is needed for See Through.", color = Color.White)
        }
        // Returning early means the camera provider is never requested until permission is
        // granted.
        return
    }
    // If the context is not a LifecycleOwner, the preview is built but never bound, so no frames
    // appear.
    val lifecycleOwner = context as? LifecycleOwner
    val providerFuture = remember { ProcessCameraProvider.getInstance(context) }
    // Unbinding only when the future has completed avoids a blocking get() on the main thread.
    // runCatching swallows any failure from the provider.
    DisposableEffect(lifecycleOwner) {
        onDispose {
            if (providerFuture.isDone) {
                runCatching { providerFuture.get().unbindAll() }
            }
        }
    }
    AndroidView(
        modifier = modifier,
        factory = { viewContext ->
            PreviewView(viewContext).apply {
                scaleType = PreviewView.ScaleType.FILL_CENTER
                // Runs on the main executor once the provider is ready. unbindAll before binding
                // makes this preview replace any earlier use cases instead of adding to them.
                providerFuture.addListener(
                    {
                        val cameraProvider = providerFuture.get()
                        val preview = Preview.Builder().build().also {
                            it.setSurfaceProvider(surfaceProvider)
                        }
                        if (lifecycleOwner != null) {
                            cameraProvider.unbindAll()
                            cameraProvider.bindToLifecycle(
                                lifecycleOwner,
                                CameraSelector.DEFAULT_BACK_CAMERA,
                                preview,
                            )
                        }
                    },
                    ContextCompat.getMainExecutor(viewContext),
                )
            }
        },
    )
}

@Composable
private fun LiveRadarBackdrop(modifier: Modifier) {
    val context = LocalContext.current
    // The State object itself is kept, not just its value, so it can be handed to
    // loadRadarDrawable while the local delegate below reads and writes the same state.
    val hasLocationState = remember { mutableStateOf(context.hasRadarLocationPermission()) }
    var hasLocation by hasLocationState
    var radarDrawable by remember { mutableStateOf<Drawable?>(null) }
    var failed by remember { mutableStateOf(false) }
    // Location counts as granted if either coarse or fine is approved. A missing key compares as
    // not true, so it counts as denied.
    val locationPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { results ->
        hasLocation = results[Manifest.permission.ACCESS_COARSE_LOCATION] == true ||
            results[Manifest.permission.ACCESS_FINE_LOCATION] == true
    }

    LaunchedEffect(Unit) {
        if (!hasLocation) {
            locationPermissionLauncher.launch(
                arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                ),
            )
        }
    }

    // Keyed on hasLocation, so a grant arriving later cancels the running load and starts another.
    // Resetting both fields first removes the old loop and any error message while the new load
    // runs.
    LaunchedEffect(hasLocation) {
        failed = false
        radarDrawable = null
        radarDrawable = runCatching {
            withContext(Dispatchers.IO) {
                // Prefer the nearest station's loop, otherwise the national one.
                loadRadarDrawable(context, hasLocationState)
            }
        }.onFailure { throwable ->
            // A load cancelled by a newer run ends here, so it neither shows the error nor clears
            // the newer run's loop.
            ensureActive()
            Log.e("PIGLiveRadar", "Unable to load the NOAA radar loop.", throwable)
            failed = true
        }.getOrNull()
        (radarDrawable as? Animatable)?.start()
    }

    // Keying on the drawable stops the old animation whenever a new drawable replaces it or the
    // backdrop leaves composition.
    DisposableEffect(radarDrawable) {
        // The drawable of this effect's key is stopped, not the one that replaced it.
        val drawable = radarDrawable
        onDispose {
            (drawable as? Animatable)?.stop()
        }
    }

    Box(
        modifier = modifier.background(Color(0xFF07131F)),
        contentAlignment = Alignment.Center,
    ) {
        // The factory runs only once for this view. The update lambda puts in any later drawable
        // and restarts its animation on recomposition.
        radarDrawable?.let { drawable ->
            AndroidView(
                modifier = Modifier.matchParentSize(),
                factory = { androidContext ->
                    ImageView(androidContext).apply {
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        setImageDrawable(drawable)
                    }
                },
                update = { view ->
                    view.setImageDrawable(drawable)
                    (drawable as? Animatable)?.start()
                },
            )
        }
        // After a failure radarDrawable stays null, so only this message shows on the dark
        // background.
        if (failed) {
            Text("Live radar is temporarily unavailable.", color = Color.White)
        }
    }
}

@Composable
private fun MapsBackdrop(
    isDark: Boolean,
    recenterRequest: Int,
    modifier: Modifier,
) {
    val context = LocalContext.current
    // This grant state is separate from the radar backdrop's, so each backdrop tracks and prompts
    // on its own.
    var hasLocation by remember { mutableStateOf(context.hasRadarLocationPermission()) }
    var mapLibreMap by remember { mutableStateOf<MapLibreMap?>(null) }
    // Counts completed style loads. 0 means no style has finished yet, which the marker effect
    // treats as not ready.
    var appliedStyleRevision by remember { mutableStateOf(0) }
    val styleURL = if (isDark) MapLibreDarkStyleURL else MapLibreLightStyleURL
    // MapLibre.getInstance must run before a MapView is built. remember keeps one view for the
    // life of this composition, and onCreate(null) restores no saved state.
    val mapView = remember {
        MapLibre.getInstance(context)
        MapView(context).apply { onCreate(null) }
    }
    val locationPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { results ->
        hasLocation = results[Manifest.permission.ACCESS_COARSE_LOCATION] == true ||
            results[Manifest.permission.ACCESS_FINE_LOCATION] == true
    }

    // The map's lifecycle follows this composition rather than the activity. It starts and resumes
    // on entry, then pauses, stops and destroys on exit, in reverse order.
    DisposableEffect(mapView) {
        mapView.onStart()
        mapView.onResume()
        onDispose {
            mapView.onPause()
            mapView.onStop()
            mapView.onDestroy()
        }
    }

    AndroidView(
        modifier = modifier,
        factory = {
            mapView.apply {
                // All gestures are off, so the camera moves only through code. Publishing the map
                // into state triggers the style effect.
                getMapAsync { map ->
                    map.uiSettings.apply {
                        isAttributionEnabled = false
                        isCompassEnabled = false
                        isLogoEnabled = false
                        isRotateGesturesEnabled = false
                        isScrollGesturesEnabled = false
                        isTiltGesturesEnabled = false
                        isZoomGesturesEnabled = false
                    }
                    mapLibreMap = map
                }
            }
        },
    )

    // Re-runs when the map arrives or the theme flips. Each finished load bumps the revision,
    // which re-runs the marker effect so the marker is placed again after the style change.
    LaunchedEffect(mapLibreMap, styleURL) {
        mapLibreMap?.setStyle(styleURL) {
            appliedStyleRevision += 1
        }
    }

    LaunchedEffect(Unit) {
        if (!hasLocation) {
            locationPermissionLauncher.launch(
                arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                ),
            )
        }
    }

    // recenterRequest above 0 is read as a recenter having been asked for, so a missing permission
    // is requested again. That grant then changes hasLocation and re-runs this effect.
    LaunchedEffect(mapLibreMap, appliedStyleRevision, hasLocation, recenterRequest) {
        val map = mapLibreMap ?: return@LaunchedEffect
        // Wait until a style has loaded before placing the marker.
        if (appliedStyleRevision == 0) return@LaunchedEffect
        if (!hasLocation && recenterRequest > 0) {
            locationPermissionLauncher.launch(
                arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                ),
            )
        }
        // Without permission, or when no fix arrives, location stays null and the fallback
        // coordinates are used.
        val location = if (hasLocation) {
            withContext(Dispatchers.Main) { currentRadarLocation(context) }
        } else {
            null
        }
        val position = if (location != null) {
            LatLng(location.latitude, location.longitude)
        } else {
            LatLng(MapFallbackLatitude, MapFallbackLongitude)
        }
        // Clearing first leaves only the newest marker on the map.
        map.clear()
        map.addMarker(MarkerOptions().position(position))
        val cameraPosition = CameraPosition.Builder()
            .target(position)
            .zoom(MapDefaultZoom)
            .build()
        // The camera glides to the target over 650 milliseconds.
        map.animateCamera(
            CameraUpdateFactory.newCameraPosition(cameraPosition),
            650,
        )
    }
}

/**
 * Either coarse or fine permission alone is enough.
 */
private fun Context.hasRadarLocationPermission(): Boolean =
    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
        PackageManager.PERMISSION_GRANTED ||
        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
        PackageManager.PERMISSION_GRANTED

/**
 * Returns null when there is no location, the lookup fails, or the station value is missing or
 * malformed.
 */
internal suspend fun resolveLocalRadarURL(context: Context): URL? {
    val location = withContext(Dispatchers.Main) { currentRadarLocation(context) }
        ?: return null
    // Locale.US keeps a dot as the decimal separator on any device. For example, 47.60621 becomes
    // "47.6062".
    val latitude = String.format(Locale.US, "%.4f", location.latitude)
    val longitude = String.format(Locale.US, "%.4f", location.longitude)
    val pointURL = URL("https://api.weather.gov/points/$latitude,$longitude")
    // Both timeouts are 12 seconds. Network errors surface from getInputStream inside runCatching,
    // so they end in null.
    val connection = pointURL.openConnection().apply {
        connectTimeout = 12_000
        readTimeout = 12_000
        setRequestProperty("User-Agent", "PIG/1.0 (Live Radar Theme Lookup Android)")
        setRequestProperty("Accept", "application/geo+json, application/json")
    }
    return runCatching {
        val point = connection.getInputStream().use { stream ->
            JSONObject(String(stream.readBytes(), Charsets.UTF_8))
        }
        val stationIdentifier = point
            .optJSONObject("properties")
            ?.optString("radarStation")
            ?.trim()
            ?.uppercase(Locale.ROOT)
        // The trimmed, uppercased value must be 3 to 5 letters or digits. For example, " katx "
        // becomes "KATX" and passes, while an empty string fails and returns null.
        val safeStation = stationIdentifier?.takeIf { value -> value.matches(Regex("[A-Z0-9]{3,5}")) }
            ?: return@runCatching null
        URL("https://radar.weather.gov/ridge/standard/${safeStation}_loop.gif")
    }.getOrNull()
}

/**
 * The lint warning is suppressed because the permission is checked on the first line of the body.
 */
@SuppressLint("MissingPermission")
internal suspend fun currentRadarLocation(context: Context): Location? {
    if (!context.hasRadarLocationPermission()) return null
    val locationManager = context.getSystemService(LocationManager::class.java) ?: return null
    // Only enabled providers are kept, with GPS first, so GPS is tried for a fresh fix when it is
    // on. A provider whose check throws counts as disabled.
    val providers = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
        .filter { provider -> runCatching { locationManager.isProviderEnabled(provider) }.getOrDefault(false) }
    // The newest last-known fix across enabled providers, ranked by time. It is null when none is
    // cached.
    val cached = providers.mapNotNull { provider ->
        runCatching { locationManager.getLastKnownLocation(provider) }.getOrNull()
    }.maxByOrNull { location -> location.time }
    // With no enabled provider the list is empty, so cached is null and null is returned.
    val provider = providers.firstOrNull() ?: return cached

    // Zero minimum time and distance ask for the first fix as soon as possible. If the timeout
    // expires, the null result falls through to cached.
    return withTimeoutOrNull(RadarLocationTimeoutMillis) {
        suspendCancellableCoroutine<Location?> { continuation ->
            val listener = RadarLocationListener(locationManager, continuation)
            // Cancellation, including the timeout, unregisters the listener.
            continuation.invokeOnCancellation { locationManager.removeUpdates(listener) }
            runCatching {
                locationManager.requestLocationUpdates(
                    provider,
                    0L,
                    0f,
                    listener,
                    Looper.getMainLooper(),
                )
            }.onFailure {
                // If registration throws, the listener is removed and the cached fix is returned
                // at once instead of waiting out the timeout.
                locationManager.removeUpdates(listener)
                if (continuation.isActive) continuation.resume(cached)
            }
        }
    } ?: cached
}
