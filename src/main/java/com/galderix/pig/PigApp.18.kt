/*
 * Supplies the board's drawing and input helpers: a black backdrop with a translucent grid, a
 * pointer modifier that turns touches on the board into dot and edge selections, and mappings from
 * controller moves and keys. The modifier keeps one BoardContactSession for the life of the
 * composition. It feeds the session the board's window position, size, grid size and insets from
 * layout callbacks and after every recomposition. It then asks the session for a decision on each
 * down, move and lift, and cancels the session when the gesture loop finishes.
 */
package com.galderix.pig

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import com.galderix.pig.game.GameSnapshot
import com.galderix.pig.game.Player
import kotlin.math.abs

private val PlayerBlue = Color(0xFF0A84D9)
private val PlayerRed = Color(0xFFEF3E42)

/**
 * Fills the area black, then draws vertical and then horizontal lines one twentieth of the width
 * apart, so cells stay square and the number of rows follows the height. Lines whose index is a
 * multiple of five use the stronger colour; with a width of 400 the spacing is 20, and the lines
 * at 0, 100, 200 and so on are bold.
 */
private fun DrawScope.drawOnTheGridBackdrop() {
    drawRect(color = Color.Black)
    val fineColor = Color(0xFF00D85A).copy(alpha = 0.08f)
    val boldColor = Color(0xFF00FF66).copy(alpha = 0.18f)
    val spacing = size.width / 20f
    // A zero-width area would never advance the loops below.
    if (spacing <= 0f) return

    var x = 0f
    while (x <= size.width) {
        val col = (x / spacing).toInt()
        drawLine(if (col % 5 == 0) boldColor else fineColor, Offset(x, 0f), Offset(x, size.height), strokeWidth = 1f)
        x += spacing
    }

    var y = 0f
    while (y <= size.height) {
        val row = (y / spacing).toInt()
        drawLine(if (row % 5 == 0) boldColor else fineColor, Offset(0f, y), Offset(size.width, y), strokeWidth = 1f)
        y += spacing
    }
}

