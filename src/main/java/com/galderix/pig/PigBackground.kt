/*
 * Describes one selectable background image by id, display label, owning folder and drawable
 * resource.
 */
package com.galderix.pig

import org.jetbrains.compose.resources.DrawableResource

data class PigBackground(
    val id: String,
    val label: String,
    val folder: BackgroundFolder,
    val resource: DrawableResource,
)
