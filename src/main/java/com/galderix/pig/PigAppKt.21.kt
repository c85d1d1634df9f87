/*
 * Paints decorative canvas pieces: a shaded teardrop dot and two full-canvas backdrops, one a grid
 * of small squares and one a stack of colour bands. Each is a private DrawScope extension that
 * takes a PigPalette, and palette.isDark() selects the opacities. They share no state and draw in
 * the scope's own pixel coordinates.
 */
package com.galderix.pig

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

/**
 * Draws four layers in order (offset shadow, gradient body, white rim, highlight), so each later
 * layer paints over the earlier ones.
 */
private fun DrawScope.drawWaterDropDot(
    center: androidx.compose.ui.geometry.Offset,
    radius: Float,
    palette: PigPalette,
) {
    val shadowOpacity = if (palette.isDark()) 0.22f else 0.18f
    // Teardrop outline with its point at the top.
    val drop = Path().apply {
        // The tip sits 1.22·radius above center and the base 1.06·radius below, so radius 10 gives
        // a drop 22.8 px tall.
        moveTo(center.x, center.y - radius * 1.22f)
        cubicTo(
            center.x - radius * 0.98f,
            center.y - radius * 0.36f,
            center.x - radius * 0.72f,
            center.y + radius * 0.82f,
            center.x,
            center.y + radius * 1.06f,
        )
        cubicTo(
            center.x + radius * 0.72f,
            center.y + radius * 0.82f,
            center.x + radius * 0.98f,
            center.y - radius * 0.36f,
            center.x,
            center.y - radius * 1.22f,
        )
        close()
    }
    // The shadow is shifted down and right by (0.24·radius, 0.34·radius) so it peeks out from
    // under the body.
    drawCircle(
        color = Color.Black.copy(alpha = shadowOpacity),
        radius = radius * 0.92f,
        center = androidx.compose.ui.geometry.Offset(center.x + radius * 0.24f, center.y + radius * 0.34f),
    )
    drawPath(
        path = drop,
        brush = Brush.linearGradient(
            colors = listOf(
                palette.dotHighlight.copy(alpha = 0.94f),
                palette.dotBase.copy(alpha = if (palette.isDark()) 0.8f else 0.92f),
                palette.dotBase.mix(Color(0xFF027B9A), 0.42f).copy(alpha = 0.82f),
            ),
            start = androidx.compose.ui.geometry.Offset(center.x - radius, center.y - radius),
            end = androidx.compose.ui.geometry.Offset(center.x + radius, center.y + radius),
        ),
    )
    // The rim width is floored at 1 px, so any radius below about 6.67 gets a 1 px stroke.
    drawPath(
        path = drop,
        color = Color.White.copy(alpha = if (palette.isDark()) 0.22f else 0.3f),
        style = Stroke(width = maxOf(radius * 0.15f, 1f)),
    )
    drawCircle(
        color = Color.White.copy(alpha = 0.72f),
        radius = radius * 0.24f,
        center = androidx.compose.ui.geometry.Offset(center.x - radius * 0.24f, center.y - radius * 0.36f),
    )
}

private fun DrawScope.drawClassicBackdrop(palette: PigPalette) {
    // Squares start at 0 and repeat every 14 px, so a 100 px width yields 8 columns, at x = 0, 14,
    // …, 98.
    val patternSize = 14f
    var y = 0f
    while (y < size.height) {
        var x = 0f
        while (x < size.width) {
            drawRect(
                color = palette.gridLine.copy(alpha = 0.28f),
                topLeft = androidx.compose.ui.geometry.Offset(x, y),
                size = androidx.compose.ui.geometry.Size(2.3f, 2.3f),
            )
            x += patternSize
        }
        y += patternSize
    }
}

private fun DrawScope.drawRainbowBackdrop(palette: PigPalette) {
    val wash = listOf(
        Color(0xFF1F285D),
        Color(0xFF511E71),
        Color(0xFF8A245A),
        Color(0xFFB85634),
        Color(0xFFC9A64A),
        Color(0xFF8CA94F),
        Color(0xFF3D806A),
        Color(0xFF1F5D5B),
        Color(0xFF1B3D62),
        Color(0xFF1B1737),
    )
    // With height 1000 each of the 10 bands is 100 px, and each is drawn 1 px taller so it
    // overlaps the next band and leaves no gap.
    val bandHeight = size.height / wash.size
    wash.forEachIndexed { index, color ->
        drawRect(
            color = color.copy(alpha = if (palette.isDark()) 0.96f else 0.82f),
            topLeft = androidx.compose.ui.geometry.Offset(0f, index * bandHeight),
            size = androidx.compose.ui.geometry.Size(size.width, bandHeight + 1f),
        )
    }
}
