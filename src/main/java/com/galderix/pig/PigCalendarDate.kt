package com.galderix.pig

import java.time.LocalDate
import java.time.LocalTime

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

/** Local wall-clock time: hour 0 to 23, minute and second. */
data class PigClockTime(val hour: Int, val minute: Int, val second: Int)

/** Today's local date, with month counted from 1. */
fun currentPigCalendarDate(): PigCalendarDate =
    LocalDate.now().let { PigCalendarDate(it.year, it.monthValue, it.dayOfMonth) }

fun currentPigClockTime(): PigClockTime =
    LocalTime.now().let { PigClockTime(it.hour, it.minute, it.second) }
