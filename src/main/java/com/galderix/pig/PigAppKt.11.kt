/*
 * Paints two styles of rightward arrow icon into the current draw area, with every coordinate
 * taken as a fraction of its width or height so the icon scales to any size. Each function draws
 * in layers, and later calls paint over earlier ones. The grater arrow gets its outline from
 * cheeseGraterPath and fills it with metal before adding the shaft, holes and chevron on top.
 * isDark only lowers the white highlight and raises the outline contrast.
 */
package com.galderix.pig

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

// Private drawing helpers that paint the turn-arrow icons, including the classic arrow,
// the cheese-grater arrow and the path that outlines the cheese-grater shape.

private fun DrawScope.drawClassicTurnArrow(color: Color, isDark: Boolean) {
    val w = size.width
    val h = size.height
    val cy = h * 0.5f
    // The shaft is 12% of the height, with a floor of 3 px, so at h = 20 it gives 3 rather than
    // 2.4; a corner radius of half that height makes both ends fully round.
    val shaftHeight = (h * 0.12f).coerceAtLeast(3f)
    val shaftBrush = Brush.verticalGradient(
        listOf(
            color.copy(alpha = 0.96f),
            color.copy(alpha = 0.72f),
        ),
    )

    // The shaft runs from 9% to 71% of the width, so its right end slips under the arrowhead,
    // whose base sits at 70%.
    drawRoundRect(
        brush = shaftBrush,
        topLeft = Offset(w * 0.09f, cy - shaftHeight * 0.5f),
        size = androidx.compose.ui.geometry.Size(w * 0.62f, shaftHeight),
        cornerRadius = CornerRadius(shaftHeight * 0.5f),
    )

    // The filled triangular head has its tip at 98% of the width and a base 56% of the height
    // tall.
    drawPath(
        path = Path().apply {
            moveTo(w * 0.70f, cy - h * 0.28f)
            lineTo(w * 0.98f, cy)
            lineTo(w * 0.70f, cy + h * 0.28f)
            close()
        },
        color = color,
    )

    // The path is never closed, so the stroke draws an open chevron near the tail rather than a
    // triangle.
    drawPath(
        path = Path().apply {
            moveTo(w * 0.12f, cy - h * 0.20f)
            lineTo(w * 0.24f, cy)
            lineTo(w * 0.12f, cy + h * 0.20f)
        },
        color = color.copy(alpha = 0.72f),
        style = Stroke(
            width = (h * 0.055f).coerceAtLeast(1.2f),
            cap = StrokeCap.Round,
        ),
    )

    // The gloss line is drawn last so it lies over both the shaft and the head, just above the
    // centre line.
    val gloss = Color.White.copy(alpha = if (isDark) 0.24f else 0.34f)
    drawLine(
        color = gloss,
        start = Offset(w * 0.18f, cy - h * 0.015f),
        end = Offset(w * 0.90f, cy - h * 0.015f),
        strokeWidth = (h * 0.026f).coerceAtLeast(0.8f),
        cap = StrokeCap.Round,
    )
}

/**
 * The body spans 3% to 78% of the width and 62% of the height. At bodyRight the shape widens to
 * 94% of the height, then narrows to a point at 99% of the width; each call builds a new Path.
 */
private fun DrawScope.cheeseGraterPath(): Path {
    val w = size.width
    val h = size.height
    val cy = h * 0.5f
    val bodyRight = w * 0.78f
    val topBack = h * 0.31f
    return Path().apply {
        moveTo(w * 0.03f, cy - topBack)
        lineTo(bodyRight, cy - topBack)
        lineTo(bodyRight, cy - h * 0.47f)
        lineTo(w * 0.99f, cy)
        lineTo(bodyRight, cy + h * 0.47f)
        lineTo(bodyRight, cy + topBack)
        lineTo(w * 0.03f, cy + topBack)
        close()
    }
}

private fun DrawScope.drawCheeseGraterTurnArrow(color: Color, isDark: Boolean) {
    val w = size.width
    val h = size.height
    val cy = h * 0.5f
    val bodyRight = w * 0.78f
    val arrowShape = cheeseGraterPath()
    val metalBrush = Brush.verticalGradient(
        listOf(
            Color.White.copy(alpha = if (isDark) 0.82f else 0.98f),
            Color(0xFF949EA8),
            Color(0xFFE1E6EA),
            Color(0xFF626B76),
        ),
    )

    // The fill comes first and the stroke reuses the same path, so the dark outline sits on top of
    // the gradient.
    drawPath(path = arrowShape, brush = metalBrush)
    drawPath(
        path = arrowShape,
        color = Color.Black.copy(alpha = if (isDark) 0.55f else 0.26f),
        style = Stroke(width = (h * 0.035f).coerceAtLeast(1f)),
    )

    drawRoundRect(
        color = color.copy(alpha = 0.90f),
        topLeft = Offset(w * 0.07f, cy - h * 0.06f),
        size = androidx.compose.ui.geometry.Size(w * 0.66f, h * 0.12f),
        cornerRadius = CornerRadius(h * 0.06f),
    )
    drawLine(
        color = Color.White.copy(alpha = 0.62f),
        start = Offset(w * 0.09f, cy - h * 0.018f),
        end = Offset(w * 0.71f, cy - h * 0.018f),
        strokeWidth = (h * 0.022f).coerceAtLeast(0.8f),
        cap = StrokeCap.Round,
    )

    // Three rows of grater holes spread along the shaft
    val holeRadius = (h * 0.095f).coerceAtLeast(2.2f)
    // Holes are spaced about 1.9 radii apart and the count is clamped to between 4 and 18. For w =
    // 100 and h = 40, the radius is 3.8 and 68 / 7.22 gives 9 holes. They start at x = 9 and are
    // 62 / 8 = 7.75 apart, so the last is at 71.
    val holeCount = (((bodyRight - w * 0.10f) / (holeRadius * 1.9f)).toInt()).coerceIn(4, 18)
    repeat(3) { row ->
        repeat(holeCount) { i ->
            val x = w * 0.09f + i * ((bodyRight - w * 0.16f) / (holeCount - 1).coerceAtLeast(1))
            // With row - 1 taking the values -1, 0 and 1, the rows sit 15% of the height above the
            // centre, on it and below it.
            val y = cy + (row - 1) * h * 0.15f
            // The circle is half the gradient radius, and the gradient centre is shifted up and
            // left, so each hole shows mostly the dark stops, lightening toward its lower right.
            drawCircle(
                brush = Brush.radialGradient(
                    colors = listOf(
                        Color.Black.copy(alpha = 0.82f),
                        Color.Black.copy(alpha = 0.36f),
                        Color.White.copy(alpha = 0.24f),
                    ),
                    center = Offset(x - holeRadius * 0.22f, y - holeRadius * 0.22f),
                    radius = holeRadius,
                ),
                radius = holeRadius * 0.5f,
                center = Offset(x, y),
            )
        }
    }

    // This open chevron is stroked inside the head and starts just right of bodyRight.
    drawPath(
        path = Path().apply {
            moveTo(bodyRight + w * 0.015f, cy - h * 0.28f)
            lineTo(w * 0.94f, cy)
            lineTo(bodyRight + w * 0.015f, cy + h * 0.28f)
        },
        color = color.copy(alpha = 0.92f),
        style = Stroke(
            width = (h * 0.075f).coerceAtLeast(2f),
            cap = StrokeCap.Round,
        ),
    )
}
