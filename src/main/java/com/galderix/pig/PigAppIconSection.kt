/*
 * Headings for grouping app icons, each with its display label.
 */
package com.galderix.pig

internal enum class PigAppIconSection(val label: String) {
    Main("Main Icons"),
    Kids("Kid's Icons"),
    Submitted("Submitted Icons"),
    Other("Other Icons")
}
