/*
 * Defines a cross-platform multiplayer session: hosting, joining by room code, leaving, sending
 * packets and resolving pending join requests, with progress exposed as observable state and
 * nullable callbacks.
 */
package com.galderix.pig

import androidx.compose.runtime.State
import com.galderix.pig.game.Player

interface CrossPlatformMultiplayerController {
    val state: State<CrossPlatformSessionState>

    var onSessionActivated: ((Player, Boolean) -> Unit)?
    var onPeerConnected: (() -> Unit)?
    var onPacketReceived: ((CrossPlatformPacket) -> Unit)?
    var onSessionEnded: ((String) -> Unit)?

    fun host(displayName: String)
    fun join(roomCode: String, displayName: String)
    /**
     * Both parameters have defaults, so a bare leave() call is valid.
     */
    fun leave(displayName: String? = null, notifyRemote: Boolean = true)
    fun send(packet: CrossPlatformPacket)
    fun acceptPendingJoinRequest(requestID: String)
    fun declinePendingJoinRequest(requestID: String)
    fun declineAllPendingJoinRequests()

    // Accepts the oldest pending join request, if there is one.
    fun acceptPendingJoinRequest() {
        // An empty pending list makes this a no-op; the id-based overload does the actual work.
        state.value.pendingJoinRequests.firstOrNull()?.let { acceptPendingJoinRequest(it.id) }
    }

    // Declines the oldest pending join request, if there is one.
    fun declinePendingJoinRequest() {
        state.value.pendingJoinRequests.firstOrNull()?.let { declinePendingJoinRequest(it.id) }
    }
}
