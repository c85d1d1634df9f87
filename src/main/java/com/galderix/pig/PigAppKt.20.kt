/*
 * Paints two decorative backdrops straight onto a Compose DrawScope, sized from the current canvas
 * and tinted from a PigPalette. One is a square grid of lines inside a rounded border, and the
 * other is a dot field with a chain of plus-dots and zigzag marks. Each function only issues draw
 * calls, so which one runs and when is up to its caller.
 */
package com.galderix.pig

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

// Grid of vertical and horizontal lines, every third one stronger, framed by a rounded border.
private fun DrawScope.drawTerminalBackdrop(palette: PigPalette) {
    val gridColor = palette.gridLine.copy(alpha = 0.16f)
    val accentColor = palette.gridLine.copy(alpha = 0.28f)
    // The horizontal lines reuse this width-based step, so the cells stay square: a 360-wide
    // canvas gives 20-pixel cells.
    val spacing = size.width / 18f

    var x = 0f
    // Without the spacing check, a zero-width canvas would add zero each pass and never end the
    // loop.
    while (spacing > 0f && x <= size.width) {
        // The line's index sets the tint, so indices 0, 3, 6… (x = 0, 60, 120 at spacing 20) get
        // the stronger color.
        val color = if (((x / spacing).toInt() % 3) == 0) accentColor else gridColor
        drawLine(color = color, start = Offset(x, 0f), end = Offset(x, size.height), strokeWidth = 1.2f)
        x += spacing
    }

    var y = 0f
    while (spacing > 0f && y <= size.height) {
        val color = if (((y / spacing).toInt() % 3) == 0) accentColor else gridColor
        drawLine(color = color, start = Offset(0f, y), end = Offset(size.width, y), strokeWidth = 1.2f)
        y += spacing
    }

    val border = palette.panelBorder.copy(alpha = 0.38f)
    // The frame is inset 12 on every side, so its size is the canvas size minus 24 in each
    // direction.
    drawRoundRect(
        color = border,
        topLeft = Offset(12f, 12f),
        size = Size(size.width - 24f, size.height - 24f),
        cornerRadius = CornerRadius(28f, 28f),
        style = Stroke(width = 3f),
    )
}

// Dot field, a 3x5 chain of plus-dots and three small zigzag marks.
private fun DrawScope.drawAsciiBackdrop(palette: PigPalette) {
    val dotSpacing = 18f
    var y = 0f
    while (y < size.height) {
        var x = 0f
        while (x < size.width) {
            // Both x and y are multiples of 18, so this picks dots whose summed index is even,
            // giving a checkerboard: (0,0) and (18,18) are bright, while (18,0) is not.
            val bright = ((x + y).toInt() % 36) == 0
            drawRect(
                color = palette.gridLine.copy(alpha = if (bright) 0.42f else 0.18f),
                topLeft = Offset(x, y),
                size = Size(2.8f, 2.8f),
            )
            x += dotSpacing
        }
        y += dotSpacing
    }

    val linkColor = palette.primaryText.copy(alpha = if (palette.isDark) 0.20f else 0.16f)
    val startX = size.width * 0.10f
    val startY = size.height * 0.16f
    // The cell follows the shorter side, so the chain keeps its proportions on both tall and wide
    // canvases.
    val cell = size.minDimension * 0.105f
    repeat(3) { rowIndex ->
        val baseY = startY + rowIndex * cell
        repeat(5) { colIndex ->
            val center = Offset(startX + cell * colIndex, baseY)
            drawAsciiPlusDot(center, radius = 3.4f, palette = palette, alpha = if (rowIndex == 1) 0.30f else 0.22f)
            // Only four links join the five dots, and each stops 6 short of both dot centers.
            if (colIndex < 4) {
                drawLine(
                    color = linkColor,
                    start = Offset(center.x + 6f, center.y),
                    end = Offset(center.x + cell - 6f, center.y),
                    strokeWidth = 1.5f,
                )
            }
        }
    }

    // The marks start at 18%, 42% and 66% of the width, and their height alternates between 58%
    // and 67%.
    repeat(3) { segmentIndex ->
        val segStart = Offset(
            x = size.width * (0.18f + segmentIndex * 0.24f),
            y = size.height * (0.58f + (segmentIndex % 2) * 0.09f),
        )
        drawLine(
            color = linkColor,
            start = segStart,
            end = Offset(segStart.x + 24f, segStart.y + 14f),
            strokeWidth = 1.4f,
        )
        drawLine(
            color = linkColor,
            start = Offset(segStart.x + 24f, segStart.y + 14f),
            end = Offset(segStart.x + 48f, segStart.y),
            strokeWidth = 1.4f,
        )
        // A bar 18 below the start runs under the V from x+6 to x+42.
        drawLine(
            color = linkColor,
            start = Offset(segStart.x + 6f, segStart.y + 18f),
            end = Offset(segStart.x + 42f, segStart.y + 18f),
            strokeWidth = 1.4f,
        )
    }
}
