/*
 * Paints a seasonal arrow-shaped turn pointer into any DrawScope. Every coordinate is a fraction
 * of the scope's size, so the drawing scales to any bounds. The private extension first picks a
 * dominant and an accent colour for the kind. It then draws the shared arrow in four layers: a
 * shadow base, a gradient fill, a white outline and a white centre streak. Last, it overlays a row
 * of motifs for that kind along the shaft. Later draws cover earlier ones, and isDark only changes
 * alpha values and how much the fill is darkened.
 */
package com.galderix.pig

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.lerp
import kotlin.math.cos
import kotlin.math.sin

// Draws the turn-pointer arrow for a holiday, choosing its colours and decorations
// from the holiday kind.
private fun DrawScope.drawHolidayTurnPointer(
    kind: HolidayTurnPointerKind,
    color: Color,
    isDark: Boolean,
) {
    // The shaft band covers 0.26 to 0.74 of the height. For example, a height of 100 gives bodyTop
    // 26 and bodyBottom 74.
    val centerY = size.height * 0.5f
    val bodyTop = centerY - size.height * 0.24f
    val bodyBottom = centerY + size.height * 0.24f
    val shoulderX = size.width * 0.77f

    // Both vals have no initializer, so Kotlin's definite-assignment check makes every branch of
    // the when below set both. A new kind without a branch here will not compile.
    val dominant: Color
    val accent: Color
    when (kind) {
        HolidayTurnPointerKind.StPatricksDay -> {
            dominant = Color(0xFF0B8A3D)
            accent = Color(0xFFFFCC2E)
        }

        HolidayTurnPointerKind.Spring -> {
            dominant = Color(0xFFF96EAE)
            accent = Color(0xFF76D657)
        }

        HolidayTurnPointerKind.Summer -> {
            dominant = Color(0xFF14B8F0)
            accent = Color(0xFFFFB82D)
        }

        HolidayTurnPointerKind.Fall -> {
            dominant = Color(0xFFDB4B16)
            accent = Color(0xFFFFAD2D)
        }

        HolidayTurnPointerKind.Halloween -> {
            dominant = Color(0xFFFF6505)
            accent = Color(0xFF170B1D)
        }

        HolidayTurnPointerKind.Winter -> {
            dominant = Color(0xFFDB1D2C)
            accent = Color.White
        }

        HolidayTurnPointerKind.WinterAlt -> {
            dominant = Color(0xFF59C7FF)
            accent = Color.White
        }

        HolidayTurnPointerKind.NewYears -> {
            dominant = Color(0xFFFFC72B)
            accent = Color(0xFF5A287D)
        }

        HolidayTurnPointerKind.Olympics -> {
            dominant = Color.White
            accent = Color(0xFF2367D8)
        }
    }

    // Arrow outline: a shaft from the left edge with a triangular head on the right.
    val shape = Path().apply {
        // The shaft starts at 2% of the width. At shoulderX the head widens to span 8%–92% of the
        // height, then narrows to a tip at 99% of the width on the centre line.
        moveTo(size.width * 0.02f, bodyTop)
        lineTo(shoulderX, bodyTop)
        lineTo(shoulderX, size.height * 0.08f)
        lineTo(size.width * 0.99f, centerY)
        lineTo(shoulderX, size.height * 0.92f)
        lineTo(shoulderX, bodyBottom)
        lineTo(size.width * 0.02f, bodyBottom)
        close()
    }
    // This translucent black layer sits under the 0.98-alpha gradient and darkens it slightly. It
    // is stronger in dark mode.
    drawPath(shape, Color.Black.copy(alpha = if (isDark) 0.32f else 0.2f))
    // The gradient runs diagonally from the top-left corner to the bottom-right. It moves from
    // dominant darkened toward black (28% in light mode, 14% in dark) through a 30% blend of
    // dominant into accent, ending at pure accent.
    drawPath(
        shape,
        brush = Brush.linearGradient(
            colors = listOf(
                lerp(
                    dominant,
                    Color.Black,
                    if (isDark) 0.14f else 0.28f
                ).copy(alpha = 0.98f),
                lerp(dominant, accent, 0.3f).copy(alpha = 0.98f),
                accent.copy(alpha = 0.98f),
            ),
            start = Offset.Zero,
            end = Offset(size.width, size.height),
        ),
    )
    // A stroke is centred on the path, so half its width falls outside the fill. At height 100 the
    // outline is 3.5 wide.
    drawPath(
        shape,
        color = Color.White.copy(alpha = if (isDark) 0.58f else 0.76f),
        style = Stroke(width = size.height * 0.035f),
    )
    // The streak ends at 70% of the width, short of the shoulder at 77%, so it stays on the shaft.
    drawLine(
        color = Color.White.copy(alpha = if (isDark) 0.78f else 0.66f),
        start = Offset(size.width * 0.05f, centerY),
        end = Offset(size.width * 0.70f, centerY),
        strokeWidth = size.height * 0.075f,
        cap = StrokeCap.Round,
    )

    // Motifs are drawn last so they sit on top of the streak. Each row places items at a start
    // fraction plus a fixed step. For example, four items at 0.16 with step 0.16 land at 0.16,
    // 0.32, 0.48 and 0.64 of the width, all before the shoulder.
    when (kind) {
        HolidayTurnPointerKind.StPatricksDay -> repeat(4) { index ->
            val x = size.width * (0.16f + index * 0.16f)
            val clover = Offset(x, centerY)
            val radius = size.height * 0.065f
            val green = Color(0xFF087431)
            // Two leaves are offset sideways by 0.62 of the radius and one upward by 0.72, forming
            // a three-leaf clover. A short stem then runs down to the right.
            drawCircle(green, radius, clover + Offset(-radius * 0.62f, 0f))
            drawCircle(green, radius, clover + Offset(radius * 0.62f, 0f))
            drawCircle(green, radius, clover + Offset(0f, -radius * 0.72f))
            drawLine(
                green,
                start = clover + Offset(0f, radius * 0.25f),
                end = clover + Offset(radius * 0.38f, radius * 1.15f),
                strokeWidth = size.height * 0.025f,
                cap = StrokeCap.Round,
            )
        }

        HolidayTurnPointerKind.Spring -> repeat(4) { index ->
            val center = Offset(size.width * (0.15f + index * 0.17f), centerY)
            repeat(5) { petal ->
                val angle = (petal / 5f) * Math.PI.toFloat() * 2f - Math.PI.toFloat() / 2f
                // Even petals are white, so petals 4 and 0 are both white and sit next to each
                // other.
                val petalColor = if (petal % 2 == 0) Color.White.copy(alpha = 0.92f) else dominant
                // topLeft subtracts half the oval's size (0.035 and 0.055 of the height). This
                // centres each 0.07×0.11 oval on a point 0.09 of the height from the flower
                // centre.
                drawOval(
                    petalColor,
                    topLeft = Offset(
                        center.x + cos(angle) * size.height * 0.09f - size.height * 0.035f,
                        center.y + sin(angle) * size.height * 0.09f - size.height * 0.055f,
                    ),
                    size = Size(size.height * 0.07f, size.height * 0.11f),
                )
            }
            drawCircle(accent, size.height * 0.04f, center)
        }

        HolidayTurnPointerKind.Summer -> repeat(4) { index ->
            val center = Offset(size.width * (0.16f + index * 0.16f), centerY)
            // Rings alternate between white (even index) and accent (odd index). Each ring has a
            // small filled accent dot in the middle.
            drawCircle(
                if (index % 2 == 0) Color.White.copy(alpha = 0.88f) else accent,
                size.height * 0.11f,
                center,
                style = Stroke(width = size.height * 0.045f),
            )
            drawCircle(accent.copy(alpha = 0.76f), size.height * 0.035f, center)
        }

        // Five leaves at 0.12 with step 0.135 put the last leaf at 0.66 of the width.
        HolidayTurnPointerKind.Fall -> repeat(5) { index ->
            val center = Offset(size.width * (0.12f + index * 0.135f), centerY)
            // Each leaf rotates about its own centre, alternating −28° and +28°, so only that one
            // rounded rectangle tilts.
            rotate(if (index % 2 == 0) -28f else 28f, center) {
                drawRoundRect(
                    color = if (index % 2 == 0) dominant else accent,
                    topLeft = center - Offset(size.height * 0.1f, size.height * 0.065f),
                    size = Size(size.height * 0.2f, size.height * 0.13f),
                    cornerRadius = CornerRadius(size.height * 0.04f),
                )
            }
        }

        HolidayTurnPointerKind.Halloween -> repeat(4) { index ->
            val center = Offset(size.width * (0.16f + index * 0.16f), centerY)
            // Each pumpkin gets two black eyes above its centre and a flat black mouth below it.
            drawCircle(dominant, size.height * 0.125f, center)
            drawCircle(
                Color.Black,
                size.height * 0.023f,
                Offset(center.x - size.height * 0.045f, center.y - size.height * 0.035f)
            )
            drawCircle(
                Color.Black,
                size.height * 0.023f,
                Offset(center.x + size.height * 0.045f, center.y - size.height * 0.035f)
            )
            drawLine(
                Color.Black,
                start = Offset(center.x - size.height * 0.055f, center.y + size.height * 0.055f),
                end = Offset(center.x + size.height * 0.055f, center.y + size.height * 0.055f),
                strokeWidth = size.height * 0.025f,
                cap = StrokeCap.Round,
            )
        }

        // Winter and WinterAlt share these stripes and differ only in the colours chosen above.
        // Six diagonal stripes at 0.09 with step 0.115 end at 0.665 of the width. The butt caps
        // keep the stripe ends square.
        HolidayTurnPointerKind.Winter,
        HolidayTurnPointerKind.WinterAlt -> repeat(6) { index ->
            val x = size.width * (0.09f + index * 0.115f)
            val stripeColor = if (index % 2 == 0) dominant else accent
            drawLine(
                stripeColor,
                start = Offset(x - size.height * 0.08f, centerY - size.height * 0.18f),
                end = Offset(x + size.height * 0.08f, centerY + size.height * 0.18f),
                strokeWidth = size.height * 0.08f,
                cap = StrokeCap.Butt,
            )
        }

        HolidayTurnPointerKind.NewYears -> repeat(5) { index ->
            val center = Offset(size.width * (0.12f + index * 0.14f), centerY)
            // Spokes sit 60° apart and start 0.035 of the height from the centre, leaving a small
            // empty hub. They alternate between dominant and white.
            repeat(6) { spoke ->
                val angle = (spoke / 6f) * Math.PI.toFloat() * 2f
                drawLine(
                    if (spoke % 2 == 0) dominant else Color.White,
                    start = center + Offset(
                        cos(angle) * size.height * 0.035f,
                        sin(angle) * size.height * 0.035f,
                    ),
                    end = center + Offset(
                        cos(angle) * size.height * 0.13f,
                        sin(angle) * size.height * 0.13f,
                    ),
                    strokeWidth = size.height * 0.028f,
                    cap = StrokeCap.Round,
                )
            }
        }

        // Ring centres are spaced by 0.105 of the width, while each radius is 0.105 of the height.
        // So whether rings overlap depends on the aspect ratio. If the width is three times the
        // height, centres are 0.315h apart against a 0.21h diameter, and the rings do not touch.
        HolidayTurnPointerKind.Olympics -> listOf(
            Color(0xFF1681C4),
            Color(0xFFF3C300),
            Color(0xFF111111),
            Color(0xFF00A651),
            Color(0xFFE21B2D)
        ).forEachIndexed { index, ringColor ->
            drawCircle(
                color = ringColor,
                radius = size.height * 0.105f,
                center = Offset(size.width * (0.18f + index * 0.105f), centerY),
                style = Stroke(width = size.height * 0.042f),
            )
        }
    }
}
