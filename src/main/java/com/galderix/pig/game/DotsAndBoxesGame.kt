/*
 * Runs a Dots-and-Boxes game on a size×size grid of dots, keeping horizontal edges, vertical edges
 * and claimed boxes as grids of the owning Player, plus a bounded list of recent moves. A move
 * goes through drawHorizontal or drawVertical, which mark the edge, claim any box it completes via
 * claimBoxIfComplete, and then call finishMove to record the move and pass the turn only when
 * nothing was claimed. performAIMove picks an edge in chooseAIMove, which sorts candidates by
 * moveStats counts and a per-difficulty score, then breaks ties with a hash of the whole position
 * so that the same position yields the same pick. snapshot copies the state out, while
 * applySnapshot copies it in after checking the grid sizes against the current size.
 */
package com.galderix.pig.game

import kotlin.math.abs

class DotsAndBoxesGame(size: Int = 11) {
    /**
     * Dots per side, clamped to at least 2 so there is at least one box; a requested size of 1
     * becomes 2, giving a single box.
     */
    var size: Int = size.coerceAtLeast(2)
        private set
    var current: Player = Player.ONE
        private set
    /**
     * Boxes claimed by the most recent move, which can only be 0, 1 or 2, because an edge borders
     * at most two boxes.
     */
    var lastClaimedCount: Int = 0
        private set
    var difficulty: AIDifficulty = AIDifficulty.Normal
    var demoMode: Boolean = false
    var aiEnabled: Boolean = true

    /**
     * Id for the next MoveRecord, incremented on each move; restoreRecentMoves resets it to one
     * past the highest restored id.
     */
    private var nextMoveID = 0
    /**
     * AI moves since reset, counted only in performAIMove; the SuperHard bonus fires on every
     * fourth.
     */
    private var aiMoveCounter = 0
    private val recentMoveLimit = 100

    /**
     * Indexed [row][col] with size rows of size-1 edges, so size 11 gives 11×10; each entry is the
     * player who drew it, or null.
     */
    private var horizontalEdges: MutableList<MutableList<Player?>> =
        MutableList(this.size) { MutableList<Player?>(this.size - 1) { null } }
    /**
     * size-1 rows of size edges, the transpose of the horizontal layout.
     */
    private var verticalEdges: MutableList<MutableList<Player?>> =
        MutableList(this.size - 1) { MutableList<Player?>(this.size) { null } }
    private var boxes: MutableList<MutableList<Player?>> =
        MutableList(this.size - 1) { MutableList<Player?>(this.size - 1) { null } }
    private val recentMoveStorage = mutableListOf<MoveRecord>()

    /**
     * These getters return the live grids typed as read-only, so they change as moves are made;
     * snapshot returns copies instead.
     */
    val hEdges: List<List<Player?>>
        get() = horizontalEdges

    val vEdges: List<List<Player?>>
        get() = verticalEdges

    val claimedBoxes: List<List<Player?>>
        get() = boxes

    val recentMoves: List<MoveRecord>
        get() = recentMoveStorage

    val isGameOver: Boolean
        get() = boxes.flatten().all { it != null }

    /**
     * Null while play continues and also on a tie.
     */
    val winner: Player?
        get() {
            if (!isGameOver) return null
            val p1 = score(Player.ONE)
            val p2 = score(Player.TWO)
            return when {
                p1 > p2 -> Player.ONE
                p2 > p1 -> Player.TWO
                else -> null
            }
        }

    fun score(player: Player): Int = boxes.flatten().count { it == player }

    /**
     * Builds fresh grids for the new size, but leaves difficulty, demoMode and aiEnabled as they
     * were.
     */
    fun reset(newSize: Int = size) {
        size = newSize.coerceAtLeast(2)
        current = Player.ONE
        lastClaimedCount = 0
        nextMoveID = 0
        aiMoveCounter = 0
        horizontalEdges = MutableList(size) { MutableList<Player?>(size - 1) { null } }
        verticalEdges = MutableList(size - 1) { MutableList<Player?>(size) { null } }
        boxes = MutableList(size - 1) { MutableList<Player?>(size - 1) { null } }
        recentMoveStorage.clear()
    }

