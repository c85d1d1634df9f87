/*
 * Draws a player's turn indicator on a Compose Canvas. TurnPointer picks a drawing routine from
 * the theme's pointer style and caches the draw lambda with remember, so it is rebuilt only when
 * the player, theme, color or dark flag changes. Player one's drawing is mirrored about the canvas
 * center. The pencil routine paints its layers in order: eraser, band, colored body with highlight
 * lines, wooden tip, graphite point, then an outline. Each later layer covers the earlier ones,
 * and all its geometry is given as fractions of the canvas size.
 */
package com.galderix.pig

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import com.galderix.pig.game.Player

@Composable
private fun TurnPointer(
    player: Player,
    theme: PigBoardTheme,
    isDark: Boolean,
    modifier: Modifier = Modifier
) {
    val color = player.color

    val onDraw = remember<DrawScope.() -> Unit>(player, theme, color, isDark) {
        {
            // Player one's pointer is mirrored horizontally so it points the other way.
            val mirror = player == Player.ONE
            val style = theme.turnPointerStyle()
            withTransform({
                // A horizontal scale of -1 about the center flips x, so a pointer drawn with its
                // tip at the right edge ends up at the left edge for player one.
                scale(if (mirror) -1f else 1f, 1f, pivot = center)
            }) {
                when (style) {
                    TurnPointerStyle.Pencil -> drawPencilTurnPointer(color, isDark)
                    TurnPointerStyle.ClassicArrow -> drawClassicTurnArrow(color, isDark)
                    TurnPointerStyle.CheeseGrater -> drawCheeseGraterTurnArrow(color, isDark)
                    TurnPointerStyle.Rocket -> drawRocketTurnPointer(color)
                    TurnPointerStyle.Neon -> drawNeonTurnPointer(color)
                    TurnPointerStyle.Tech -> drawTechTurnPointer(color, isDark)
                    // Only the holiday style needs a second value from the theme, which selects a
                    // variant.
                    TurnPointerStyle.Holiday -> drawHolidayTurnPointer(theme.holidayTurnPointerKind(), color, isDark)
                }
            }
        }
    }
    Canvas(modifier = modifier, onDraw = onDraw)
}

private fun DrawScope.drawPencilTurnPointer(
    color: Color,
    isDark: Boolean
) {
    val h = size.height
    val w = size.width
    // The body spans 0.22h to 0.78h, so it is centered on 0.5h, the same height as the tip's apex.
    val bodyTop = h * 0.22f
    val bodyHeight = h * 0.56f
    val eraserRight = w * 0.09f
    val bodyRight = w * 0.16f
    val woodRight = w * 0.82f
    val tipX = w * 0.94f

    val eraserBrush = Brush.verticalGradient(
        listOf(
            Color(0xFFFF8291),
            Color(0xFFB92E42)
        )
    )
    // The eraser is inset 0.02h at the top and bottom, giving it a height of 0.52h, and its 0.18h
    // corner radius rounds its ends.
    drawRoundRect(
        brush = eraserBrush,
        topLeft = Offset(0f, bodyTop + h * 0.02f),
        size = Size(eraserRight, bodyHeight - h * 0.04f),
        cornerRadius = CornerRadius(h * 0.18f, h * 0.18f)
    )

    val bodyBrush = Brush.verticalGradient(
        listOf(
            Color.White,
            Color(0xFF77808B),
            Color(0xFFE8EDF1)
        )
    )
    drawRect(
        brush = bodyBrush,
        topLeft = Offset(eraserRight, bodyTop),
        size = Size(bodyRight - eraserRight, bodyHeight)
    )

    val woodBrush = Brush.verticalGradient(
        listOf(
            color.copy(alpha = 0.98f),
            color.copy(alpha = 0.70f),
            Color.White.copy(alpha = 0.34f)
        )
    )
    drawRect(
        brush = woodBrush,
        topLeft = Offset(bodyRight, bodyTop),
        size = Size(woodRight - bodyRight, bodyHeight)
    )

    // Four slanted highlight lines sit at 0.18, 0.37, 0.56 and 0.75 of the body height, and their
    // alpha alternates between 0.24 and 0.12. For example, index 1 starts at bodyTop + 0.37 ×
    // 0.56h.
    repeat(4) { index ->
        val startY = bodyTop + bodyHeight * (0.18f + index * 0.19f)
        drawLine(
            color = Color.White.copy(alpha = if (index % 2 == 0) 0.24f else 0.12f),
            start = Offset(bodyRight + w * 0.025f, startY),
            end = Offset(woodRight - w * 0.025f, startY + h * 0.018f),
            strokeWidth = h * 0.018f,
            cap = StrokeCap.Round
        )
    }

    val woodTip = Path().apply {
        // The wooden cone overhangs the body by 0.02h above and below, so its base hides the
        // body's right edge.
        moveTo(woodRight, bodyTop - h * 0.02f)
        lineTo(tipX, h * 0.50f)
        lineTo(woodRight, bodyTop + bodyHeight + h * 0.02f)
        close()
    }
    drawPath(
        woodTip,
        brush = Brush.verticalGradient(
            listOf(
                Color(0xFFF2C17B),
                Color(0xFF9B5B2E),
                Color(0xFFFFD895)
            )
        )
    )

    val graphiteTip = Path().apply {
        // The graphite triangle, from tipX to the right edge and 0.39h to 0.61h, is drawn after
        // the wood so it covers the cone's apex.
        moveTo(tipX, h * 0.39f)
        lineTo(w, h * 0.50f)
        lineTo(tipX, h * 0.61f)
        close()
    }
    drawPath(graphiteTip, Color(0xFF171717))

    // This path is never closed, so the stroke traces the top, the tip and the bottom, with no
    // vertical line at x = 0.
    val border = Path().apply {
        moveTo(0f, bodyTop + h * 0.02f)
        lineTo(woodRight, bodyTop)
        lineTo(w, h * 0.50f)
        lineTo(woodRight, bodyTop + bodyHeight)
        lineTo(0f, bodyTop + bodyHeight - h * 0.02f)
    }
    // The outline is darker in dark mode.
    drawPath(
        path = border,
        color = Color.Black.copy(alpha = if (isDark) 0.42f else 0.27f),
        style = Stroke(width = h * 0.032f)
    )
}
