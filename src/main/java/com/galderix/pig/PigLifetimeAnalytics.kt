/*
 * Immutable record of cumulative statistics over completed Pig games; each count defaults to zero,
 * except lowestLosingScore, which defaults to -1.
 */
package com.galderix.pig

import kotlinx.serialization.Serializable

/**
 * Fields missing from serialized input decode to their defaults.
 */
@Serializable
data class PigLifetimeAnalytics(
    val completedGames: Int = 0,
    val playerOneWins: Int = 0,
    val playerOneLosses: Int = 0,
    val draws: Int = 0,
    val playerOneBoxesClaimed: Int = 0,
    val totalMovesInCompletedGames: Int = 0,
    val largestWinMargin: Int = 0,
    val longestCompletedGameMoves: Int = 0,
    val bestClaimChain: Int = 0,
    val comebackWins: Int = 0,
    val highestWinningScore: Int = 0,
    val lowestLosingScore: Int = -1,
)
