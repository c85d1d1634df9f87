/*
 * Draws three Compose visuals: a rounded status panel with scanlines and scrolling uppercase text,
 * a fixed background texture for a control deck, and a turn pointer whose look depends on the
 * board theme and the player. The pointer selects exactly one drawing style, in this order: pencil
 * images, then a rocket image on a line, then a vector arrow with theme-specific variants. The
 * result of pointerSegments gives the arrow its height and the widths of a leading slot and a
 * trailing slot. drawAsset fits images into those slots. All pointer drawing happens in one
 * lambda, which is remembered on every value it captures and then handed to Canvas.
 */
package com.galderix.pig

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galderix.pig.game.Player

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

import org.jetbrains.compose.resources.imageResource

import pig.ui.generated.resources.Res
import pig.ui.generated.resources.pointer_autumn
import pig.ui.generated.resources.pointer_blossom
import pig.ui.generated.resources.pointer_candy_cane
import pig.ui.generated.resources.pointer_pencil_tail
import pig.ui.generated.resources.pointer_pencil_tip
import pig.ui.generated.resources.pointer_pumpkin
import pig.ui.generated.resources.pointer_rocket
import pig.ui.generated.resources.pointer_shamrock
import pig.ui.generated.resources.pointer_snowflake
import pig.ui.generated.resources.pointer_summer
import pig.ui.generated.resources.pointer_torch
import pig.ui.generated.resources.pointer_usa

/**
 * When sidebar is true, both height bounds are larger: 180 to 320dp instead of 100 to 170dp. Text
 * taller than the upper bound scrolls inside the panel and does not grow it.
 */
@Composable
fun ArcadeStatusPanel(
    text: String,
    font: FontFamily,
    sidebar: Boolean
) {
    // Clip comes before background so the fill takes the rounded shape. The border comes after
    // background so it is drawn on top of the fill.
    Box(
        Modifier.fillMaxWidth()
            .heightIn(min = if (sidebar) 180.dp else 100.dp, max = if (sidebar) 320.dp else 170.dp)
            .padding(10.dp)
            .clip(RoundedCornerShape(24.dp))
            .background(Color(0xFF07130F))
            .border(4.dp, Color(0xFF353139), RoundedCornerShape(24.dp)),
        contentAlignment = Alignment.Center
    ) {
        // Horizontal scanlines across the whole panel
        Canvas(Modifier.matchParentSize()) {
            val pitch = 4.dp.toPx()
            // The line count is capped at 400 to bound the number of draw calls on very tall
            // panels. Example: a 640px height with an 8px pitch (4dp at density 2) gives 80, and
            // repeat(lines + 1) draws 81 lines from y=0 to y=640.
            val lines = min(400, (size.height / pitch).toInt())
            repeat(lines + 1) { index ->
                val y = index * pitch
                drawLine(
                    Color.Black.copy(alpha = 0.20f),
                    Offset(0f, y),
                    Offset(size.width, y),
                    strokeWidth = 1.dp.toPx()
                )
            }
        }
        // The padding sits inside verticalScroll, so it scrolls along with the text instead of
        // staying fixed around it.
        Text(
            text.uppercase(),
            modifier = Modifier.verticalScroll(rememberScrollState()).padding(20.dp),
            color = Color(0xFFFFC738), fontSize = 24.sp, fontWeight = FontWeight.Black,
            fontFamily = font, textAlign = TextAlign.Center
        )
    }
}

/**
 * Uses no randomness or state, so every call paints the same pattern for a given size.
 */
fun DrawScope.drawArcadeControlDeck() {
    drawRect(
        Brush.linearGradient(
            listOf(Color(0xFF303035), Color(0xFF111114))
        )
    )
    // Speckles spread over the deck by fixed modular steps
    repeat(650) { index ->
        val alpha = 0.045f
        val radius = 0.7f.dp.toPx()
        // 997 and 991 are prime and 650 is smaller than both, so every index gets a distinct x
        // fraction and a distinct y fraction. Example: index 20 gives (1460 % 997) = 463, so x =
        // 463/997 ≈ 0.46 of the width.
        val x = ((index * 73) % 997) / 997f * size.width
        val y = ((index * 137) % 991) / 991f * size.height
        drawCircle(Color.White.copy(alpha), radius, Offset(x, y))
    }
    // Draws 28 short strokes at heights 1/29 to 28/29 of the deck, each rising 2dp to the right.
    repeat(28) { index ->
        val y = (index + 1) / 29f * size.height
        // Even indices start 8dp from the left. Odd indices start 30dp from the right edge, but
        // never left of 8dp on narrow decks.
        val x = if (index % 2 == 0) 8.dp.toPx() else max(8.dp.toPx(), size.width - 30.dp.toPx())
        // Length cycles through 5 to 21dp. Example: index 3 gives 8dp and index 20 gives 8dp.
        val length = (5 + index % 17).dp.toPx()
        drawLine(
            Color.White.copy(alpha = 0.10f),
            Offset(x, y),
            Offset(x + length, y - 2.dp.toPx()), 0.7f.dp.toPx()
        )
    }
    repeat(2) { index ->
        val radius = min(9.dp.toPx(), size.width * 0.0175f)
        // The second circle is shifted by one diameter plus 6dp, so the two never overlap.
        val center = Offset(24.dp.toPx() + index * (radius * 2f + 6.dp.toPx()), 16.dp.toPx())
        drawCircle(Color(0xFFAC8D50), radius, center)
        drawCircle(
            Color.White.copy(alpha = 0.25f), max(0f, radius - 2.dp.toPx()), center,
            style = Stroke(0.7f.dp.toPx())
        )
    }
}

