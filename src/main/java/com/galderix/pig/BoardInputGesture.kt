/*
 * Runs one pointer gesture from first touch to release. The session starts at the down position.
 * Each later event either cancels it, ends it with a picked edge sent to the horizontal or
 * vertical callback, or consumes the move and keeps waiting.
 */
package com.galderix.pig

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

/**
 * Tracks a single-pointer tap or slide on the board and reports the picked edge.
 * A second pressed pointer cancels the session.
 */
internal suspend fun AwaitPointerEventScope.boardInputGesture(
    session: BoardContactSession,
    onHorizontalEdge: (row: Int, col: Int) -> Unit,
    onVerticalEdge: (row: Int, col: Int) -> Unit,
) {
    val down = awaitFirstDown()
    session.begin(down.position.x, down.position.y)
    try {
            while (true) {
                val event = awaitPointerEvent()
                val our = event.changes.firstOrNull { it.id == down.id }
                // If the first pointer's change is missing or already consumed elsewhere, the
                // gesture ends without reporting an edge.
                if (our == null || our.isConsumed) {
                    session.cancel()
                    break
                }

                // Any other pointer held down counts as multi-touch and cancels, so a pinch never
                // picks an edge.
                val otherPressed = event.changes.any { it.id != down.id && it.pressed }
                if (otherPressed) {
                    session.cancel()
                    break
                }

                if (!our.pressed) {
                    // A null result from finish means the release picks nothing; otherwise
                    // isHorizontal decides which callback gets the row and column.
                    session.finish(our.position.x, our.position.y)?.let { edge ->
                        if (edge.isHorizontal) {
                            onHorizontalEdge(edge.row, edge.col)
                        } else {
                            onVerticalEdge(edge.row, edge.col)
                        }
                    }
                    break
                }

                // Consuming each move keeps other pointer handlers from acting on this slide.
                our.consume()
            }
    } finally {
        // Runs on every exit, including coroutine cancellation mid-gesture, so cancel is also
        // called after finish or an earlier cancel.
        session.cancel()
    }
}
