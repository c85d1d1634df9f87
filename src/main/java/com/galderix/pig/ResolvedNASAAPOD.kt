package com.galderix.pig

/**
 * Internal to the module; date and mediaType are plain strings, not parsed or checked here.
 */
internal data class ResolvedNASAAPOD(
    val date: String,
    val mediaType: String,
    val urls: List<String>,
    val loadPath: String
)
