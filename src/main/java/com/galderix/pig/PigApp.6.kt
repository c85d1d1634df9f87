/*
 * Draws the full-screen backdrop behind the game board, picking one source in priority order: a
 * stock background the user chose, a custom photo, the weather plate, the NASA picture-of-the-day
 * bitmap, or theme artwork, with a canvas-drawn backdrop when none of these exists. Map, radar and
 * see-through themes hand drawing to a platform backdrop instead. A clock refreshed each minute
 * feeds the seasonal artwork and the New Year's overlay. Infinite transitions animate the aquarium
 * and aura looks, and device tilt shifts image layers. Shading and seasonal overlays are drawn
 * last so they sit on top.
 */
package com.galderix.pig

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import org.jetbrains.compose.resources.painterResource

// Backdrop content for the game theme: picks the artwork, runs the seasonal and
// animated backgrounds, and draws the overlays.
@Composable
private fun BoxWithConstraintsScope.GameThemeBackdropContent(
    theme: PigBoardTheme,
    selectedBackground: PigBackground?,
    selectedCustomPhotoURI: String?,
    weather: WeatherThemeSnapshot,
    palette: PigPalette,
    nasaAPODBackground: NASAAPODBackground,
    mapsRecenterRequest: Int
) {
    // Compares the dp bounds of the surrounding box; the result steers both the artwork choice and
    // the Chicago rotation.
    val isLandscape = maxWidth > maxHeight
    // Keyed on theme like the effect below, so a theme change both resets the clock and restarts
    // the refresh loop.
    var seasonalClock by remember(theme) { mutableStateOf(currentPigClockTime()) }
    // Keeps the seasonal clock current while the theme is shown.
    LaunchedEffect(theme) {
        while (true) {
            // Only the hour is read for the seasonal phase, so a phase change can show up to a
            // minute late; the loop ends when the effect is cancelled.
            delay(60_000L)
            seasonalClock = currentPigClockTime()
        }
    }
    val seasonalPhase = seasonalBackgroundPhase(seasonalClock.hour)
    // Branch order is the priority: a stock choice beats a custom photo, and a custom photo yields
    // null artwork so the photo branch further down draws it.
    val artwork = when {
        selectedBackground != null -> selectedBackground.resource
        selectedCustomPhotoURI != null -> null
        theme == PigBoardTheme.Weather -> weatherBackgroundPlate(weather)
        else -> artworkResource(theme, palette.isDark, isLandscape, seasonalPhase)
    }
    // The bitmap may still be null, for example before it is loaded; then the canvas fallback
    // draws instead.
    val nasaBitmap = if (
        selectedBackground == null &&
        selectedCustomPhotoURI == null &&
        theme == PigBoardTheme.NASAAPOD
    ) nasaAPODBackground.bitmap else null

    // Tilt motion is only tracked when an image layer exists; canvas-drawn backdrops stay still.
    val parallax = rememberBackgroundParallaxMotion(
        artwork != null || nasaBitmap != null || selectedCustomPhotoURI != null
    )
    val animateAquariumBackdrop =
        selectedBackground == null && selectedCustomPhotoURI == null && theme == PigBoardTheme.Aquarium
    // The transition exists in composition only while this flag holds, so leaving the aquarium
    // theme drops it and progress falls back to 0.
    val aquariumBubbleProgress = if (animateAquariumBackdrop) {
        val transition = rememberInfiniteTransition(label = "aquarium-bubbles")
        val progress by transition.animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 12_000, easing = LinearEasing),
                repeatMode = RepeatMode.Restart
            ),
            label = "aquarium-bubble-progress"
        )
        progress
    } else {
        0f
    }
    val animateAuraBackdrop =
        selectedBackground == null &&
            selectedCustomPhotoURI == null &&
            (theme == PigBoardTheme.Aura || theme == PigBoardTheme.Arcade || theme == PigBoardTheme.USA)
    // One 25.6 s linear cycle serves Aura, Arcade and USA; the value reaches drawing only through
    // the canvas fallback.
    val auraAnimationProgress = if (animateAuraBackdrop) {
        val transition = rememberInfiniteTransition(label = "aura-gradient")
        val progress by transition.animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 25_600, easing = LinearEasing),
                repeatMode = RepeatMode.Restart
            ),
            label = "aura-gradient-progress"
        )
        progress
    } else {
        0f
    }
    val density = LocalDensity.current
    // Roll and pitch scale this distance; a roll of 0.5 at density 2 gives 16 dp × 2 × 0.5 = 16 px
    // of shift.
    val parallaxIntensityPx = with(density) { 16.dp.toPx() }
    val imageModifier = Modifier
        .fillMaxSize()
        .graphicsLayer {
            // Enlarging by 5% while tilting pushes the edges outward, e.g. a 1080 px wide layer
            // gains 27 px on each side to absorb the shift.
            val scale = if (parallax.isActive) 1.05f else 1f
            scaleX = scale
            scaleY = scale
            translationX = parallax.normalizedRoll * parallaxIntensityPx
            translationY = parallax.normalizedPitch * parallaxIntensityPx
        }

    // This test and the next are exact opposites, so exactly one of the platform backdrop or the
    // image/canvas path is drawn.
    if (theme == PigBoardTheme.SeeThrough || theme == PigBoardTheme.LiveRadar || isMapBackedTheme(theme)) {
        PlatformThemeBackdrop(
            theme,
            palette.isDark,
            mapsRecenterRequest,
            Modifier.fillMaxSize()
        )
    }
    if (theme != PigBoardTheme.SeeThrough && theme != PigBoardTheme.LiveRadar && !isMapBackedTheme(theme)) {
        if (selectedCustomPhotoURI != null) {
            // Takes the shared image modifier, so a custom photo also gets the tilt shift and
            // scale.
            PlatformCustomPhotoBackdrop(selectedCustomPhotoURI, imageModifier)
        } else if (artwork == null) {
            if (nasaBitmap != null) {
                Image(
                    bitmap = nasaBitmap,
                    contentDescription = null,
                    modifier = imageModifier,
                    contentScale = ContentScale.Crop
                )
            } else {
                Canvas(modifier = Modifier.fillMaxSize()) {
                    drawThemeBackdrop(this, theme, palette, weather, auraAnimationProgress)
                }
            }
        } else {
            // Only the theme's own Chicago art rotates; a stock background chosen under that theme
            // does not.
            val isRotatedChicagoBackdrop =
                selectedBackground == null && theme == PigBoardTheme.Chicago && isLandscape
            // Eases between 0 and 90 degrees over 420 ms whenever the orientation flips.
            val chicagoRotation by animateFloatAsState(
                targetValue = if (isRotatedChicagoBackdrop) 90f else 0f,
                animationSpec = tween(durationMillis = 420),
                label = "chicago-orientation"
            )
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Image(
                    painter = painterResource(artwork),
                    contentDescription = null,
                    modifier = if (isRotatedChicagoBackdrop) {
                        // Landscape Chicago art is laid out with swapped bounds and turned upright.
                        Modifier
                            .width(maxHeight)
                            .height(maxWidth)
                            .graphicsLayer {
                                val scale = if (parallax.isActive) 1.05f else 1f
                                scaleX = scale
                                scaleY = scale
                                translationX = parallax.normalizedRoll * parallaxIntensityPx
                                translationY = parallax.normalizedPitch * parallaxIntensityPx
                                rotationZ = chicagoRotation
                            }
                    } else {
                        // Still applies the rotation so the turn back to 0 animates after
                        // switching to portrait; for other themes it stays 0.
                        imageModifier.graphicsLayer {
                            rotationZ = chicagoRotation
                        }
                    },
                    alignment = if (selectedBackground == null && theme == PigBoardTheme.Aquarium) {
                        Alignment.BottomCenter
                    } else {
                        Alignment.Center
                    },
                    contentScale = ContentScale.Crop
                )
            }
        }
    }

    // The canvas layers and shading go only over image layers; the gradient darkens top and
    // bottom, e.g. 0.16 and 0.28 alpha in dark mode versus 0.04 and 0.12 in light.
    if (artwork != null || nasaBitmap != null || selectedCustomPhotoURI != null) {
        Canvas(modifier = Modifier.fillMaxSize()) {
            // Weather and aquarium effects appear only over the theme's own art, never over a
            // user's choice.
            if (theme == PigBoardTheme.Weather && selectedBackground == null && selectedCustomPhotoURI == null) {
                drawWeatherBackdrop(this, weather, palette)
            }
            if (theme == PigBoardTheme.Aquarium && selectedBackground == null && selectedCustomPhotoURI == null) {
                drawAquariumBackdrop(this, palette, aquariumBubbleProgress)
            }
            drawRect(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        Color.Black.copy(alpha = if (palette.isDark) 0.16f else 0.04f),
                        Color.Transparent,
                        Color.Black.copy(alpha = if (palette.isDark) 0.28f else 0.12f)
                    )
                )
            )
        }
    }
    // Uses the same minute-refreshed clock as the seasonal phase.
    if (theme == PigBoardTheme.NewYearsEve && selectedBackground == null && selectedCustomPhotoURI == null) {
        NewYearsClockTowerOverlay(seasonalClock)
    }
    // Unlike the other overlays, the leaves show even over a stock background or custom photo.
    if (theme == PigBoardTheme.FallHolidays) {
        SeasonalLeafOverlay()
    }
}
