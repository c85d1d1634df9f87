package com.galderix.pig

import kotlinx.serialization.json.Json

/**
 * Extra stored keys are ignored; null properties are omitted on encode.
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
        // Malformed or mismatched JSON yields null instead of throwing.
        runCatching {
            persistentStateJson.decodeFromString<PigPersistentState>(it)
        }.getOrNull()
    }
}

inline fun <reified T : Enum<T>> enumValueOrDefault(value: String, fallback: T): T {
    return enumValues<T>().firstOrNull { it.name == value } ?: fallback
}
