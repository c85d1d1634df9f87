/*
 * Pairs an id string with a display name, compared by value.
 */
package com.galderix.pig

data class CrossPlatformPendingJoinRequest(
    val id: String,
    val displayName: String,
)