    /**
     * Returns false without changing anything if the edge is out of range, already drawn, or the
     * game is over.
     */
    fun drawHorizontal(row: Int, col: Int): Boolean {
        if (row !in 0 until size || col !in 0 until size - 1) return false
        if (horizontalEdges[row][col] != null || isGameOver) return false

        // Captured before finishMove, which may advance current, so the record names the mover.
        val player = current
        horizontalEdges[row][col] = player
        // Claiming must happen before finishMove, because whether the turn passes depends on the
        // claim count.
        val claimed = claimAdjacentBoxesForHorizontal(row, col)
        finishMove(true, row, col, player, claimed)
        return true
    }

    fun drawVertical(row: Int, col: Int): Boolean {
        if (row !in 0 until size - 1 || col !in 0 until size) return false
        if (verticalEdges[row][col] != null || isGameOver) return false

        val player = current
        verticalEdges[row][col] = player
        val claimed = claimAdjacentBoxesForVertical(row, col)
        finishMove(false, row, col, player, claimed)
        return true
    }

    /**
     * Keeps only the last 100 records; ids 5..9 set nextMoveID to 10, and an empty list sets it to
     * 0.
     */
    fun restoreRecentMoves(restored: List<MoveRecord>) {
        recentMoveStorage.clear()
        recentMoveStorage.addAll(restored.takeLast(recentMoveLimit))
        nextMoveID = (restored.maxOfOrNull { it.id } ?: -1) + 1
    }

    fun applySnapshot(
        horizontalEdges: List<List<Player?>>,
        verticalEdges: List<List<Player?>>,
        claimedBoxes: List<List<Player?>>,
        currentPlayer: Player,
        recentMoves: List<MoveRecord> = emptyList()
    ): Boolean {
        // Dimensions are checked against this game's current size, not the snapshot's, so a board
        // of another size needs reset(newSize) first.
        val expectedSide = size
        val valid = horizontalEdges.size == expectedSide &&
            horizontalEdges.none { it.size != expectedSide - 1 } &&
            verticalEdges.size == expectedSide - 1 &&
            verticalEdges.none { it.size != expectedSide } &&
            claimedBoxes.size == expectedSide - 1 &&
            claimedBoxes.none { it.size != expectedSide - 1 }

        if (!valid) return false

        // Each row is copied into a new mutable list, so later changes to the caller's lists do
        // not reach the game.
        this.horizontalEdges = horizontalEdges.map { it.toMutableList() }.toMutableList()
        this.verticalEdges = verticalEdges.map { it.toMutableList() }.toMutableList()
        this.boxes = claimedBoxes.map { it.toMutableList() }.toMutableList()
        current = currentPlayer
        lastClaimedCount = recentMoves.lastOrNull()?.claimedBoxes ?: 0
        restoreRecentMoves(recentMoves)
        return true
    }

    fun snapshot(): GameSnapshot = GameSnapshot(
        size = size,
        horizontalEdges = horizontalEdges.map { it.toList() },
        verticalEdges = verticalEdges.map { it.toList() },
        boxes = boxes.map { it.toList() },
        current = current,
        isGameOver = isGameOver,
        winner = winner,
        lastClaimedCount = lastClaimedCount,
        playerOneScore = score(Player.ONE),
        playerTwoScore = score(Player.TWO),
        recentMoves = recentMoves.toList()
    )

    /**
     * Unless demoMode is on, the AI only moves on Player.TWO's turn. After a claim the turn stays
     * the same, so the caller must call again to continue.
     */
    fun performAIMove(): Boolean {
        if (!demoMode && current != Player.TWO) return false
        if (isGameOver) return false

        val move = chooseAIMove() ?: return false
        aiMoveCounter += 1
        val moved = playMove(move)
        if (moved && difficulty == AIDifficulty.SuperHard && shouldTakeSuperHardBonusMove()) {
            performSuperHardBonusMove()
        }
        return moved
    }

    private fun playMove(move: EdgeMove): Boolean {
        return if (move.isHorizontal) {
            drawHorizontal(move.row, move.col)
        } else {
            drawVertical(move.row, move.col)
        }
    }

