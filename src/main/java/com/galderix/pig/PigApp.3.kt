/*
 * Folds a finished game into lifetime player-one analytics and defines two dialogs that block
 * until a button is pressed. `recordCompletedGame` returns an updated copy rather than changing
 * the receiver: each snapshot adds to the running totals, and the best-so-far fields can only
 * rise. It replays `recentMoves` in order to find comebacks, and it uses `bestClaimChain` to find
 * player one's longest run of consecutive claims. Each dialog reports user choices only through
 * its callbacks.
 */
package com.galderix.pig

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import com.galderix.pig.game.GameSnapshot
import com.galderix.pig.game.MoveRecord
import com.galderix.pig.game.Player
import kotlin.math.max
import kotlin.math.min

/**
 * Ignores taps outside the dialog, so the user must choose a button. The body shows one accept
 * button per pending request, or else a single stop button.
 */
@Composable
private fun CrossPlatformSetupDialog(
    session: CrossPlatformSessionState,
    pendingRequests: List<CrossPlatformPendingJoinRequest>,
    onAcceptPendingJoin: (String) -> Unit,
    onDeclineAllPendingJoins: () -> Unit,
    onStop: () -> Unit
) {
    AlertDialog(
        onDismissRequest = {},
        title = { Text(session.status) },
        text = {
            if (pendingRequests.isNotEmpty()) {
                Column {
                    pendingRequests.forEach { request ->
                        TextButton(onClick = { onAcceptPendingJoin(request.id) }) {
                            Text("Play with ${request.displayName}")
                        }
                    }
                }
            } else {
                TextButton(onClick = onStop) {
                    // The stop label depends only on the role: Hosting reads "Stop Hosting", and
                    // every other role reads "Stop Searching".
                    Text(if (session.role == CrossPlatformRole.Hosting) "Stop Hosting" else "Stop Searching")
                }
            }
        },
        confirmButton = {
            TextButton(
                onClick = onDeclineAllPendingJoins,
                content = { Text("Deny All") }
            )
        },
        dismissButton = {
            if (pendingRequests.isNotEmpty()) {
                // Cancel appears only while requests are listed, because otherwise the body
                // already offers the same `onStop` action.
                TextButton(onClick = onStop) { Text("Cancel") }
            }
        }
    )
}

@Composable
private fun RemoteMatchEndedDialog(
    message: String,
    onOk: () -> Unit
) {
    // The dismiss request is a no-op, so only OK closes this dialog through `onOk`.
    AlertDialog(
        onDismissRequest = {},
        confirmButton = {
            TextButton(onClick = onOk, content = { Text("OK") })
        },
        title = { Text("Match Ended") },
        text = { Text(message) }
    )
}

private fun PigLifetimeAnalytics.recordCompletedGame(snapshot: GameSnapshot): PigLifetimeAnalytics {
    val playerOneWon = snapshot.winner == Player.ONE
    val playerOneLost = snapshot.winner == Player.TWO
    // Clamped at zero, so a loss or draw never lowers `largestWinMargin`; for example, 12 to 9
    // gives 3, and 9 to 12 gives 0.
    val margin = (snapshot.playerOneScore - snapshot.playerTwoScore).coerceAtLeast(0)
    val playerOneMoves = snapshot.recentMoves.filter { it.player == Player.ONE }
    var runningPlayerOneScore = 0
    var runningPlayerTwoScore = 0
    var playerOneTrailed = false
    // Scores are rebuilt move by move to see whether player one ever fell behind. For example, if
    // player two claims 2 first, the check 0 < 2 sets the flag, and a later win counts as a
    // comeback.
    snapshot.recentMoves.forEach { move ->
        if (move.player == Player.ONE) {
            runningPlayerOneScore += move.claimedBoxes
        } else {
            runningPlayerTwoScore += move.claimedBoxes
        }
        if (runningPlayerOneScore < runningPlayerTwoScore) {
            playerOneTrailed = true
        }
    }
    return copy(
        completedGames = completedGames + 1,
        playerOneWins = playerOneWins + if (playerOneWon) 1 else 0,
        playerOneLosses = playerOneLosses + if (playerOneLost) 1 else 0,
        draws = draws + if (snapshot.winner == null) 1 else 0,
        playerOneBoxesClaimed = playerOneBoxesClaimed + snapshot.playerOneScore,
        totalMovesInCompletedGames = totalMovesInCompletedGames + snapshot.recentMoves.size,
        largestWinMargin = max(largestWinMargin, margin),
        longestCompletedGameMoves = max(longestCompletedGameMoves, snapshot.recentMoves.size),
        bestClaimChain = max(bestClaimChain, playerOneMoves.bestClaimChain()),
        comebackWins = comebackWins + if (playerOneWon && playerOneTrailed) 1 else 0,
        highestWinningScore = if (playerOneWon) {
            max(highestWinningScore, snapshot.playerOneScore)
        } else {
            highestWinningScore
        },
        // A negative lowest losing score means no loss has been recorded yet.
        lowestLosingScore = if (!playerOneLost) {
            lowestLosingScore
        } else if (lowestLosingScore < 0) {
            snapshot.playerOneScore
        } else {
            min(lowestLosingScore, snapshot.playerOneScore)
        }
    )
}

/**
 * Sums claims over each unbroken run of claiming moves and resets to zero on a move with no claim.
 * For example, claims 2, 2, 0, 3 give runs of 4 and 3, so the result is 4; an empty list gives 0.
 */
private fun List<MoveRecord>.bestClaimChain(): Int {
    var best = 0
    var current = 0
    forEach { move ->
        if (move.claimedBoxes > 0) {
            current += move.claimedBoxes
            best = max(best, current)
        } else {
            current = 0
        }
    }
    return best
}
