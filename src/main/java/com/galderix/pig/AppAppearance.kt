/*
 * Three appearance choices, each carrying the label text used to display it.
 */
package com.galderix.pig

enum class AppAppearance(val label: String) {
    System("System"),
    Light("Light"),
    Dark("Dark")
}
