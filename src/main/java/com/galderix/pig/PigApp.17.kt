/*
 * Paints two kinds of backdrop into a Compose DrawScope: an animated aura and a ruled-paper sheet.
 * The aura stacks five layers: a diagonal base gradient, two wandering sweep-gradient ovals, three
 * rotated and stretched radial glows, a vertical light-to-dark wash and a thin top highlight. One
 * progress value drives both where the shapes sit and, through auraCycleColors, which colors they
 * take. The paper backdrop only draws faint horizontal rules.
 */
package com.galderix.pig

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.drawscope.scale
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.sin

private fun DrawScope.drawAuraBackdrop(
    palette: PigPalette,
    progress: Float
) {
    val cycleColors = auraCycleColors(palette.isDark, progress)
    val baseColors = if (palette.isDark) {
        listOf(
            Color(0xFF0F1438),
            Color(0xFF243166),
            Color(0xFF134B5A),
            Color(0xFF4B2B61)
        )
    } else {
        listOf(
            Color(0xFFE8F7FF),
            Color(0xFFBEDFFF),
            Color(0xFFECCBFF),
            Color(0xFFFFC7A8)
        )
    }

    drawRect(
        brush = Brush.linearGradient(
            colors = baseColors,
            start = Offset.Zero,
            end = Offset(size.width, size.height)
        )
    )

    // Progress is scaled so the sine and cosine terms below swing through several periods over one
    // 0..1 run.
    val travel = progress * 25.6f
    val coreRadius = max(size.minDimension, 1f)
    val cosmicRadius = max(size.width, size.height)

    repeat(2) { index ->
        val radius = cosmicRadius * 1.5f
        val phase = index * 1f
        val centerX = size.width * (0.5f + sin(travel * 0.052f + phase) * 0.16f)
        val centerY = size.height * (0.5f + cos(travel * 0.047f + phase * 0.7f) * 0.16f)
        val center = Offset(centerX, centerY)
        // The first color is repeated at the end so the sweep closes at 360 degrees without a
        // visible seam.
        val coronaBrush = Brush.sweepGradient(
            colors = listOf(
                cycleColors[index].copy(alpha = if (palette.isDark) 0.30f else 0.26f),
                cycleColors[(index + 1) % cycleColors.size].copy(alpha = if (palette.isDark) 0.24f else 0.20f),
                cycleColors[(index + 2) % cycleColors.size].copy(alpha = if (palette.isDark) 0.26f else 0.22f),
                cycleColors[index].copy(alpha = if (palette.isDark) 0.30f else 0.26f)
            ),
            center = center
        )
        // The oval is radius wide and 0.84 times radius tall, and topLeft subtracts half of each
        // from the center so it stays centered.
        drawOval(
            brush = coronaBrush,
            topLeft = Offset(center.x - radius * 0.5f, center.y - radius * 0.42f),
            size = Size(radius, radius * 0.84f)
        )
    }

    val offsets = listOf(
        Offset(0.28f, 0.28f),
        Offset(0.72f, 0.44f),
        Offset(0.48f, 0.74f)
    )

    // cycleColors always has three entries, matching the three offsets, so offsets[index] stays in
    // range.
    cycleColors.forEachIndexed { index, color ->
        val speed = 0.066f + 0.012f * index
        val phase = travel * speed + (index * 1.54f)
        val centerX = size.width * (offsets[index].x + cos(phase) * 0.18f + sin(phase * 0.51f) * 0.06f)
        val centerY = size.height * (offsets[index].y + sin(phase * 0.74f) * 0.16f + cos(phase * 0.37f) * 0.06f)
        val center = Offset(centerX, centerY)
        // Index 0 and 2 use 1.02 times the larger side, and index 1 uses 1.20.
        val radius = cosmicRadius * (1.02f + (index % 2) * 0.18f)
        // The gradient ends at 0.58 of the drawn circle's radius, so the outer part of each circle
        // is fully transparent.
        val coreBrush = Brush.radialGradient(
            colors = listOf(
                color.copy(alpha = if (palette.isDark) 0.68f else 0.54f),
                color.copy(alpha = if (palette.isDark) 0.32f else 0.28f),
                Color.Transparent
            ),
            center = center,
            radius = radius * 0.58f
        )
        // Scaling runs inside the rotation, so the circle is first stretched into an ellipse
        // (index 1: 1.42 by 0.78) and then tilted by -28, 14 or 56 degrees, plus or minus 10.
        rotate(
            degrees = -28f + index * 42f + sin(travel * (0.04f + index * 0.008f) + index * 0.9f) * 10f,
            pivot = center
        ) {
            scale(
                scaleX = 1.24f + (index % 2) * 0.18f,
                scaleY = 0.78f + ((index + 1) % 2) * 0.14f,
                pivot = center
            ) {
                drawCircle(
                    brush = coreBrush,
                    radius = radius,
                    center = center
                )
            }
        }
    }

    drawRect(
        brush = Brush.verticalGradient(
            colors = listOf(
                Color.White.copy(alpha = if (palette.isDark) 0.04f else 0.08f),
                Color.Transparent,
                Color.Black.copy(alpha = if (palette.isDark) 0.18f else 0.03f)
            )
        )
    )
    // Highlight strip height is 1.2% of the shorter side, e.g. 12px on a 1000px side. The max with
    // 1 keeps it above zero.
    drawRect(
        color = Color.White.copy(alpha = if (palette.isDark) 0.05f else 0.08f),
        size = Size(size.width, coreRadius * 0.012f)
    )
}

