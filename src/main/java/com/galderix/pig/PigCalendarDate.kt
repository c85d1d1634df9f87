package com.galderix.pig

data class PigCalendarDate(
    val year: Int,
    val month: Int,
    val day: Int
) : Comparable<PigCalendarDate> {
    /**
     * Orders by year, then month, then day. No field is range-checked.
     */
    override fun compareTo(other: PigCalendarDate): Int {
        return compareValuesBy(this, other, PigCalendarDate::year, PigCalendarDate::month, PigCalendarDate::day)
    }
}
