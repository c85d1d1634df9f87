/*
 * Paints a blueprint-style canvas backdrop in three passes, each drawn over the last: a diagonal
 * gradient, an evenly spaced grid, then short measuring guides.
 */
package com.galderix.pig

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope

// Draws the blueprint-style backdrop: a gradient fill, a grid of major and minor lines, and
// scattered tick-marked guide lines placed from seeded values.
private fun DrawScope.drawBlueprintBackdrop(palette: PigPalette) {
  // The gradient runs from the top-left to the bottom-right corner, and each stop takes a darker
  // shade when the palette is dark.
  drawRect(
    brush =
      Brush.linearGradient(
        colors =
          listOf(
            if (palette.isDark) Color(0xFF020A18) else Color(0xFF09233D),
            Color(if (palette.isDark) 0xFF041834 else 0xFF0B355D),
            if (palette.isDark) Color(0xFF020A18) else Color(0xFF061C32),
          ),
        start = Offset.Zero,
        end = Offset(size.width, size.height),
      )
  )

  val minor = Color(0xFF32CDE8).copy(alpha = if (palette.isDark) 0.13f else 0.18f)
  val major = Color(0xFF7CF4FF).copy(alpha = if (palette.isDark) 0.24f else 0.30f)
  // The spacing is 7.5% of the shorter side, for example 30 on a 400-wide canvas. The 18 floor
  // keeps lines apart on small canvases and keeps each loop advancing when the size is zero.
  val step = (size.minDimension * 0.075f).coerceAtLeast(18f)
  var x = 0f
  var index = 0
  while (x <= size.width) {
    // Every fourth line, starting at index 0 on the left edge, is drawn thicker and brighter as a
    // major line.
    drawLine(
      color = if (index % 4 == 0) major else minor,
      start = Offset(x, 0f),
      end = Offset(x, size.height),
      strokeWidth = if (index % 4 == 0) 1.8f else 1f,
    )
    x += step
    index++
  }
  var y = 0f
  // The counter restarts so horizontal major lines also begin at the top edge.
  index = 0
  while (y <= size.height) {
    drawLine(
      color = if (index % 4 == 0) major else minor,
      start = Offset(0f, y),
      end = Offset(size.width, y),
      strokeWidth = if (index % 4 == 0) 1.8f else 1f,
    )
    y += step
    index++
  }

  // The same marker index is paired with different constants, giving separate values for x, y and
  // length.
  repeat(14) { marker ->
    val start =
      Offset(
        x = size.width * seededUnit(marker, 112.4f),
        y = size.height * seededUnit(marker, 113.6f),
      )
    val length = size.minDimension * (0.04f + seededUnit(marker, 114.8f) * 0.10f)
    // Even markers lie horizontally and odd markers vertically.
    val horizontal = marker % 2 == 0
    drawLine(
      color = Color(0xFFB7FAFF).copy(alpha = 0.34f),
      start = start,
      end =
        if (horizontal) {
          Offset(start.x + length, start.y)
        } else {
          Offset(start.x, start.y + length)
        },
      strokeWidth = 1.5f,
      cap = StrokeCap.Round,
    )
    repeat(3) { tick ->
      val fraction = (tick + 1) / 4f
      val point =
        if (horizontal) {
          Offset(start.x + length * fraction, start.y)
        } else {
          Offset(start.x, start.y + length * fraction)
        }
      // Each tick is a 10-unit crossbar perpendicular to its guide.
      drawLine(
        color = Color(0xFFB7FAFF).copy(alpha = 0.28f),
        start = if (horizontal) Offset(point.x, point.y - 5f) else Offset(point.x - 5f, point.y),
        end = if (horizontal) Offset(point.x, point.y + 5f) else Offset(point.x + 5f, point.y),
        strokeWidth = 1.1f,
      )
    }
  }
}
