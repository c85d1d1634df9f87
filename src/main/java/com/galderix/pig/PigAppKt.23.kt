/*
 * Paints full-canvas backdrops onto a Compose DrawScope, with every position and size taken from
 * the scope's current size so the backdrop fills the area being drawn. The arcade and USA variants
 * take a progress value that drives their motion: a sine pulse on the arcade glows and a repeating
 * phase for each firework. Redrawing with a changing progress therefore animates them. The USA
 * variant also chooses its alphas from palette.isDark(), while the seasonal variant only sweeps a
 * caller-supplied color list diagonally.
 */
package com.galderix.pig

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

private fun DrawScope.drawArcadeBackdrop(palette: PigPalette, progress: Float) {
    val top = Color(0xFF03040A)
    val mid = Color(0xFF161126)
    val bottom = Color(0xFF280C1F)
    drawRect(
        Brush.linearGradient(
            colors = listOf(top, mid, bottom, top),
            start = Offset.Zero,
            end = Offset(size.width, size.height),
        ),
    )

    // One full sine cycle per unit of progress keeps the pulse between 0.10 and 1.00, so progress
    // 0.25 gives 1.0 and 0.75 gives 0.10, and the glows never vanish completely.
    val pulse = sin(progress * PI.toFloat() * 2f) * 0.45f + 0.55f
    val glows = listOf(
        Color(0xFFFF2EAD) to Offset(size.width * 0.24f, size.height * 0.24f),
        Color(0xFF26E6FF) to Offset(size.width * 0.76f, size.height * 0.36f),
        Color(0xFFFFC738) to Offset(size.width * 0.46f, size.height * 0.76f),
    )
    // Each circle (0.7 of the larger side) is drawn wider than its gradient radius (0.42), so the
    // outer band takes the transparent end color and fades out with no hard edge.
    glows.forEach { (color, center) ->
        drawCircle(
            brush = Brush.radialGradient(
                listOf(
                    color.copy(alpha = pulse * 0.26f),
                    color.copy(alpha = 0.08f),
                    Color.Transparent,
                ),
                center = center,
                radius = size.maxDimension * 0.42f,
            ),
            radius = size.maxDimension * 0.7f,
            center = center,
        )
    }

    // Bands 2.4 px tall repeat every 7 px, leaving 4.6 px gaps, and the last band may be cut off
    // at the bottom edge.
    val scanlineGap = 7f
    var y = 0f
    while (y < size.height) {
        drawRect(
            Color.Black.copy(alpha = 0.20f),
            topLeft = Offset(0f, y),
            size = Size(size.width, 2.4f),
        )
        y += scanlineGap
    }

    // Lines fall at 10%, 23% and so on up to 88% of the width, since 0.10 + 6 × 0.13 = 0.88.
    repeat(7) { index ->
        val x = size.width * (0.10f + index * 0.13f)
        drawLine(
            color = Color(0xFF26E6FF).copy(alpha = 0.18f),
            start = Offset(x, 0f),
            end = Offset(x, size.height),
            strokeWidth = 1.2f,
        )
    }
}

private fun DrawScope.drawUSABackdrop(palette: PigPalette, progress: Float) {
    val stripeHeight = size.height / 13f
    repeat(13) { index ->
        val color = if (index % 2 == 0) {
            Color(0xFFB22234).copy(alpha = if (palette.isDark()) 0.76f else 0.90f)
        } else {
            Color(0xFFF7F7F4).copy(alpha = if (palette.isDark()) 0.70f else 0.94f)
        }
        // Each stripe is 1 px taller than its slot and overlaps the next one, so no seam shows
        // between stripes.
        drawRect(
            color = color,
            topLeft = Offset(0f, index * stripeHeight),
            size = Size(size.width, stripeHeight + 1f),
        )
    }

    // Landscape canvases get a narrower canton, 40% of the width instead of 52%, and its height
    // always spans seven stripes.
    val unionWidth = if (size.width > size.height) size.width * 0.40f else size.width * 0.52f
    val unionHeight = stripeHeight * 7f
    drawRect(
        color = Color(0xFF11225A).copy(alpha = if (palette.isDark()) 0.92f else 0.96f),
        topLeft = Offset.Zero,
        size = Size(unionWidth, unionHeight),
    )

    // The 30 stars form a 6-by-5 grid, so index 13 lands at column 1 and row 2, which is x = 0.27
    // and y = 0.48 of the canton.
    repeat(30) { index ->
        val column = index % 6
        val row = index / 6
        drawCircle(
            color = Color.White.copy(alpha = 0.82f),
            radius = size.minDimension * 0.008f,
            center = Offset(
                x = unionWidth * (0.12f + column * 0.15f),
                y = unionHeight * (0.16f + row * 0.16f),
            ),
        )
    }

    val fireworkColors = listOf(
        Color(0xFFFFD166),
        Color(0xFF57C7FF),
        Color(0xFFFF5A7A),
        Color.White,
    )
    repeat(8) { burst ->
        val burstPhase = ((progress + seededUnit(burst, 126.4f)) % 1f + 1f) % 1f
        val center = Offset(
            x = size.width * (0.22f + seededUnit(burst, 127.8f) * 0.68f),
            y = size.height * (0.16f + seededUnit(burst, 128.9f) * 0.56f),
        )
        // As the phase runs from 0 to 1, the burst grows from 3% to 15% of the smaller side while
        // its alpha falls from 0.72 to 0; at phase 0.5 it sits at 9% and 0.36.
        val radius = size.minDimension * (0.03f + burstPhase * 0.12f)
        val alpha = (1f - burstPhase).coerceIn(0f, 1f) * 0.72f
        repeat(10) { spark ->
            val angle = spark / 10f * 2f * PI.toFloat()
            drawLine(
                color = fireworkColors[(burst + spark) % fireworkColors.size].copy(alpha = alpha),
                start = center,
                end = Offset(
                    x = center.x + cos(angle) * radius,
                    y = center.y + sin(angle) * radius,
                ),
                strokeWidth = 2f,
                cap = StrokeCap.Round,
            )
        }
    }

    // A final overlay darkens the canvas toward the bottom, more strongly in dark palettes.
    drawRect(
        Brush.verticalGradient(
            listOf(
                Color.Transparent,
                Color.Black.copy(alpha = if (palette.isDark()) 0.36f else 0.14f),
            ),
        ),
    )
}

private fun DrawScope.drawSeasonalGradient(colors: List<Color>) {
    drawRect(
        Brush.linearGradient(
            colors = colors,
            start = Offset(0f, 0f),
            end = Offset(size.width, size.height),
        ),
    )
}