    /**
     * True only when the AI's move passed the turn to ONE and this is its 4th, 8th, 12th… move.
     */
    private fun shouldTakeSuperHardBonusMove(): Boolean =
        !isGameOver && current == Player.ONE && aiMoveCounter % 4 == 0

    /**
     * Hands TWO an extra move; if no move is found or the draw fails, the turn goes back to ONE.
     * The bonus move does not count toward aiMoveCounter.
     */
    private fun performSuperHardBonusMove() {
        current = Player.TWO
        val bonusMove = chooseAIMove()
        if (bonusMove == null || !playMove(bonusMove)) {
            current = Player.ONE
        }
    }

    private fun finishMove(isHorizontal: Boolean, row: Int, col: Int, player: Player, claimedBoxes: Int) {
        lastClaimedCount = claimedBoxes
        recentMoveStorage.add(MoveRecord(nextMoveID++, isHorizontal, row, col, player, claimedBoxes))
        // Evicts the oldest record so that at most recentMoveLimit are kept.
        if (recentMoveStorage.size > recentMoveLimit) {
            recentMoveStorage.removeAt(0)
        }
        // Completing a box grants another turn; otherwise play passes to the other player.
        if (claimedBoxes == 0 && !isGameOver) {
            current = current.next()
        }
    }

    /**
     * Horizontal edge row r borders box r-1 above and box r below; row 0 has no box above, and row
     * size-1 has no box below.
     */
    private fun claimAdjacentBoxesForHorizontal(row: Int, col: Int): Int {
        var claimed = 0
        if (row > 0) claimed += claimBoxIfComplete(row - 1, col)
        if (row < size - 1) claimed += claimBoxIfComplete(row, col)
        return claimed
    }

    /**
     * Vertical edge col c borders box c-1 to the left and box c to the right.
     */
    private fun claimAdjacentBoxesForVertical(row: Int, col: Int): Int {
        var claimed = 0
        if (col > 0) claimed += claimBoxIfComplete(row, col - 1)
        if (col < size - 1) claimed += claimBoxIfComplete(row, col)
        return claimed
    }

    /**
     * The box goes to current, which is still the mover because finishMove has not run; the return
     * value of 0 or 1 is summed by the callers.
     */
    private fun claimBoxIfComplete(row: Int, col: Int): Int {
        if (row !in 0 until size - 1 || col !in 0 until size - 1) return 0
        if (boxes[row][col] != null) return 0

        // Box (r,c) has top h[r][c], bottom h[r+1][c], left v[r][c] and right v[r][c+1].
        val complete = horizontalEdges[row][col] != null &&
            horizontalEdges[row + 1][col] != null &&
            verticalEdges[row][col] != null &&
            verticalEdges[row][col + 1] != null
        if (!complete) return 0

        boxes[row][col] = current
        return 1
    }

    private fun chooseAIMove(): EdgeMove? {
        val moves = allUnclaimedMoves()
        if (moves.isEmpty()) return null

        // immediateClaims complete a box. safeMoves claim nothing and leave each neighbouring box
        // with at most two sides. losingMoves claim nothing but leave some box with three sides
        // for the opponent.
        val immediateClaims = moves.filter { moveStats(it).claims > 0 }
        val safeMoves = moves.filter {
            val stats = moveStats(it)
            stats.claims == 0 && stats.givesAway == 0
        }
        val losingMoves = moves.filter {
            val stats = moveStats(it)
            stats.claims == 0 && stats.givesAway > 0
        }
        val nonWinningMoves = moves.filter { moveStats(it).claims == 0 }

        return when (difficulty) {
            // Easy deliberately prefers losingMoves, then any non-claiming move, then claims, then
            // anything.
            AIDifficulty.Easy ->
                chooseScoredMove(losingMoves, tiedScoreTolerance = 0, ::easyBlunderMoveScore)
                    ?: deterministicChoice(nonWinningMoves)
                    ?: deterministicChoice(immediateClaims)
                    ?: deterministicChoice(moves)
            // Uses claims if any exist, otherwise safe moves, otherwise anything; a tolerance of 3
            // lets near-best moves into the hashed pick.
            AIDifficulty.Normal ->
                chooseScoredMove(immediateClaims.ifEmpty { safeMoves }.ifEmpty { moves }, tiedScoreTolerance = 3, ::strategicMoveScore)
                    ?: deterministicChoice(moves)
            AIDifficulty.Hard ->
                chooseScoredMove(immediateClaims.ifEmpty { safeMoves }.ifEmpty { moves }, tiedScoreTolerance = 0, ::strategicMoveScore)
                    ?: chooseScoredMove(moves, tiedScoreTolerance = 0, ::baselineMoveScore)
            AIDifficulty.SuperHard -> {
                chooseScoredMove(
                    immediateClaims.ifEmpty { safeMoves }.ifEmpty { moves },
                    tiedScoreTolerance = 0,
                    scoreForMove = ::superHardMoveScore
                ) ?: deterministicChoice(moves)
            }
        }
    }

