package com.galderix.pig

/**
 * Only Maps counts as map-backed; every other theme returns false.
 */
internal fun PigBoardTheme.isMapBackedTheme(): Boolean =
    this == PigBoardTheme.Maps