@Composable
fun UpdatedTurnPointer(
    player: Player,
    theme: PigBoardTheme,
    isDark: Boolean,
    modifier: Modifier = Modifier
) {
    // Themes not listed here get no motif image.
    val motifResource = when (theme) {
        PigBoardTheme.USA -> Res.drawable.pointer_usa
        PigBoardTheme.StPatricksDay -> Res.drawable.pointer_shamrock
        PigBoardTheme.SpringHolidays -> Res.drawable.pointer_blossom
        PigBoardTheme.SummerHolidays -> Res.drawable.pointer_summer
        PigBoardTheme.FallHolidays -> Res.drawable.pointer_autumn
        PigBoardTheme.Halloween -> Res.drawable.pointer_pumpkin
        PigBoardTheme.WinterHolidays -> Res.drawable.pointer_candy_cane
        PigBoardTheme.WinterAlt -> Res.drawable.pointer_snowflake
        PigBoardTheme.Olympics -> Res.drawable.pointer_torch
        else -> null
    }
    val motif = motifResource?.let { imageResource(it) }
    val rocket = if (theme == PigBoardTheme.NASAAPOD) {
        imageResource(Res.drawable.pointer_rocket)
    } else null
    // Pencil mode applies only to themes outside this set that also have no motif. NASAAPOD is in
    // the set, so the rocket and pencil styles never both apply.
    val pencil = theme !in setOf(
        PigBoardTheme.Classic, PigBoardTheme.Daring, PigBoardTheme.Maps, PigBoardTheme.Weather,
        PigBoardTheme.Chicago, PigBoardTheme.NASAAPOD, PigBoardTheme.QuestInSpace,
        PigBoardTheme.OnTheGrid, PigBoardTheme.Terminal, PigBoardTheme.ChestPain,
        PigBoardTheme.Arcade, PigBoardTheme.NewYearsEve
    ) && motif == null
    // These images are loaded only in pencil mode. Otherwise they stay null and drawAsset skips
    // them.
    val pencilTail = if (pencil) imageResource(Res.drawable.pointer_pencil_tail) else null
    val pencilTip = if (pencil) imageResource(Res.drawable.pointer_pencil_tip) else null
    // Player one is blue and every other player is red. This colour is the default tint for all
    // three styles.
    val color = if (player == Player.ONE) Color(0xFF1688FF) else Color(0xFFFF4545)

    // Every captured value is a key, so a change in the theme, player, images or dark mode
    // rebuilds the lambda. With fewer keys, Canvas would keep drawing stale inputs.
    val onDraw = remember<DrawScope.() -> Unit>(player, theme, pencil, rocket, motif, color, pencilTail, pencilTip, isDark) {
        {
            // Player one's pointer is mirrored horizontally
            val flip = if (player == Player.ONE &&
                theme != PigBoardTheme.NewYearsEve
            ) -1f else 1f
            // Scaling by -1 around the canvas centre mirrors the pointer in place, so all
            // coordinates below are written for a pointer aiming right. New Year's Eve is never
            // mirrored, so its disc and lines keep their orientation.
            withTransform({
                scale(flip, 1f, center)
            }) {
                // Four pixels are taken off the height before measuring. Pencil mode passes a
                // fifth argument, while the rocket and arrow styles pass only four.
                val measure = when {
                    pencil -> pointerSegments(size.width, size.height - 4f, 1.7f, 1.42f, 1f)
                    rocket != null -> pointerSegments(size.width, size.height - 4f, 0f, 4.45f)
                    else -> pointerSegments(
                        size.width, size.height - 4f,
                        if (motif != null) 1f else 0.15f, 0.85f
                    )
                }
                // Centres the measured height vertically. Example: a canvas height of 40 with
                // measure.height 36 gives top = 2.
                val top = (size.height - measure.height) / 2f
                val start = measure.leading
                // The body spans start to end. The leading slot [0, start] holds the tail or
                // motif, and the trailing slot [end, width] holds the tip, rocket or arrowhead.
                val end = size.width - measure.trailing

                if (pencil) {
                    // Full colour at the top and bottom with 85% alpha in the middle.
                    val wood = Brush.verticalGradient(
                        listOf(color, color.copy(alpha = 0.85f), color)
                    )
                    // The body is inset 5.5% from the top and covers 89% of the measured height,
                    // with width measure.middle.
                    drawRect(
                        wood, Offset(start, top + measure.height * 0.055f),
                        Size(measure.middle, measure.height * 0.89f)
                    )
                    // A half-transparent white stripe starting 18% down and 5.5% tall.
                    drawRect(
                        Color.White.copy(
                            alpha = 0.50f
                        ),
                        Offset(start, top + measure.height * 0.18f),
                        Size(measure.middle, measure.height * 0.055f)
                    )
                    drawAsset(pencilTail, 0f, measure.leading, measure.height)
                    drawAsset(pencilTip, end, measure.trailing, measure.height)
                } else if (rocket != null) {
                    // The line runs from the left edge to 35% of the height past end, so it passes
                    // under the rocket. It is drawn before the rocket so the image covers it. Its
                    // thickness is 13% of the height, but never under 1px.
                    drawLine(
                        color, Offset(0f, center.y), Offset(
                            end + measure.height * 0.35f, center.y
                        ), max(
                            1f, measure.height * 0.13f
                        )
                    )
                    drawAsset(rocket, end, measure.trailing, measure.height)
                } else {
                    // Arcade and Terminal get fixed colours chosen by isDark. Every other theme
                    // uses the player colour.
                    val tint = when (theme) {
                        PigBoardTheme.Arcade ->
                            if (isDark) Color(0xFFFFA614)
                            else Color(0xFFBA5205)

                        PigBoardTheme.Terminal -> if (isDark) Color(0xFF59FF61) else
                            Color(
                                0xFF0D6E26
                            )

                        else -> color
                    }
                    // The shaft is 24% of the height thick and runs from start to end. The head
                    // spans the full measured height at end and narrows to a point at the right
                    // edge on the centre line. Only the fallback branch below draws this path.
                    val shapePath = Path().apply {
                        moveTo(start, center.y - measure.height * 0.12f)
                        lineTo(end, center.y - measure.height * 0.12f)
                        lineTo(end, top)
                        lineTo(size.width, center.y)
                        lineTo(end, top + measure.height)
                        lineTo(end, center.y + measure.height * 0.12f)
                        lineTo(start, center.y + measure.height * 0.12f)
                        close()
                    }
                    val outline =
                        if (isDark) Color.White.copy(alpha = 0.5f)
                        else Color.Black.copy(alpha = 0.5f)

                    when (theme) {
                        PigBoardTheme.Arcade -> {
                            // Cell is a tenth of the height. The shaft is two cells tall and
                            // extends one cell past end, so it overlaps the stepped head with no
                            // gap.
                            val cell = measure.height / 10f
                            drawRect(
                                tint, Offset(start, center.y - cell),
                                Size(
                                    max(
                                        0f, end - start + cell
                                    ), cell * 2f
                                )
                            )
                            // Rows -3 to 3 are each one cell tall and stacked edge to edge around
                            // the centre. Row widths are 1, 2, 3, 4, 3, 2, 1 cells, which forms a
                            // pixel triangle. Example: height 40 gives cell 4, so the middle row
                            // is 16px wide.
                            repeat(7) { index ->
                                val row = index - 3
                                val width = (4 - abs(row)) * cell
                                drawRect(
                                    tint, Offset(end, center.y + row * cell - cell / 2f),
                                    Size(width, cell)
                                )
                            }
                        }

                        PigBoardTheme.Terminal, PigBoardTheme.OnTheGrid, PigBoardTheme.QuestInSpace -> {
                            // Two parallel lines at ±9% of the height stop 10% of the height
                            // before end. A chevron from end ±33% meets at a tip 6% of the height
                            // inside the right edge.
                            val glow = Path().apply {
                                listOf(-0.09f, 0.09f).forEach { y ->
                                    moveTo(start, center.y + measure.height * y)
                                    lineTo(
                                        end - measure.height * 0.1f,
                                        center.y + measure.height * y
                                    )
                                }
                                moveTo(end, center.y - measure.height * 0.33f)
                                lineTo(size.width - measure.height * 0.06f, center.y)
                                lineTo(end, center.y + measure.height * 0.33f)
                            }
                            // The same path is stroked twice. The wider outline stroke goes first
                            // and the narrower tint stroke goes on top, which leaves a contrasting
                            // border on both sides.
                            drawPath(glow, outline, style = Stroke(width = measure.height * 0.13f))
                            drawPath(glow, tint, style = Stroke(width = measure.height * 0.085f))
                        }

                        else -> {
                            // The 1px outline is drawn before the fill. The fill then covers the
                            // inner half of the stroke.
                            drawPath(
                                shapePath,
                                outline,
                                style = Stroke(width = 1f)
                            )
                            drawPath(shapePath, tint)
                            if (theme == PigBoardTheme.Classic || theme == PigBoardTheme.Daring) {
                                // Dots are spaced a quarter of the height apart along the centre
                                // line, and the count is clamped to 0 to 160. Example: a shaft of
                                // 100 with height 40 gives spacing 10, so 10 dots from start to
                                // start + 90.
                                val count = min(
                                    160,
                                    max(
                                        0,
                                        ((end - start) / max(1f, measure.height * 0.25f)).toInt()
                                    )
                                )
                                repeat(count) { index ->
                                    drawCircle(
                                        Color.Black.copy(alpha = 0.45f), measure.height * 0.035f,
                                        Offset(start + index * measure.height * 0.25f, center.y)
                                    )
                                }
                            }
                            if (theme == PigBoardTheme.ChestPain) {
                                // A flat trace with a single spike. Example with height 40: flat
                                // until end-20, up 4 at end-14.4, down 4 at end-10, then back to
                                // centre at end-4.8.
                                val line = Path().apply {
                                    moveTo(start, center.y)
                                    lineTo(end - measure.height * 0.50f, center.y)
                                    lineTo(
                                        end - measure.height * 0.36f,
                                        center.y - measure.height * 0.10f
                                    )
                                    lineTo(
                                        end - measure.height * 0.25f,
                                        center.y + measure.height * 0.10f
                                    )
                                    lineTo(end - measure.height * 0.12f, center.y)
                                }
                                drawPath(
                                    line,
                                    Color.White.copy(alpha = 0.85f),
                                    style = Stroke(width = max(0.5f, measure.height * 0.04f))
                                )
                            }
                        }
                    }
                    // Drawn after the arrow so the motif sits on top, inside the leading slot.
                    drawAsset(motif, 0f, measure.leading, measure.height)
                    if (theme == PigBoardTheme.NewYearsEve) {
                        // The radius is the smaller of 44% of the height and 20% of the width. Two
                        // black lines start at the disc centre: one points up 70% of the radius
                        // and one points right 50%.
                        val radius = min(measure.height * 0.44f, size.width * 0.20f)
                        drawCircle(Color(0xFFFFD454), radius, center)
                        drawLine(
                            Color.Black,
                            center,
                            center + Offset(0f, -radius * 0.70f),
                            1.5f
                        )
                        drawLine(Color.Black, center, center + Offset(radius * 0.50f, 0f), 1.5f)
                    }
                }
            }
        }
    }
    // The remembered lambda is passed directly, so Canvas redraws with it until one of its keys
    // changes.
    Canvas(modifier, onDraw)
}

// Draws the image scaled to fit the given horizontal slot, centered vertically.
private fun DrawScope.drawAsset(image: ImageBitmap?, left: Float, width: Float, height: Float) {
    // Nothing is drawn for a missing image or an empty slot, for example a zero-width leading
    // slot.
    if (image == null || width <= 0f || height <= 0f) return
    // Uniform scale fits the image inside the slot and keeps its aspect ratio. Example: a 64x32
    // image in a slot of width 20 and height 36 gives scale min(0.3125, 1.125) = 0.3125, so the
    // image is drawn at 20x10.
    val scale = min(width / image.width, height / image.height)
    val drawWidth = image.width * scale
    val drawHeight = image.height * scale
    val x = (left + (width - drawWidth) / 2f).roundToInt()
    // Vertical centring uses the whole canvas height, not the measured pointer height.
    val y = ((size.height - drawHeight) / 2f).roundToInt()
    // Each side is at least 1px, so rounding a tiny scale never produces an empty destination
    // size.
    drawImage(
        image, dstOffset = IntOffset(x, y), dstSize = IntSize(
            max(1, drawWidth.roundToInt()),
            max(1, drawHeight.roundToInt())
        )
    )
}