/**
 * Moves along the palette cycle with progress and returns three colors taken at cycle offsets 0, 2
 * and 5.
 */
private fun auraCycleColors(isDark: Boolean, progress: Float): List<Color> {
    val cycle = if (isDark) AuraDarkCycle else AuraLightCycle
    val normalizedProgress = progress.coerceIn(0f, 1f)
    // With 8 cycle colors and progress 0.3 this is 2.4, so baseIndex is 2 and localProgress is
    // 0.4. Progress 1 gives baseIndex equal to the size, which the modulo below wraps back to the
    // start, so the loop has no jump.
    val scaledProgress = normalizedProgress * cycle.size.toFloat()
    val baseIndex = floor(scaledProgress).toInt()
    val localProgress = scaledProgress - floor(scaledProgress)
    val blendedProgress = auraSmoothStep(localProgress)
    val channelOffsets = listOf(0, 2, 5)

    return channelOffsets.map { offset ->
        val start = cycle[(baseIndex + offset) % cycle.size]
        val end = cycle[(baseIndex + offset + 1) % cycle.size]
        Color(
            red = start.red + (end.red - start.red) * blendedProgress,
            green = start.green + (end.green - start.green) * blendedProgress,
            blue = start.blue + (end.blue - start.blue) * blendedProgress,
            alpha = 1f
        )
    }
}

/**
 * Smoothstep eases color changes: 0 gives 0, 0.5 gives 0.5, 1 gives 1, and the slope is flat at
 * both ends. For 0.4 it gives 0.352.
 */
private fun auraSmoothStep(value: Float): Float {
    val clamped = value.coerceIn(0f, 1f)
    return clamped * clamped * (3f - 2f * clamped)
}

private fun DrawScope.drawPaperBackdrop(palette: PigPalette) {
    // Horizontal lined-paper guides every 13px, starting 12px from the top.
    val guideColor = Color(if (palette.isDark) 0xFF6F5A35 else 0xFFB59A68)
    var y = 12f

    // A zero-height canvas draws no lines.
    while (y < size.height) {
        drawLine(
            color = guideColor.copy(alpha = 0.10f),
            start = Offset(0f, y),
            end = Offset(size.width, y),
            strokeWidth = 1f
        )
        y += 13f
    }
}