@Composable
private fun Modifier.boardInput(
    enabled: Boolean,
    snapshot: GameSnapshot,
    edgeInsetPx: Float,
    verticalInsetPx: Float,
    verticalBias: Float,
    onHorizontalEdge: (Int, Int) -> Unit,
    onVerticalEdge: (Int, Int) -> Unit,
): Modifier {
    // Remembered so the same session survives recomposition and each restart of the pointer block
    // below.
    val contactSession = remember { BoardContactSession() }
    // Holds the latest board layout so the side effect can refresh the geometry after recomposition.
    val coordinatesRef = remember { arrayOfNulls<LayoutCoordinates>(1) }

    // Sends the board's size, window position, grid size and insets to the session; a detached
    // layout instead cancels any contact in progress, since its position can no longer be read.
    fun updateGeometry(layout: LayoutCoordinates) {
        if (!layout.isAttached) {
            contactSession.cancel()
            return
        }
        val position = layout.positionInWindow()
        contactSession.geometryChanged(
            BoardContactGeometry(
                layout.size.width,
                layout.size.height,
                position.x,
                position.y,
                snapshot.size,
                edgeInsetPx,
                verticalInsetPx,
                verticalBias,
            ),
        )
    }

    // Runs after each recomposition, so new insets, bias or grid size reach the session even when
    // the layout did not move; turning input off also drops any gesture already being tracked.
    SideEffect {
        coordinatesRef[0]?.let { updateGeometry(it) }
        if (!enabled) {
            contactSession.cancel()
        }
    }

    return this
        .onGloballyPositioned { coordinates ->
            coordinatesRef[0] = coordinates
            updateGeometry(coordinates)
        }
        .pointerInput(enabled, snapshot) {
            if (!enabled) return@pointerInput
            awaitEachGesture {
                // Downs that something else already consumed still start a gesture, so the session
                // sees every first touch on the board.
                val down = awaitFirstDown(requireUnconsumed = false)
                var committed = false
                when (contactSession.down(down.id.value, down.position.x, down.position.y)) {
                    BoardDownDecision.CANCEL -> return@awaitEachGesture
                    // A down that commits at once reports its endpoint through onHorizontalEdge;
                    // with no endpoint the session is cancelled and the gesture ends before any
                    // moves are tracked.
                    BoardDownDecision.COMMIT -> {
                        committed = true
                        down.consume()
                        contactSession.connectionEndpoint(down.id.value)?.let { endpoint ->
                            onHorizontalEdge(endpoint.row, endpoint.col)
                        } ?: run {
                            contactSession.cancel()
                            return@awaitEachGesture
                        }
                    }

                    BoardDownDecision.TRACK -> {
                        down.consume()
                    }
                }

                var endInteraction = false
                while (!endInteraction && contactSession.isTracking) {
                    val event = awaitPointerEvent()
                    // A further press or a scroll during the gesture aborts it.
                    if (event.type == PointerEventType.Press || event.type == PointerEventType.Scroll) {
                        contactSession.cancel()
                        break
                    }
                    event.changes.forEach { change ->
                        when (change.type) {
                            PointerType.Touch -> {
                                change.consume()
                                when (change.pressed) {
                                    // On a committing move, the endpoint's horizontal flag picks
                                    // the callback; if the commit leaves the session no longer
                                    // tracking, the loop ends.
                                    true -> when (contactSession.move(change.id.value, change.position.x, change.position.y)) {
                                        BoardMoveDecision.COMMIT -> {
                                            committed = true
                                            contactSession.connectionEndpoint(change.id.value)?.let { endpoint ->
                                                when {
                                                    endpoint.horizontal -> onHorizontalEdge(endpoint.row, endpoint.col)
                                                    else -> onVerticalEdge(endpoint.row, endpoint.col)
                                                }
                                            } ?: contactSession.cancel()
                                            if (!contactSession.isTracking) endInteraction = true
                                        }
                                        BoardMoveDecision.ALLOW -> {
                                            if (!contactSession.isTracking) endInteraction = true
                                        }
                                        // No flag is set here; the loop stops only once isTracking
                                        // turns false.
                                        BoardMoveDecision.CANCEL -> Unit
                                    }

                                    // On a lift the session picks the outcome: a tap on a dot
                                    // reports through onHorizontalEdge, a tap on a connection goes
                                    // by its orientation, WAITING keeps the loop running, and
                                    // OPEN_HANDOFF consumes the first down and ends the loop.
                                    false -> when (contactSession.up(change.id.value)) {
                                        BoardUpDecision.OPEN_HANDOFF -> {
                                            committed = true
                                            down.consume()
                                            endInteraction = true
                                        }
                                        BoardUpDecision.TAP_DOT -> {
                                            contactSession.dotEndpoint(change.id.value)?.let { dot -> onHorizontalEdge(dot.row, dot.col) }
                                            endInteraction = true
                                        }
                                        BoardUpDecision.TAP_CONNECTION -> {
                                            contactSession.connectionEndpoint(change.id.value)?.let { endpoint ->
                                                if (endpoint.horizontal) {
                                                    onHorizontalEdge(endpoint.row, endpoint.col)
                                                } else {
                                                    onVerticalEdge(endpoint.row, endpoint.col)
                                                }
                                            }
                                            endInteraction = true
                                        }
                                        BoardUpDecision.WAITING -> Unit
                                        BoardUpDecision.CANCEL -> endInteraction = true
                                    }
                                }
                            }

                            PointerType.Mouse -> when (change.pressed) {
                                true -> change.consume()
                                false -> {
                                    // Mouse input never reaches the session; a release only ends
                                    // the loop, and it is consumed only when something was
                                    // committed during this gesture.
                                    if (committed) change.consume()
                                    endInteraction = true
                                }
                            }

                            // Stylus and eraser contacts end the gesture without any selection.
                            PointerType.Stylus, PointerType.Eraser -> {
                                contactSession.cancel()
                                endInteraction = true
                            }

                            else -> Unit
                        }
                    }
                }
                // Resets the session once the tracking loop is left, whatever ended it.
                contactSession.cancel()
            }
        }
}

/**
 * Maps a step between two dots to the edge joining them, keyed by the smaller row or column. From
 * (2,3) to (2,2) gives a horizontal edge at row 2, col 2, and from (1,4) to (2,4) gives a vertical
 * edge at row 1, col 4. Equal, diagonal or non-adjacent dots give null.
 */
private fun controllerEdgeMove(from: BoardDot, to: BoardDot): ControllerEdgeMove? {
    val rowDelta = to.row - from.row
    val colDelta = to.col - from.col
    return when {
        rowDelta == 0 && abs(colDelta) == 1 ->
            ControllerEdgeMove(true, from.row, minOf(from.col, to.col))
        colDelta == 0 && abs(rowDelta) == 1 ->
            ControllerEdgeMove(false, minOf(from.row, to.row), from.col)
        else -> null
    }
}

/**
 * Arrow keys map to directions, Enter, numpad Enter and Space map to Select, and Escape and Back
 * map to Cancel; any other key yields null.
 */
private fun Key.toPigControllerButton(): PigControllerButton? = when (this) {
    Key.DirectionUp -> PigControllerButton.Up
    Key.DirectionDown -> PigControllerButton.Down
    Key.DirectionLeft -> PigControllerButton.Left
    Key.DirectionRight -> PigControllerButton.Right
    Key.Enter, Key.NumPadEnter, Key.Spacebar -> PigControllerButton.Select
    Key.Escape, Key.Back -> PigControllerButton.Cancel
    else -> null
}

/**
 * Player ONE is blue and every other player is red.
 */
private val Player.color: Color
    get() = if (this == Player.ONE) PlayerBlue else PlayerRed
