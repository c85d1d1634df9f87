/*
 * Saves the app's preferences, saved game and lifetime analytics as JSON, and reads them back.
 * Decoding returns null when the input is absent or fails to parse, so callers can fall back to
 * the defaults. Enum settings are stored as plain names and turned back into enums with a
 * fallback.
 */
package com.galderix.pig

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.Serializable

/**
 * Unknown keys are skipped when decoding, every default is written out, and null fields are left
 * out of the JSON.
 */
private val persistentStateJson = Json {
    ignoreUnknownKeys = true
    encodeDefaults = true
    explicitNulls = false
}

fun PigPersistentState.encodePersistentState(): String {
    return persistentStateJson.encodeToString(this)
}

fun decodePigPersistentState(value: String?): PigPersistentState? {
    return value?.let {
        // A malformed or mismatched payload gives null here instead of throwing.
        runCatching {
            persistentStateJson.decodeFromString<PigPersistentState>(it)
        }.getOrNull()
    }
}

/**
 * Names must match exactly, case included: "Kids" gives PigSoundBank.Kids, but "kids" gives the
 * fallback.
 */
inline fun <reified T : Enum<T>> enumValueOrDefault(value: String, fallback: T): T {
    return enumValues<T>().firstOrNull { it.name == value } ?: fallback
}

/**
 * Every field has a default, so a payload with fields missing still decodes.
 */
@Serializable
data class PigPersistentState(
    // Schema
    val schemaVersion: Int = 1,

    // Theme preferences
    val appearance: String = "System",
    val boardTheme: String = "Default",
    val customBackgroundR: Float = 1.0f,
    val customBackgroundG: Float = 1.0f,
    val customBackgroundB: Float = 1.0f,
    val customBackgroundA: Float = 1.0f,
    val customDotsR: Float = 0.0f,
    val customDotsG: Float = 0.0f,
    val customDotsB: Float = 0.0f,
    val customDotsA: Float = 1.0f,

    // Game preferences
    val playerMode: String = "OnePlayer",
    val gameMode: String = "Default",
    val difficulty: String = "Normal",
    val playerOneName: String = "Player 1",
    val playerTwoName: String = "Player 2",

    // Audio settings
    val inGameSoundsEnabled: Boolean = true,
    val inGameSoundsVolume: Float = 0.3f,
    val inGameMusicEnabled: Boolean = true,

    // Background photo settings
    val selectedBackgroundID: String? = null,
    val customPhotoSlot0URI: String? = null,
    val customPhotoSlot1URI: String? = null,
    val customPhotoSlot2URI: String? = null,
    val selectedCustomPhotoSlot: Int? = null,

    // UI preferences
    val showStats: Boolean = false,
    val randomBoardThemeOnNewGame: Boolean = false,
    val showNewMatch: Boolean = true,

    // Encoded gameState
    val gameStateBase64: String? = null,

    // Lifetime analytics
    val analytics: PigLifetimeAnalytics = PigLifetimeAnalytics(),
)