    /**
     * Horizontal edges come first, then vertical, in row-major order; deterministicChoice indexes
     * this order, so reordering changes the AI's picks.
     */
    private fun allUnclaimedMoves(): List<EdgeMove> {
        val moves = mutableListOf<EdgeMove>()
        for (row in 0 until size) {
            for (col in 0 until size - 1) {
                if (horizontalEdges[row][col] == null) {
                    moves += EdgeMove(true, row, col)
                }
            }
        }
        for (row in 0 until size - 1) {
            for (col in 0 until size) {
                if (verticalEdges[row][col] == null) {
                    moves += EdgeMove(false, row, col)
                }
            }
        }
        return moves
    }

    /**
     * Counts each unclaimed neighbouring box by its sides drawn before this move: 3 means the move
     * completes it, 2 means it leaves three sides, and 1 means it leaves two.
     */
    private fun moveStats(move: EdgeMove): MoveStats {
        var claims = 0
        var givesAway = 0
        var futureRisk = 0

        for ((row, col) in adjacentBoxes(move)) {
            if (boxes[row][col] != null) continue
            when (filledEdgeCountInBox(row, col)) {
                3 -> claims += 1
                2 -> givesAway += 1
                1 -> futureRisk += 1
            }
        }

        // Edge midpoints are measured in dot units. For size 11 the center is 5.0, so horizontal
        // (5,4) at x 4.5, y 5 gives 22-0.5-0 = 21, while corner (0,0) at x 0.5, y 0 gives 22-4.5-5
        // = 12.5, truncated to 12.
        val center = (size - 1) / 2.0
        val x = if (move.isHorizontal) move.col + 0.5 else move.col.toDouble()
        val y = if (move.isHorizontal) move.row.toDouble() else move.row + 0.5
        val centerBias = (size * 2.0 - abs(x - center) - abs(y - center)).toInt()

        return MoveStats(claims, givesAway, centerBias, futureRisk)
    }

    /**
     * Keeps every move within the tolerance of the best score; with best 40 and tolerance 3,
     * scores of 37 or more stay. A negative tolerance acts as 0.
     */
    private fun chooseScoredMove(
        moves: List<EdgeMove>,
        tiedScoreTolerance: Int,
        scoreForMove: (EdgeMove) -> Int
    ): EdgeMove? {
        if (moves.isEmpty()) return null

        val scoredMoves = moves.map { move -> move to scoreForMove(move) }
        val bestScore = scoredMoves.maxOf { it.second }
        val threshold = bestScore - tiedScoreTolerance.coerceAtLeast(0)
        val bestMoves = scoredMoves
            .filter { it.second >= threshold }
            .map { it.first }

        return deterministicChoice(bestMoves)
    }

