/*
 * Paints two full-canvas backdrops into a Compose DrawScope, each toned by whether the PigPalette
 * is dark. The first fills the canvas, tiles it with translucent dots and layers a yellow triangle
 * as a glow stroke, gradient fill, side shading and rim. The second draws two blue bands and four
 * red six-pointed stars, laid out across or down the canvas by aspect ratio, then veils the whole
 * scene. Both scale every size from the canvas, and the stars come from drawChicagoStar.
 */
package com.galderix.pig

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import kotlin.math.cos
import kotlin.math.sin

private fun drawChestPainBackdrop(scope: DrawScope, palette: PigPalette) {
    val background = if (palette.isDark()) Color.Black else Color.White
    val spot = if (palette.isDark()) Color.White else Color.Black
    scope.drawRect(background)

    val shortestSide = scope.size.minDimension
    val minSpacing = with(scope) { 17.dp.toPx() }
    val maxSpacing = with(scope) { 28.dp.toPx() }
    // Spacing follows the shorter side, clamped to 17–28dp: a 400px side at density 1 gives
    // 27.2px, while a 1000px side gives 68 and clamps to 28. The lower clamp keeps the loops below
    // always advancing.
    val spacing = (shortestSide * 0.068f).coerceIn(minSpacing, maxSpacing)
    val minRadius = with(scope) { 4.dp.toPx() }
    val maxRadius = with(scope) { 8.2.dp.toPx() }
    // The clamp bounds a diameter-like value, and halving it leaves the radius between 2dp and
    // 4.1dp. At spacing 27.2px, 9.25 clamps to 8.2, giving a radius of 4.1px.
    val dotRadius = (spacing * 0.34f).coerceIn(minRadius, maxRadius) * 0.5f
    // Dot grid starts half a cell outside the canvas so it covers every edge.
    var y = -spacing * 0.5f
    // Rows run until they pass the bottom edge by one spacing, so partial dots also cover the far
    // edge.
    while (y <= scope.size.height + spacing) {
        var x = -spacing * 0.5f
        while (x <= scope.size.width + spacing) {
            scope.drawCircle(
                color = spot.copy(alpha = 0.72f),
                radius = dotRadius,
                center = Offset(x, y),
            )
            x += spacing
        }
        y += spacing
    }

    // Apex at top centre, 18% down, with the base at 84% height spanning 16%–84% width. The
    // triangle stretches with the canvas.
    val warning = Path().apply {
        moveTo(scope.size.width * 0.5f, scope.size.height * 0.18f)
        lineTo(scope.size.width * 0.16f, scope.size.height * 0.84f)
        lineTo(scope.size.width * 0.84f, scope.size.height * 0.84f)
        close()
    }
    val warningGlow = Color(0xFFFFDB6B)
    val warningColor = Color(0xFFF5BD47)
    // The wide faint stroke is drawn before the fill, so the fill hides its inner half and only an
    // outer glow remains.
    scope.drawPath(
        path = warning,
        color = warningGlow.copy(alpha = 0.2f),
        style = Stroke(width = with(scope) { 10.dp.toPx() }),
    )
    scope.drawPath(
        path = warning,
        brush = Brush.verticalGradient(
            listOf(
                warningGlow.copy(alpha = 0.98f),
                warningColor.copy(alpha = 0.94f),
                warningColor.copy(alpha = 0.9f),
            ),
        ),
    )
    // Shades the triangle from transparent toward darker on the right, more strongly on a dark
    // palette.
    scope.drawPath(
        path = warning,
        brush = Brush.horizontalGradient(
            listOf(
                Color.Transparent,
                Color.Black.copy(alpha = if (palette.isDark()) 0.28f else 0.18f),
            ),
        ),
    )
    // The thin rim is drawn last so it sits above the fill and shading.
    scope.drawPath(
        path = warning,
        color = warningGlow.copy(alpha = 0.64f),
        style = Stroke(width = with(scope) { 2.2.dp.toPx() }),
    )
}

private fun drawChicagoBackdrop(scope: DrawScope, palette: PigPalette) {
    val blue = Color(0xFF1AAAE0).copy(alpha = if (palette.isDark()) 0.62f else 0.72f)
    val red = Color(0xFFBB1F3D).copy(alpha = if (palette.isDark()) 0.8f else 0.84f)
    // A square canvas counts as portrait.
    val landscape = scope.size.width > scope.size.height
    if (landscape) {
        val bandHeight = scope.size.height * 0.16f
        scope.drawRect(
            color = blue,
            topLeft = Offset(0f, scope.size.height * 0.24f),
            size = androidx.compose.ui.geometry.Size(scope.size.width, bandHeight),
        )
        scope.drawRect(
            color = blue,
            topLeft = Offset(0f, scope.size.height * 0.60f),
            size = androidx.compose.ui.geometry.Size(scope.size.width, bandHeight),
        )
        // Star centres fall at 30%, 43%, 56% and 69% of the width, midway between the bands.
        repeat(4) { index ->
            val starCenter = Offset(scope.size.width * (0.30f + index * 0.13f), scope.size.height * 0.5f)
            drawChicagoStar(scope, starCenter, radius = scope.size.height * 0.08f, color = red)
        }
    } else {
        val bandWidth = scope.size.width * 0.16f
        scope.drawRect(
            color = blue,
            topLeft = Offset(scope.size.width * 0.23f, 0f),
            size = androidx.compose.ui.geometry.Size(bandWidth, scope.size.height),
        )
        scope.drawRect(
            color = blue,
            topLeft = Offset(scope.size.width * 0.61f, 0f),
            size = androidx.compose.ui.geometry.Size(bandWidth, scope.size.height),
        )
        // Star centres fall at 24%, 40%, 56% and 72% of the height.
        repeat(4) { index ->
            val starCenter = Offset(scope.size.width * 0.5f, scope.size.height * (0.24f + index * 0.16f))
            drawChicagoStar(scope, starCenter, radius = scope.size.width * 0.075f, color = red)
        }
    }
    // Drawn after everything else so the veil softens bands and stars alike.
    scope.drawRect((if (palette.isDark()) Color.Black else Color.White).copy(alpha = if (palette.isDark()) 0.42f else 0.16f))
}

private fun drawChicagoStar(scope: DrawScope, center: Offset, radius: Float, color: Color) {
    val points = 6
    val outer = radius
    val inner = radius * 0.42f
    val path = Path()
    // Alternates outer tips and inner notches, starting straight up.
    repeat(points * 2) { index ->
        val angle = Math.PI / points * index - Math.PI / 2.0
        // Even indices are tips at the full radius, and odd ones are notches at 42% of it.
        val current = if (index % 2 == 0) outer else inner
        val point = Offset(
            x = center.x + cos(angle).toFloat() * current,
            y = center.y + sin(angle).toFloat() * current,
        )
        if (index == 0) {
            path.moveTo(point.x, point.y)
        } else {
            path.lineTo(point.x, point.y)
        }
    }
    path.close()
    scope.drawPath(path = path, color = color)
}
