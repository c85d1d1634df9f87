/*
 * Renders a player-owned grid from a GameSnapshot onto a Compose canvas, computing one square
 * board origin and cell spacing that every later draw step shares. Layers are painted in a fixed
 * order: tinted boxes first, then horizontal and vertical edges, then dots on top so they cover
 * line ends, then the controller selection overlay. The board theme and palette flags pick which
 * open slots appear and how dots are shaped.
 */
package com.galderix.pig

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import com.galderix.pig.game.GameSnapshot

// Draws the game board: claimed boxes, edges, dots, and the controller selection and anchor rings.
private fun DrawScope.drawBoard(
    snapshot: GameSnapshot,
    edgeInsetPx: Float,
    verticalInsetPx: Float,
    boardVerticalBias: Float,
    boardTheme: PigBoardTheme,
    palette: PigPalette,
    inputEnabled: Boolean,
    selectedDot: BoardDot,
    controllerNavigation: Boolean,
    activeEdgeAnchor: BoardDot?,
) {
    val size = snapshot.size
    val width = this.size.width - edgeInsetPx * 2f
    val height = this.size.height - verticalInsetPx * 2f
    // The board is square and fits the smaller of the inset width and height, with a floor of one
    // pixel. For a 1000x1600 canvas with insets 40 and 100, width is 920, height is 1400 and
    // boardSize is 920.
    val boardSize = minOf(width, height).coerceAtLeast(1f)
    // size counts dots per side, so there are size - 1 gaps; with 5 dots, 920 / 4 gives a 230 px
    // cell.
    val cell = boardSize / (size - 1)
    // Horizontal placement always centers the board, while the bias places it vertically: 0.5
    // centers and 0 pins it to the top. With the numbers above and bias 0.5, y is (1600 - 920) *
    // 0.5 = 340.
    val origin = Offset(
        x = (this.size.width - boardSize) * 0.5f,
        y = (this.size.height - boardSize) * boardVerticalBias,
    )

    // Boxes form a (size - 1) by (size - 1) grid indexed [row][col]; only owned boxes get a faint
    // fill in the owner's color.
    for (row in 0 until size - 1) {
        for (col in 0 until size - 1) {
            val owner = snapshot.boxes[row][col]
            if (owner != null) {
                drawRect(
                    color = owner.color.copy(alpha = 0.18f),
                    topLeft = Offset(origin.x + col * cell, origin.y + row * cell),
                    size = Size(cell, cell),
                )
            }
        }
    }

    // Horizontal edges span size rows by size - 1 columns. An owned edge is always drawn, thick at
    // 9 px, while an open slot is drawn as a 2.2 px grid line outside the Weather theme, and on
    // dark palettes only when drawOpenGridInDark is set.
    for (row in 0 until size) {
        for (col in 0 until size - 1) {
            val owner = snapshot.horizontalEdges[row][col]
            val showOpenSlot = !palette.isDark || palette.drawOpenGridInDark
            if (owner != null || (boardTheme != PigBoardTheme.Weather && showOpenSlot)) {
                drawLine(
                    color = owner?.color ?: palette.gridLine,
                    start = Offset(origin.x + col * cell, origin.y + row * cell),
                    end = Offset(origin.x + (col + 1) * cell, origin.y + row * cell),
                    strokeWidth = if (owner == null) 2.2f else 9f,
                    cap = StrokeCap.Round,
                )
            }
        }
    }

    // Vertical edges span size - 1 rows by size columns and follow the same visibility rule as the
    // horizontal ones.
    for (row in 0 until size - 1) {
        for (col in 0 until size) {
            val owner = snapshot.verticalEdges[row][col]
            val showOpenSlot = boardTheme != PigBoardTheme.Weather && (!palette.isDark || palette.drawOpenGridInDark)
            if (owner != null || showOpenSlot) {
                drawLine(
                    color = owner?.color ?: palette.gridLine,
                    start = Offset(origin.x + col * cell, origin.y + row * cell),
                    end = Offset(origin.x + col * cell, origin.y + (row + 1) * cell),
                    strokeWidth = if (owner == null) 2.2f else 9f,
                    cap = StrokeCap.Round,
                )
            }
        }
    }

    for (row in 0 until size) {
        for (col in 0 until size) {
            val center = Offset(origin.x + col * cell, origin.y + row * cell)
            // The first matching case wins, so Weather overrides largeDots and largeDots overrides
            // isDark; a dark palette with largeDots gets 8.5.
            val radius = when {
                boardTheme == PigBoardTheme.Weather -> 9.2f
                palette.largeDots -> 8.5f
                palette.isDark -> 10f
                else -> 6.5f
            }
            // The ASCII and Aquarium themes delegate to their own helpers with a scaled radius and
            // ignore squareDots.
            if (boardTheme == PigBoardTheme.ASCII) {
                drawAsciiPlusDot(center, radius * 0.95f, palette)
            } else if (boardTheme == PigBoardTheme.Aquarium) {
                drawWaterDropDot(center, radius * 1.12f, palette)
            } else if (palette.squareDots) {
                // The square side is 1.65 times the radius, so 6.5 gives about 10.7 px; the
                // highlight square spans 0.38 of that side and sits near the center.
                val squareSize = radius * 1.65f
                drawRect(
                    color = palette.dotBase.copy(alpha = if (palette.isDark) 0.88f else 1f),
                    topLeft = Offset(center.x - squareSize / 2f, center.y - squareSize / 2f),
                    size = Size(squareSize, squareSize),
                )
                drawRect(
                    color = palette.dotHighlight.copy(alpha = if (palette.isDark) 0.65f else 0.5f),
                    topLeft = Offset(center.x - squareSize * 0.18f, center.y - squareSize * 0.18f),
                    size = Size(squareSize * 0.38f, squareSize * 0.38f),
                )
            } else {
                // Weather adds a translucent shadow offset down and right, drawn before the dot so
                // the dot covers most of it.
                if (boardTheme == PigBoardTheme.Weather) {
                    drawCircle(
                        color = Color.Black.copy(alpha = 0.20f),
                        radius = radius * 1.02f,
                        center = Offset(center.x + radius * 0.34f, center.y + radius * 0.42f),
                    )
                }
                drawCircle(
                    color = palette.dotBase.copy(alpha = if (boardTheme == PigBoardTheme.Weather) 0.96f else if (palette.isDark) 0.82f else 1f),
                    radius = radius,
                    center = center,
                )
                // The highlight circle is smaller and shifted up and left over the base circle to
                // suggest shading.
                drawCircle(
                    color = palette.dotHighlight.copy(alpha = when {
                        boardTheme == PigBoardTheme.Weather -> 0.82f
                        palette.isDark -> 0.82f
                        else -> 0.48f
                    }),
                    radius = radius * 0.58f,
                    center = Offset(center.x - radius * 0.22f, center.y - radius * 0.22f),
                )
            }
        }
    }

    val selectedCenter = Offset(origin.x + selectedDot.col * cell, origin.y + selectedDot.row * cell)
    val playerColor = snapshot.current.color
    // The selection rings only appear while input is enabled under controller navigation, and
    // their radii scale with the cell size.
    if (inputEnabled && controllerNavigation) {
        drawCircle(
            color = playerColor.copy(alpha = 0.28f),
            radius = cell * 0.24f,
            center = selectedCenter,
            style = Stroke(width = 4f),
        )
        drawCircle(
            color = Color.White.copy(alpha = if (palette.isDark) 0.68f else 0.82f),
            radius = cell * 0.15f,
            center = selectedCenter,
            style = Stroke(width = 2.5f),
        )

        if (activeEdgeAnchor != null) {
            val anchorCenter = Offset(origin.x + activeEdgeAnchor.col * cell, origin.y + activeEdgeAnchor.row * cell)
            drawCircle(
                color = playerColor.copy(alpha = 0.42f),
                radius = cell * 0.18f,
                center = anchorCenter,
                style = Stroke(width = 6f),
            )
            // The connecting line is skipped when the anchor is the selected dot, since it would
            // have zero length.
            if (activeEdgeAnchor != selectedDot) {
                drawLine(
                    color = playerColor.copy(alpha = 0.42f),
                    start = anchorCenter,
                    end = selectedCenter,
                    strokeWidth = 4f,
                    cap = StrokeCap.Round,
                )
            }
        }
    }

    // Strokes the board's square bounds, from origin out to boardSize on each side, using a fully
    // transparent color.
    drawRect(
        color = Color.Transparent,
        topLeft = origin,
        size = Size(boardSize, boardSize),
        style = Stroke(width = 1f),
    )
}