    private fun deterministicChoice(moves: List<EdgeMove>): EdgeMove? {
        if (moves.isEmpty()) return null

        // FNV-1a style hash over the settings and the whole board, so the same position always picks the same move
        var hash = 0xcbf29ce484222325uL
        fun mix(value: ULong) {
            val mixed = hash xor value
            hash = mixed * 1099511628211uL
        }

        // Mixes size, difficulty and turn, then every cell, with a different offset for each grid
        // so that the same owner in different grids adds different values.
        mix(size.toULong())
        mix(
            when (difficulty) {
                AIDifficulty.Easy -> 11uL
                AIDifficulty.Normal -> 13uL
                AIDifficulty.Hard -> 15uL
                AIDifficulty.SuperHard -> 17uL
            }
        )
        mix(if (current == Player.ONE) 1uL else 2uL)

        horizontalEdges.forEach { row ->
            row.forEach { edge -> mix(edge.encodedPlayer() + 31uL) }
        }
        verticalEdges.forEach { row ->
            row.forEach { edge -> mix(edge.encodedPlayer() + 37uL) }
        }
        boxes.forEach { row ->
            row.forEach { box -> mix(box.encodedPlayer() + 41uL) }
        }

        // SplitMix64 step to spread the hash before picking an index
        val state = if (hash == 0uL) 0x9e3779b97f4a7c15uL else hash
        var random = 0x9e3779b97f4a7c15uL + state
        random = ((random shr 30) xor random) * 0xbf58476d1ce4e5b9uL
        random = ((random shr 27) xor random) * 0x94d049bb133111ebuL
        random = (random shr 31) xor random

        // The remainder always falls within 0 until moves.size.
        return moves[(random % moves.size.toULong()).toInt()]
    }

    private fun Player?.encodedPlayer(): ULong = when (this) {
        null -> 0uL
        Player.ONE -> 1uL
        Player.TWO -> 2uL
    }

    private data class MoveStats(
        val claims: Int,
        val givesAway: Int,
        val centerBias: Int,
        val futureRisk: Int
    )

    /**
     * Claims are 0 within losingMoves, so this favours giving more boxes away and moves far from
     * the center; giving 2 boxes with centerBias 12 scores 1988.
     */
    private fun easyBlunderMoveScore(move: EdgeMove): Int {
        val stats = moveStats(move)
        return (stats.givesAway * 1000) - (stats.claims * 1200) - stats.centerBias
    }

    /**
     * Scores a single claim with centerBias 12 at 1012, so claims outweigh position.
     */
    private fun baselineMoveScore(move: EdgeMove): Int {
        val stats = moveStats(move)
        return (stats.claims * 1000) - (stats.givesAway * 180) + stats.centerBias
    }

    /**
     * A one-box claim with centerBias 20 scores 1440, while a safe move with futureRisk 2 and
     * centerBias 21 scores 6.
     */
    private fun strategicMoveScore(move: EdgeMove): Int {
        val stats = moveStats(move)
        return (stats.claims * 1400) - (stats.givesAway * 280) - (stats.futureRisk * 18) + (stats.centerBias * 2)
    }

    /**
     * Uses the same terms as strategicMoveScore with heavier weights, so the same one-box claim
     * scores 1660.
     */
    private fun superHardMoveScore(move: EdgeMove): Int {
        val stats = moveStats(move)
        return (stats.claims * 1600) - (stats.givesAway * 320) - (stats.futureRisk * 22) + (stats.centerBias * 3)
    }

    /**
     * Uses the same bounds as claimAdjacentBoxesForHorizontal and claimAdjacentBoxesForVertical,
     * giving one box on a border edge and two elsewhere.
     */
    private fun adjacentBoxes(move: EdgeMove): List<Pair<Int, Int>> {
        val result = mutableListOf<Pair<Int, Int>>()
        if (move.isHorizontal) {
            if (move.row > 0) result += (move.row - 1) to move.col
            if (move.row < size - 1) result += move.row to move.col
        } else {
            if (move.col > 0) result += move.row to (move.col - 1)
            if (move.col < size - 1) result += move.row to move.col
        }
        return result
    }

    /**
     * Returns the number of drawn sides, from 0 to 4, and 0 for a box outside the grid.
     */
    private fun filledEdgeCountInBox(row: Int, col: Int): Int {
        if (row !in 0 until size - 1 || col !in 0 until size - 1) return 0
        var count = 0
        if (horizontalEdges[row][col] != null) count += 1
        if (horizontalEdges[row + 1][col] != null) count += 1
        if (verticalEdges[row][col] != null) count += 1
        if (verticalEdges[row][col + 1] != null) count += 1
        return count
    }
}
