/*
 * Three DrawScope extensions each paint a right-pointing turn marker in a given tint, sized to the
 * current draw area. Every point is a fraction of the width, or an offset from the vertical
 * midline as a fraction of the height, so the marker stretches with whatever size the caller
 * provides. Within each function the draw calls run in order, so later shapes paint over earlier
 * ones. The functions share no state.
 */
package com.galderix.pig

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

// Drawing helpers that paint the turn pointers (rocket, neon and tech styles) onto a DrawScope.
private fun DrawScope.drawRocketTurnPointer(color: Color) {
    // With h = 40, mid is 20, so an offset of h * 0.24 puts a point at y = 10.4 or 29.6.
    val h = size.height
    val w = size.width
    val mid = 0.5f * h

    // Rocket body
    val path = Path().apply {
        moveTo(w * 0.18f, mid - h * 0.24f)
        // The control point sits just above the top edge, pulling the upper curve outward before
        // it meets the nose at 0.88w on the midline. The lower curve mirrors it with a control
        // point at 1.04h.
        quadraticTo(w * 0.58f, -h * 0.04f, 0.88f * w, mid)
        quadraticTo(0.58f * w, 1.04f * h, w * 0.18f, 0.24f * h + mid)
        close()
    }
    drawPath(
        path = path,
        brush = Brush.verticalGradient(
            listOf(
                Color.White.copy(alpha = 0.94f),
                color.copy(alpha = 0.9f),
                Color.White.copy(alpha = 0.38f)
            )
        )
    )

    // Fins
    val path1 = Path().apply {
        // Both fin triangles share one path and mirror each other across mid. Each close() ends
        // one triangle before the moveTo starts the next, so a single drawPath fills both.
        moveTo(w * 0.27f, h * 0.18f + mid)
        lineTo(w * 0.08f, mid + h * 0.38f)
        lineTo(w * 0.23f, mid + h * 0.06f)
        close()
        moveTo(0.27f * w, mid - h * 0.18f)
        lineTo(0.08f * w, mid - 0.38f * h)
        lineTo(w * 0.23f, mid - 0.06f * h)
        close()
    }
    drawPath(path = path1, color = color.copy(alpha = 0.94f))

    // Exhaust flame
    val path2 = Path().apply {
        // The flame starts inside the tail at 0.16w and flares back to x = 0. It dips to 0.04w on
        // the midline between its two tips.
        moveTo(0.16f * w, mid)
        quadraticTo(0.07f * w, mid - 0.1f * h, 0f, mid - h * 0.23f)
        quadraticTo(w * 0.02f, mid - h * 0.02f, w * 0.04f, mid)
        quadraticTo(w * 0.02f, 0.02f * h + mid, 0f, h * 0.23f + mid)
        close()
    }
    drawPath(
        path = path2,
        brush = Brush.horizontalGradient(
            listOf(
                Color(0xFFFF5229).copy(alpha = 0.78f),
                Color(0xFFFFE03D).copy(alpha = 0.92f)
            )
        )
    )

    // Window
    drawCircle(
        color = Color(0xFF2E70F2).copy(alpha = 0.82f),
        radius = h * 0.11f,
        center = Offset(w * 0.52f, mid)
    )
    // This redraws the same circle as a ring outline over the fill. With h = 24, the width of 0.6
    // is raised to 1.
    drawCircle(
        color = Color.White.copy(alpha = 0.62f),
        radius = h * 0.11f,
        center = Offset(w * 0.52f, mid),
        style = Stroke(width = (0.025f * h).coerceAtLeast(1f))
    )
}

private fun DrawScope.drawNeonTurnPointer(color: Color) {
    val h = size.height
    val w = size.width
    val mid = 0.5f * h
    // The stroke width is 12% of the height but never below 3. With h = 20, the value 2.4 becomes
    // 3.
    val lineWidth = (0.12f * h).coerceAtLeast(3f)

    // The path is left open: a shaft, then a separate moveTo for the two head strokes. It is only
    // ever stroked.
    val path = Path().apply {
        moveTo(0.08f * w, mid)
        lineTo(0.78f * w, mid)
        moveTo(w * 0.62f, mid - h * 0.24f)
        lineTo(0.92f * w, mid)
        lineTo(0.62f * w, 0.24f * h + mid)
    }
    // Glow, core and highlight strokes
    drawPath(
        path = path,
        color = color.copy(alpha = 0.2f),
        style = Stroke(width = lineWidth * 2.6f, cap = StrokeCap.Round)
    )
    // The core stroke lies on top of the wider, faint glow stroke, so the glow shows only around
    // its edges.
    drawPath(
        path = path,
        color = color,
        style = Stroke(width = lineWidth, cap = StrokeCap.Round)
    )
    // The highlight is a third of the core width, at least 1, and is drawn last so it stays
    // visible.
    drawPath(
        path = path,
        color = Color.White.copy(alpha = 0.76f),
        style = Stroke(width = (0.34f * lineWidth).coerceAtLeast(1f), cap = StrokeCap.Round)
    )
}

private fun DrawScope.drawTechTurnPointer(color: Color, isDark: Boolean) {
    val h = size.height
    val w = size.width
    val mid = 0.5f * h

    // Arrow body
    val path = Path().apply {
        // The shaft spans ±0.16h around mid. At 0.62w the head widens to ±0.34h, and the tip is at
        // 0.96w.
        moveTo(w * 0.07f, mid - h * 0.16f)
        lineTo(w * 0.62f, mid - h * 0.16f)
        lineTo(w * 0.62f, mid - h * 0.34f)
        lineTo(0.96f * w, mid)
        lineTo(w * 0.62f, h * 0.34f + mid)
        lineTo(0.62f * w, h * 0.16f + mid)
        lineTo(0.07f * w, h * 0.16f + mid)
        close()
    }
    // The gradient runs diagonally across the whole area. Its white middle stop is fainter in dark
    // mode, at 0.16 instead of 0.34.
    drawPath(
        path = path,
        brush = Brush.linearGradient(
            colors = listOf(
                color.copy(alpha = 0.96f),
                Color.White.copy(alpha = if (isDark) 0.16f else 0.34f),
                color.copy(alpha = 0.7f)
            ),
            start = Offset.Zero,
            end = Offset(w, h)
        )
    )

    // Center line
    drawLine(
        color = Color.White.copy(alpha = 0.52f),
        start = Offset(w * 0.16f, mid),
        end = Offset(w * 0.54f, mid),
        strokeWidth = (h * 0.035f).coerceAtLeast(1f),
        cap = StrokeCap.Round
    )

    // Inner chevron
    val path1 = Path().apply {
        moveTo(w * 0.68f, mid - h * 0.1f)
        lineTo(w * 0.82f, mid)
        lineTo(w * 0.68f, 0.1f * h + mid)
    }
    drawPath(
        path = path1,
        color = Color.White.copy(alpha = 0.52f),
        style = Stroke(width = (h * 0.035f).coerceAtLeast(1f), cap = StrokeCap.Round)
    )

    // Dots along the center line
    for (index in 0 until 3) {
        // The dot centers fall at 0.20w, 0.33w and 0.46w, all within the center line from 0.16w to
        // 0.54w.
        drawCircle(
            color = Color.White.copy(alpha = 0.58f),
            radius = h * 0.035f,
            center = Offset(w * (index * 0.13f + 0.2f), mid)
        )
    }
}
