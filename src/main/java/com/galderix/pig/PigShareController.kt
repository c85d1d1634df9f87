/*
 * Builds a share message from a game snapshot and sends it through the platform share call.
 */
package com.galderix.pig

import com.galderix.pig.game.GameSnapshot

interface PigShareController {
    fun share(text: String)
}

/**
 * Shares the score of the current game; a host still waiting for Player 2 adds the room code.
 */
internal fun PigShareController.share(
    snapshot: GameSnapshot,
    names: PlayerDisplayNames,
    session: CrossPlatformSessionState,
) {
    // For example, "Ann 5 – 3 Bob".
    val score = "${names.playerOne} ${snapshot.playerOneScore} – ${snapshot.playerTwoScore} ${names.playerTwo}"
    // The game-over check runs first, so a null winner counts as a draw only in a finished game.
    val result = when {
        !snapshot.isGameOver -> "I'm playing PIG - Points in Grid: $score."
        snapshot.winner == null -> "A PIG - Points in Grid match ended in a draw: $score."
        else -> "${names.forPlayer(snapshot.winner)} won a PIG - Points in Grid match: $score."
    }
    // The invitation is added only when hosting, not yet connected, and a room code is set;
    // otherwise the suffix is empty.
    val invitation = if (session.role == CrossPlatformRole.Hosting && !session.isConnected && session.activeRoomCode.isNotEmpty()) {
        " Join my room with code ${session.activeRoomCode}."
    } else {
        ""
    }
    share(result + invitation)
}
