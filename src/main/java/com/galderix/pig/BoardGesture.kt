package com.galderix.pig

import com.galderix.pig.game.EdgeMove
import kotlin.math.roundToInt

/**
 * Calculates the legal edge formed by dragging between two adjacent board dots.
 *
 * Usage: pass pointer-down and pointer-up coordinates from one physical drag, the current
 * rendered board rectangle, and the current board side. The board rectangle is the square
 * board area; [boardLeft] and [boardTop] are its top-left corner. [boardSize] is measured
 * in the same pixel units as the drag coordinates.
 *
 * A small dot hit tolerance lets a drag begin or end slightly away from a dot while still
 * producing the adjacent edge.
 *
 * @param startX Drag-origin X coordinate in pixels.
 * @param startY Drag-origin Y coordinate in pixels.
 * @param endX Drag-release X coordinate in pixels.
 * @param endY Drag-release Y coordinate in pixels.
 * @param boardLeft Board square's left edge in pixels.
 * @param boardTop Board square's top edge in pixels.
 * @param boardSize Board square's width and height in pixels.
 * @param side Number of dots on each side.
 * @param dotToleranceInCells Snap radius around each dot, in board-cell units.
 * @return A normalized [EdgeMove], or `null` when the drag is not between orthogonal adjacent dots.
 *
 * Contract: rejects non-finite geometry, non-finite coordinates, board sizes less than two dots,
 * and unrelated drags. A valid drag may start outside a dot if it still resolves within
 * [dotToleranceInCells].
 */
fun edgeMoveForDotDrag(
    startX: Float,
    startY: Float,
    endX: Float,
    endY: Float,
    side: Int,
    boardLeft: Float,
    boardTop: Float,
    boardSize: Float,
    dotToleranceInCells: Float = 0.38f
): EdgeMove? {
    if (side < 2) return null
    if (
        !boardSize.isFinite() ||
        boardSize <= 0f ||
        !boardLeft.isFinite() ||
        !boardTop.isFinite() ||
        !startX.isFinite() ||
        !startY.isFinite() ||
        !endX.isFinite() ||
        !endY.isFinite() ||
        !dotToleranceInCells.isFinite() ||
        dotToleranceInCells < 0f
    ) {
        return null
    }

    // Dots sit on both board edges, so side dots span side - 1 cells: boardSize 600 with side 4
    // gives cellSize 200.
    val cellSize = boardSize / (side - 1)
    if (!cellSize.isFinite() || cellSize <= 0f) return null

    fun nearestDot(x: Float, y: Float): Pair<Int, Int>? {
        val col = ((x - boardLeft) / cellSize).let {
            // This return leaves nearestDot through the inline let; roundToInt throws on NaN, so
            // non-finite quotients are rejected first.
            if (!it.isFinite()) return null
            it.roundToInt()
        }
        val row = ((y - boardTop) / cellSize).let {
            if (!it.isFinite()) return null
            it.roundToInt()
        }
        // Rounding can name a dot outside the grid when the point lies past the board.
        if (row !in 0 until side || col !in 0 until side) return null

        val dotX = boardLeft + col * cellSize
        val dotY = boardTop + row * cellSize
        val distance = kotlin.math.hypot(
            (x - dotX).toDouble(),
            (y - dotY).toDouble()
        ).toFloat()
        // With the default 0.38 and cellSize 200, points within 76 px snap to the dot; points
        // farther away give null.
        return if (distance <= cellSize * dotToleranceInCells) Pair(row, col) else null
    }

    val (startRow, startCol) = nearestDot(startX, startY) ?: return null
    val (endRow, endCol) = nearestDot(endX, endY) ?: return null
    val rowDistance = kotlin.math.abs(endRow - startRow)
    val colDistance = kotlin.math.abs(endCol - startCol)

    return when {
        // Rejects a release on the start dot, diagonal drags and drags spanning more than one
        // cell.
        rowDistance + colDistance != 1 -> null
        // Uses the left or upper endpoint so both drag directions give the same edge: (2,3) to
        // (2,2) yields horizontal row 2, col 2.
        startRow == endRow -> EdgeMove(
            isHorizontal = true,
            row = startRow,
            col = startCol.coerceAtMost(endCol)
        )
        else -> EdgeMove(
            isHorizontal = false,
            row = startRow.coerceAtMost(endRow),
            col = startCol
        )
    }
}

/** How far, in cells, a tap may lie from an edge's middle and still pick it. */
internal const val TapToleranceInCells = 0.3f

/**
 * Picks the edge whose middle lies nearest a tap, in the same board rectangle as [edgeMoveForDotDrag].
 *
 * @return A normalized [EdgeMove], or `null` when the tap is farther than [TapToleranceInCells]
 * cells from the middle of every edge (a tap on a dot lies half a cell away and gives `null`).
 */
fun edgeMoveForTap(
    x: Float,
    y: Float,
    side: Int,
    boardLeft: Float,
    boardTop: Float,
    boardSize: Float,
): EdgeMove? {
    val cellSize = boardSize / (side - 1)
    val col = (x - boardLeft) / cellSize
    val row = (y - boardTop) / cellSize
    // A horizontal edge's middle sits at (row, col + 0.5) and a vertical edge's at (row + 0.5, col).
    val horizontalRow = row.roundToInt()
    val horizontalCol = kotlin.math.floor(col).toInt()
    val verticalRow = kotlin.math.floor(row).toInt()
    val verticalCol = col.roundToInt()
    val horizontalDistance = kotlin.math.hypot(col - (horizontalCol + 0.5f), row - horizontalRow)
    val verticalDistance = kotlin.math.hypot(col - verticalCol, row - (verticalRow + 0.5f))
    return when {
        horizontalDistance <= verticalDistance && horizontalDistance <= TapToleranceInCells &&
            horizontalRow in 0 until side && horizontalCol in 0 until side - 1 ->
            EdgeMove(isHorizontal = true, row = horizontalRow, col = horizontalCol)
        verticalDistance <= TapToleranceInCells && verticalRow in 0 until side - 1 && verticalCol in 0 until side ->
            EdgeMove(isHorizontal = false, row = verticalRow, col = verticalCol)
        else -> null
    }
}
