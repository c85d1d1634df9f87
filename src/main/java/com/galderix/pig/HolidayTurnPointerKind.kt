package com.galderix.pig

/**
 * This enum is private, so it is visible only within this file.
 */
private enum class HolidayTurnPointerKind {
    StPatricksDay,
    Spring,
    Summer,
    Fall,
    Halloween,
    Winter,
    WinterAlt,
    NewYears,
    Olympics
}
