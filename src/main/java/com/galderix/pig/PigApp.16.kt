/*
 * Paints decorative layers on a Compose canvas: an aquarium backdrop of a tinted gradient, rising
 * and swaying bubbles and slanted light streaks, and a plus-shaped dot made of square-capped
 * lines. Both take their colours from PigPalette, and the backdrop moves only as the caller
 * changes bubbleProgress.
 */
package com.galderix.pig

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import kotlin.math.PI
import kotlin.math.sin
import kotlin.ranges.coerceAtLeast

private fun DrawScope.drawAquariumBackdrop(palette: PigPalette, bubbleProgress: Float) {
    drawRect(
        brush = Brush.verticalGradient(
            colors = if (palette.isDark) {
                listOf(
                    Color(0xFF041820).copy(alpha = 0.54f),
                    Color(0xFF073748).copy(alpha = 0.24f),
                    Color(0xFF011015).copy(alpha = 0.66f),
                )
            } else {
                listOf(
                    Color(0xFF0A6676).copy(alpha = 0.22f),
                    Color(0xFF1593A4).copy(alpha = 0.10f),
                    Color(0xFF022431).copy(alpha = 0.32f),
                )
            },
        ),
    )
    // Each bubble's size, speed, start phase, horizontal position and opacity come from seededUnit
    // with the bubble index and a different second argument for each property.
    repeat(22) { index ->
        val radius = size.minDimension * (0.010f + seededUnit(index, 8.1f) * 0.030f)
        // With minDimension 400 and a seeded value of 0.5, radius is 10 and rise is height plus
        // 55, so y runs from 25 above the top to 30 below the bottom and each bubble enters and
        // leaves off screen.
        val rise = size.height + radius * 5.5f
        val laneSpeed = 0.55f + seededUnit(index, 63.2f) * 0.70f
        // Wrap the rising phase into [0, 1) so each bubble loops from the bottom back to the top.
        val y = ((seededUnit(index, 51.7f) - bubbleProgress * laneSpeed) % 1f + 1f) % 1f * rise - radius * 2.5f
        // One sine cycle per unit of bubbleProgress, offset by index times 0.73 so neighbouring
        // bubbles sway out of step.
        val drift = sin(bubbleProgress * 2f * PI.toFloat() + index * 0.73f) *
            size.width *
            (0.010f + seededUnit(index, 41.4f) * 0.018f)
        val x = size.width * seededUnit(index, 18.8f) + drift
        val alpha = 0.55f + seededUnit(index, 72.1f) * 0.45f
        drawCircle(
            color = Color.White.copy(alpha = (if (palette.isDark) 0.10f else 0.13f) * alpha),
            radius = radius,
            center = Offset(x, y),
        )
        drawCircle(
            color = Color.White.copy(alpha = (if (palette.isDark) 0.14f else 0.18f) * alpha),
            radius = radius * 0.30f,
            center = Offset(x - radius * 0.22f, y - radius * 0.24f),
        )
    }
    // Six parallel streaks from 18% to 78% of the height, overhanging each side by 12% and rising
    // 8% of the height from left to right.
    repeat(6) { lane ->
        val y = size.height * (0.18f + lane * 0.12f)
        drawLine(
            color = Color.White.copy(alpha = if (palette.isDark) 0.055f else 0.075f),
            start = Offset(-size.width * 0.12f, y),
            end = Offset(size.width * 1.12f, y - size.height * 0.08f),
            strokeWidth = size.minDimension * 0.012f,
        )
    }
}

private fun DrawScope.drawAsciiPlusDot(
    center: Offset,
    radius: Float,
    palette: PigPalette,
    alpha: Float = 0.92f,
) {
    // Thickness follows radius but never drops below 1.4 px; a radius of 2 gives 0.68, which is
    // raised to 1.4.
    val stroke = (radius * 0.34f).coerceAtLeast(1.4f)
    drawLine(
        color = palette.dotBase.copy(alpha = alpha),
        start = Offset(center.x - radius, center.y),
        end = Offset(center.x + radius, center.y),
        strokeWidth = stroke,
        cap = StrokeCap.Square,
    )
    drawLine(
        color = palette.dotBase.copy(alpha = alpha),
        start = Offset(center.x, center.y - radius),
        end = Offset(center.x, center.y + radius),
        strokeWidth = stroke,
        cap = StrokeCap.Square,
    )
    // A thin, faint highlight sits just above the horizontal bar and stops short of its right end.
    drawLine(
        color = palette.dotHighlight.copy(alpha = alpha * 0.32f),
        start = Offset(center.x - radius * 0.75f, center.y - stroke * 0.58f),
        end = Offset(center.x + radius * 0.55f, center.y - stroke * 0.58f),
        strokeWidth = stroke * 0.42f,
        cap = StrokeCap.Square,
    )
}
