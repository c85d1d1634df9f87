/*
 * Unit tests of DotsAndBoxesGame, a board with size dots on each side whose edges are drawn by row
 * and column. For size 3 there are 2x2 boxes: horizontal edges have rows 0 to 2 and columns 0 and
 * 1, and vertical edges have rows 0 and 1 and columns 0 to 2, so row 3 or column 3 is out of
 * range. Player ONE moves first, and the turn passes after each draw that closes no box.
 */
package com.galderix.pig.game

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class DotsAndBoxesGameTest {
    @Test
    fun closingABoxScoresAndKeepsTheTurn() {
        val game = DotsAndBoxesGame(3)
        // Worked: ONE draws H(0,0), TWO draws H(1,0) and ONE draws V(0,0), so TWO is to move and
        // draws V(0,1), the fourth side of box (0,0).
        assertTrue(game.drawHorizontal(0, 0))
        assertEquals(Player.TWO, game.current)
        game.drawHorizontal(1, 0)
        game.drawVertical(0, 0)
        assertEquals(Player.TWO, game.current)
        assertTrue(game.drawVertical(0, 1))
        assertEquals(Player.TWO, game.snapshot().boxes[0][0])
        assertEquals(1, game.snapshot().playerTwoScore)
        // Closing the box gives TWO the point and another turn.
        assertEquals(Player.TWO, game.current)
        assertEquals(1, game.lastClaimedCount)
    }

    @Test
    fun drawnOrOutOfRangeEdgesAreRejected() {
        val game = DotsAndBoxesGame(3)
        assertTrue(game.drawVertical(1, 2))
        assertFalse(game.drawVertical(1, 2))
        // Row 3 and column 3 lie past the last line of a size-3 board, and neither rejected call
        // is recorded.
        assertFalse(game.drawHorizontal(3, 0))
        assertFalse(game.drawVertical(0, 3))
        assertEquals(1, game.snapshot().recentMoves.size)
    }

    @Test
    fun theGameEndsWhenEveryBoxIsClaimed() {
        val game = DotsAndBoxesGame(2)
        // Size 2 has one box and four edges; the fourth, drawn by TWO, ends the game.
        game.drawHorizontal(0, 0)
        game.drawHorizontal(1, 0)
        game.drawVertical(0, 0)
        assertFalse(game.isGameOver)
        game.drawVertical(0, 1)
        val snapshot = game.snapshot()
        assertTrue(snapshot.isGameOver)
        assertEquals(Player.TWO, snapshot.winner)
        assertFalse(game.drawHorizontal(0, 0))
    }

    @Test
    fun snapshotRestoresIntoAGameOfTheSameSize() {
        val played = DotsAndBoxesGame(3)
        played.drawHorizontal(0, 0)
        played.drawVertical(1, 2)
        val snapshot = played.snapshot()
        val restored = DotsAndBoxesGame(3)
        assertTrue(
            restored.applySnapshot(snapshot.horizontalEdges, snapshot.verticalEdges, snapshot.boxes, snapshot.current, snapshot.recentMoves)
        )
        assertEquals(snapshot, restored.snapshot())
        // Edges from a size-3 game do not fit a size-4 one, so applySnapshot refuses them.
        assertFalse(DotsAndBoxesGame(4).applySnapshot(snapshot.horizontalEdges, snapshot.verticalEdges, snapshot.boxes, snapshot.current))
    }

    @Test
    fun theComputerPlaysOnlyAsPlayerTwoOutsideDemo() {
        val game = DotsAndBoxesGame(3)
        // ONE moves first, so the computer has no turn until one edge passes it to TWO.
        assertFalse(game.performAIMove())
        game.drawHorizontal(0, 0)
        assertTrue(game.performAIMove())
    }
}
