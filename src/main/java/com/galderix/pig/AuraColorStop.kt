/*
 * Holds one color as separate red, green and blue float channels.
 */
package com.galderix.pig

data class AuraColorStop(
    val red: Float,
    val green: Float,
    val blue: Float
)
