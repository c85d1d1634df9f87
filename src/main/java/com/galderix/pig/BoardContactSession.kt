package com.galderix.pig

import com.galderix.pig.game.EdgeMove

/**
 * Keeps one physical contact from mutating the board when the drawing geometry changes mid-gesture.
 *
 * Usage:
 * 1. Call [geometryChanged] with the current board geometry.
 * 2. Call [begin] once when the pointer goes down.
 * 3. Feed the pointer-up coordinates to [finish]; a drag between neighbouring dots or a tap on an
 *    edge gives that edge.
 * 4. Use the returned [EdgeMove] as the contact's only board operation.
 *
 * A geometry change between those calls prevents board mutation for that contact.
 */
class BoardContactSession {
    private var geometry: BoardContactGeometry? = null
    private var start: Pair<Float, Float>? = null
    /**
     * Starts true so no contact counts as stable until begin runs with geometry present.
     */
    private var invalidated = true

    /** Updates geometry for the next contact and invalidates an active contact on any change. */
    fun geometryChanged(value: BoardContactGeometry) {
        // Any geometry unequal to the stored one, including the first, spoils a contact in
        // progress; an equal value leaves it intact.
        if (geometry != value) invalidated = true
        geometry = value
    }

    /** Starts a contact. If no geometry is available, the contact is ignored. */
    fun begin(x: Float, y: Float) {
        start = Pair(x, y)
        // A contact begun without geometry stays invalid even if geometry arrives before finish.
        invalidated = geometry == null
    }

    /** Cancels the active contact. */
    fun cancel() {
        start = null
        invalidated = true
    }

    /** Returns an edge move only when the entire contact used one valid geometry. */
    fun finish(x: Float, y: Float): EdgeMove? {
        val origin = start ?: return null
        // Clearing start and re-arming invalidation before any early return means one contact
        // yields at most one move, and a repeated finish returns null.
        start = null
        val stable = !invalidated
        invalidated = true
        if (!stable) return null
        val current = geometry ?: return null
        if (
            !current.width.isFinite() ||
            !current.height.isFinite() ||
            !current.windowX.isFinite() ||
            !current.windowY.isFinite() ||
            !current.edgeInset.isFinite() ||
            !current.verticalInset.isFinite() ||
            !current.verticalBias.isFinite()
        ) {
            return null
        }
        // Example: width 1000, height 1200, edgeInset 20, verticalInset 40 gives min(960, 1120) =
        // 960, so boardLeft is (1000 - 960) * 0.5 = 20.
        val size = minOf(
            current.width - current.edgeInset * 2f,
            current.height - current.verticalInset * 2f
        )
        if (!size.isFinite() || size <= 0f) return null
        val boardLeft = (current.width - size) * 0.5f
        val boardTop = (current.height - size) * current.verticalBias
        // A drag between neighbouring dots wins; a release close to the press is a tap on an edge.
        return edgeMoveForDotDrag(
            startX = origin.first,
            startY = origin.second,
            endX = x,
            endY = y,
            boardLeft = boardLeft,
            boardTop = boardTop,
            boardSize = size,
            side = current.side
        ) ?: if (kotlin.math.hypot(x - origin.first, y - origin.second) <= size / (current.side - 1) * TapToleranceInCells) {
            edgeMoveForTap(x, y, current.side, boardLeft, boardTop, size)
        } else {
            null
        }
    }
}
