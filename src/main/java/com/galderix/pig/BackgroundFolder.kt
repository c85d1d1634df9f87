/*
 * Three background folder choices, each paired with the label used to display it.
 */
package com.galderix.pig

enum class BackgroundFolder(val label: String) {
    Paper("Paper"),
    Outside("Outside"),
    Artwork("Artwork")
}
