/*
 * Reports whether a board theme is the Maps theme, by equality.
 */
package com.galderix.pig

internal fun isMapBackedTheme(theme: PigBoardTheme): Boolean =
    theme == PigBoardTheme.Maps
