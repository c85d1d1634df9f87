/*
 * A serializable packet with one required kind string; every other field is nullable and defaults
 * to null, except protocolVersion, so each packet fills only the fields it uses.
 */
package com.galderix.pig

import kotlinx.serialization.Serializable

@Serializable
data class CrossPlatformPacket(
    val protocolVersion: Int = ProtocolVersion,
    val kind: String,
    val move: CrossPlatformMove? = null,
    val stateBase64: String? = null,
    val assignedPlayer: String? = null,
    val player: String? = null,
    val playerName: String? = null,
    val musicTrackTitle: String? = null,
    val musicTrackArtist: String? = null,
    val musicTrackURLString: String? = null,
    val musicIsPlaying: Boolean? = null,
    val musicHostDisplayName: String? = null,
    val sessionEndedPlayer: String? = null,
    val sessionEndedDisplayName: String? = null,
) {
    companion object {
        /**
         * protocolVersion defaults to this constant, so any packet built without an explicit
         * version carries 1.
         */
        const val ProtocolVersion: Int = 1
    }
}
