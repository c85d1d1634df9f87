/*
 * Draws the weather part of the screen: a 54dp rounded canvas badge painted from a
 * WeatherThemeSnapshot's condition and daylight flag, and two one-line bold text metrics styled
 * from a PigPalette and PigFonts. The badge picks its shapes in two independent steps, first sun
 * or cloud, then precipitation marks, so a rainy or snowy condition gets both a cloud and marks
 * beneath it. The two text helpers share color, weight, font and ellipsis rules and differ only in
 * who controls layout and alignment.
 */
package com.galderix.pig

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

// Small sky icon: a sun on clear days, otherwise a cloud, plus rain streaks or snow dots.
@Composable
private fun WeatherIconBadge(
    weather: WeatherThemeSnapshot,
    palette: PigPalette
) {
    Canvas(
        modifier = Modifier
            .size(54.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(Color.White.copy(alpha = 0.10f))
    ) {
        // The anchor sits a little left of and above the middle, leaving room in the lower part of
        // the badge for the streaks or dots.
        val center = Offset(size.width * 0.48f, size.height * 0.42f)
        val cloud = Color.White.copy(alpha = 0.92f)
        // Storm, SevereStorm, Hail and Tornado mark their streaks or dots in yellow; every other
        // condition uses the palette's secondary text color.
        val accent = if (
            weather.conditionKind == WeatherThemeConditionKind.Storm ||
            weather.conditionKind == WeatherThemeConditionKind.SevereStorm ||
            weather.conditionKind == WeatherThemeConditionKind.Hail ||
            weather.conditionKind == WeatherThemeConditionKind.Tornado
        ) {
            Color(0xFFFFE36B)
        } else {
            palette.secondaryText
        }

        // Only a clear sky in daylight shows the sun; a clear night falls into the else branch and
        // draws a cloud instead.
        if (weather.conditionKind == WeatherThemeConditionKind.Clear && weather.isDaylight) {
            drawCircle(Color(0xFFFFE58A), radius = size.minDimension * 0.18f, center = center)
        } else {
            // The cloud is two overlapping circles on a rounded bar: the left puff is centered at
            // 0.36 of the width, the right at 0.52 and 0.05 of the height higher, and the bar
            // spans 0.20 to 0.78 across and 0.40 to 0.62 down.
            drawCircle(cloud, radius = size.minDimension * 0.17f, center = Offset(center.x - size.width * 0.12f, center.y))
            drawCircle(cloud, radius = size.minDimension * 0.21f, center = Offset(center.x + size.width * 0.04f, center.y - size.height * 0.05f))
            drawRoundRect(
                color = cloud,
                topLeft = Offset(size.width * 0.20f, size.height * 0.40f),
                size = Size(size.width * 0.58f, size.height * 0.22f),
                cornerRadius = CornerRadius(16f, 16f)
            )
        }

        // Runs after the sun or cloud in every case, and Clear and any unlisted kinds add nothing.
        when (weather.conditionKind) {
            WeatherThemeConditionKind.Rain,
            WeatherThemeConditionKind.Storm,
            WeatherThemeConditionKind.SevereStorm,
            WeatherThemeConditionKind.Tornado -> {
                // Three streaks at 0.30, 0.46 and 0.62 of the width, each slanting 0.05 of the
                // width to the left as it falls from 0.70 to 0.86 of the height.
                repeat(3) { index ->
                    val x = size.width * (0.30f + index * 0.16f)
                    drawLine(
                        color = accent,
                        start = Offset(x, size.height * 0.70f),
                        end = Offset(x - size.width * 0.05f, size.height * 0.86f),
                        strokeWidth = 3f,
                        cap = StrokeCap.Round
                    )
                }
            }

            WeatherThemeConditionKind.Snow,
            WeatherThemeConditionKind.Hail -> {
                repeat(3) { index ->
                    val x = size.width * (0.30f + index * 0.16f)
                    // Snow and Hail share these dots, but Hail takes the yellow accent while Snow
                    // uses the palette color.
                    drawCircle(accent, radius = 2.4f, center = Offset(x, size.height * 0.78f))
                }
            }

            else -> Unit
        }
    }
}

/**
 * The sidebar variant fills the available width and adds its own 4dp vertical padding, cutting
 * long text to one line with an ellipsis.
 */
@Composable
private fun WeatherSidebarMetric(
    text: String,
    palette: PigPalette,
    fonts: PigFonts
) {
    val textStyle = MaterialTheme.typography.bodyMedium

    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        color = palette.secondaryText,
        style = textStyle,
        fontWeight = FontWeight.Bold,
        fontFamily = fonts.settings,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}

/**
 * Unlike WeatherSidebarMetric, sizing, padding and alignment come entirely from the caller's
 * modifier and textAlign.
 */
@Composable
private fun WeatherMetric(
    text: String,
    palette: PigPalette,
    fonts: PigFonts,
    modifier: Modifier,
    textAlign: TextAlign
) {
    val textStyle = MaterialTheme.typography.bodyMedium

    Text(
        text = text,
        modifier = modifier,
        color = palette.secondaryText,
        style = textStyle,
        fontWeight = FontWeight.Bold,
        fontFamily = fonts.settings,
        textAlign = textAlign,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}
