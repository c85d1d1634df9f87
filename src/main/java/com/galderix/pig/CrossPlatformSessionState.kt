/*
 * Immutable snapshot of a cross-platform session's state: availability, role, connection status,
 * room code, assigned player, peer and queued join requests.
 */
package com.galderix.pig

import com.galderix.pig.game.Player

data class CrossPlatformSessionState(
    val isAvailable: Boolean = false,
    val availabilityMessage: String = "Firebase developer configuration has not been added to this build.",
    val role: CrossPlatformRole = CrossPlatformRole.Idle,
    val statusMessage: String = "Not connected",
    val isConnected: Boolean = false,
    val activeRoomCode: String = "",
    val localAssignedPlayer: Player = Player.ONE,
    val peerName: String? = null,
    val pendingJoinRequests: List<CrossPlatformPendingJoinRequest> = emptyList(),
    val pendingJoinRequestDisplayName: String? = pendingJoinRequests.firstOrNull()?.displayName
)
