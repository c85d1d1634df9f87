/*
 * Paints themed decorative backgrounds onto a Compose DrawScope, one private extension per theme.
 * Each one first fills the whole canvas with a gradient and then layers translucent circles or
 * lines over it, so the fill has to come first or it would hide the shapes. Shape position and
 * size come from seededUnit, called with the loop index and a different constant for each
 * attribute. PigPalette supplies the light or dark switch and the theme colors, except in the
 * space backdrop, which uses fixed colors only.
 */
package com.galderix.pig

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import kotlin.math.sin

private fun DrawScope.drawMapsBackdrop(palette: PigPalette) {
    val oceanColors = if (palette.isDark) {
        listOf(Color(0xFF1F3028), Color(0xFF2F493A), Color(0xFF243A35))
    } else {
        listOf(Color(0xFFE1E8D6), Color(0xFFC9DDC7), Color(0xFFBDD5D0))
    }
    drawRect(
        brush = Brush.linearGradient(
            oceanColors,
            start = Offset.Zero,
            end = Offset(size.width, size.height),
        ),
    )

    // Circle radius is a fraction of the shorter side. With a seededUnit result of 0.5, it is 0.06
    // + 0.03 = 0.09 of minDimension, or 36 px on a 400 px canvas.
    repeat(12) { index ->
        val radius = size.minDimension * (0.06f + seededUnit(index, 64.2f) * 0.06f)
        drawCircle(
            color = Color(0xFF5E9E66).copy(alpha = if (palette.isDark) 0.12f else 0.16f),
            radius = radius,
            center = Offset(
                x = size.width * seededUnit(index, 65.8f),
                y = size.height * seededUnit(index, 67.1f),
            ),
        )
    }

    // Rows start at 0.12 of the height and step by 0.13, so index 6 sits at 0.90. The end point
    // tilts by sin(index) times 6% of the height, which leaves row 0 flat.
    repeat(7) { index ->
        val y = size.height * (0.12f + index * 0.13f)
        drawLine(
            color = palette.primaryText.copy(alpha = 0.12f),
            start = Offset(0f, y),
            end = Offset(size.width, y + sin(index.toFloat()) * size.height * 0.06f),
            strokeWidth = 2f,
        )
    }
}

/**
 * Forcing alpha to 1 on the panel and button colors keeps the gradient opaque even if those
 * palette colors are translucent.
 */
private fun DrawScope.drawMaterialYouBackdrop(palette: PigPalette) {
    drawRect(
        brush = Brush.linearGradient(
            listOf(
                palette.appBackground,
                palette.panelBackground.copy(alpha = 1f),
                palette.bottomSecondaryButton.copy(alpha = 1f),
            ),
            start = Offset.Zero,
            end = Offset(size.width, size.height),
        ),
    )

    // The index % 3 cycle gives modeButton four circles (0, 3, 6, 9) and panelBorder and dotBase
    // three each.
    repeat(10) { index ->
        val seedColor = when (index % 3) {
            0 -> palette.modeButton
            1 -> palette.panelBorder
            else -> palette.dotBase
        }
        drawCircle(
            color = seedColor.copy(alpha = if (palette.isDark) 0.13f else 0.11f),
            radius = size.minDimension * (0.09f + seededUnit(index, 91.3f) * 0.15f),
            center = Offset(
                x = size.width * seededUnit(index, 92.4f),
                y = size.height * seededUnit(index, 93.5f),
            ),
        )
    }

    // The eight lines split the height into ninths, from 1/9 to 8/9. They run from 8% to 92% of
    // the width, and their tilt is sin(index) × 16 px, a fixed pixel amount rather than a share of
    // the canvas.
    repeat(8) { index ->
        val y = size.height * (index + 1) / 9f
        drawLine(
            color = palette.gridLine.copy(alpha = if (palette.isDark) 0.14f else 0.10f),
            start = Offset(size.width * 0.08f, y),
            end = Offset(size.width * 0.92f, y + sin(index.toFloat()) * 16f),
            strokeWidth = 2f,
            cap = StrokeCap.Round,
        )
    }
}

private fun DrawScope.drawHalloweenBackdrop(palette: PigPalette) {
    val isDark = palette.isDark
    val backdrop = if (isDark) {
        listOf(Color(0xFF100316), Color(0xFF2B0B32), Color(0xFF13051A))
    } else {
        listOf(Color(0xFFF7902C), Color(0xFFD66316), Color(0xFF792051))
    }
    drawRect(brush = Brush.verticalGradient(backdrop))

    // The fleck color alternates by parity, giving 12 circles of each. Radius scales with
    // minDimension, so the flecks grow with the canvas.
    repeat(24) { index ->
        val fleck = if (index % 2 == 0) {
            Color(0xFFFFB252).copy(alpha = 0.16f)
        } else {
            Color(0xFF7E3C8F).copy(alpha = 0.18f)
        }
        drawCircle(
            color = fleck,
            radius = size.minDimension * (0.008f + seededUnit(index, 72.4f) * 0.015f),
            center = Offset(
                x = size.width * seededUnit(index, 73.9f),
                y = size.height * seededUnit(index, 75.3f),
            ),
        )
    }
}

private fun DrawScope.drawNewYearsBackdrop(palette: PigPalette) {
    val isDark = palette.isDark
    val backdrop = if (isDark) {
        listOf(Color(0xFF0B0C1B), Color(0xFF232447), Color(0xFF101126))
    } else {
        listOf(Color(0xFFF4E8BC), Color(0xFFD7C58B), Color(0xFFB9A76C))
    }
    drawRect(brush = Brush.verticalGradient(backdrop))

    val sparkleColors = listOf(
        Color(0xFFF2D14B),
        Color(0xFFC757ED),
        Color(0xFF55D5F5),
        Color(0xFFF06D8E),
    )
    // The 42 sparkles cycle through four colors, so the first two colors get 11 dots each and the
    // other two get 10. Radius is in raw pixels, 1.5 plus up to 3.5 times the seededUnit result,
    // and does not scale with canvas size.
    repeat(42) { index ->
        val center = Offset(
            x = size.width * seededUnit(index, 81.4f),
            y = size.height * seededUnit(index, 82.7f),
        )
        drawCircle(
            color = sparkleColors[index % sparkleColors.size].copy(alpha = 0.62f),
            radius = 1.5f + seededUnit(index, 84.1f) * 3.5f,
            center = center,
        )
    }
}

private fun DrawScope.drawQuestInSpaceBackdrop() {
    drawRect(
        brush = Brush.linearGradient(
            listOf(
                Color(0xFF02021F),
                Color(0xFF07094A),
                Color(0xFF12197D),
                Color(0xFF080836),
            ),
            start = Offset.Zero,
            end = Offset(size.width, size.height),
        ),
    )

    // Each star takes its alpha, radius and position from four separate seededUnit constants.
    // Radius is in raw pixels.
    repeat(64) { index ->
        drawCircle(
            color = Color.White.copy(alpha = 0.28f + seededUnit(index, 91.6f) * 0.62f),
            radius = 0.8f + seededUnit(index, 92.8f) * 2.4f,
            center = Offset(
                x = size.width * seededUnit(index, 94.2f),
                y = size.height * seededUnit(index, 95.7f),
            ),
        )
    }
}
