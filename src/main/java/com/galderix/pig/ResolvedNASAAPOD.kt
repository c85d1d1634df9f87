package com.galderix.pig

/**
 * Private to this file; date and mediaType are plain strings, not parsed or checked here.
 */
private data class ResolvedNASAAPOD(
    val date: String,
    val mediaType: String,
    val urls: List<String>,
    val loadPath: String
)
