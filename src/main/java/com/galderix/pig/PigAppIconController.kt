/*
 * Exposes the selected icon and an optional status message, and takes new selections.
 */
package com.galderix.pig

internal interface PigAppIconController {
    val selectedIcon: PigAppIcon
    val statusMessage: String?
    fun select(icon: PigAppIcon)
}
