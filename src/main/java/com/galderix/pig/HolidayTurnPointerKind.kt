/*
 * Seasonal and event variants that a holiday turn pointer can take.
 */
package com.galderix.pig

enum class HolidayTurnPointerKind {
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
