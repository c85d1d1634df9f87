/*
 * Decides which seasonal board themes are shown on a given calendar date. Exactly one seasonal
 * theme is active per date, every other seasonal theme is hidden from the regular picker, and
 * non-seasonal themes always show. activeSeasonalBoardTheme alone makes that choice. Visibility,
 * the picker lists, random picks and the roll-forward of a stale saved selection all derive from
 * it.
 */
package com.galderix.pig

private val seasonalBoardThemes: Set<PigBoardTheme> = setOf(
    PigBoardTheme.StPatricksDay,
    PigBoardTheme.SpringHolidays,
    PigBoardTheme.SummerHolidays,
    PigBoardTheme.FallHolidays,
    PigBoardTheme.Halloween,
    PigBoardTheme.WinterHolidays,
    PigBoardTheme.WinterAlt,
    PigBoardTheme.NewYearsEve,
    PigBoardTheme.Olympics,
    PigBoardTheme.USA,
)

/**
 * Buckets an hour into a phase: 5 to 8 is Morning, 9 to 18 is DaySunset, and 19 to 21 is Night.
 * Anything else, including 22 through 4 and out-of-range values, is Overnight.
 */
internal fun seasonalBackgroundPhase(hour: Int): SeasonalBackgroundPhase =
    when (hour) {
        in 5..8 -> SeasonalBackgroundPhase.Morning
        in 9..18 -> SeasonalBackgroundPhase.DaySunset
        in 19..21 -> SeasonalBackgroundPhase.Night
        else -> SeasonalBackgroundPhase.Overnight
    }

/**
 * A saved seasonal theme that is no longer active is swapped for whichever seasonal theme is
 * active now. For example, Halloween selected on month 3, day 17 becomes StPatricksDay.
 * Non-seasonal themes and the currently active theme pass through unchanged.
 */
public fun rollForwardHiddenSeasonalBoardTheme(
    selected: PigBoardTheme,
    date: PigCalendarDate = currentPigCalendarDate(),
): PigBoardTheme =
    if (selected in seasonalBoardThemes && !selected.isVisibleInRegularPicker(date)) {
        activeSeasonalBoardTheme(date)
    } else {
        selected
    }

public fun activeSeasonalBoardTheme(date: PigCalendarDate): PigBoardTheme {
    val month = date.month
    val day = date.day
    // The checks run in order and the first hit wins, so an Olympics range overrides every other
    // rule. Specific days come before the month fallback, which maps months 12, 1 and 2 to
    // WinterHolidays.
    if (scheduledOlympics.any { date in it }) return PigBoardTheme.Olympics
    if (month == 7 && day in 3..4) return PigBoardTheme.USA
    if (month == 10 && day in 30..31) return PigBoardTheme.Halloween
    if (month == 11 && day == 1) return PigBoardTheme.Halloween
    if (month == 12 && day in 30..31) return PigBoardTheme.NewYearsEve
    if (month == 1 && day == 1) return PigBoardTheme.NewYearsEve
    if (month == 12 && day in 23..26) return PigBoardTheme.WinterAlt
    if (month == 3 && day == 17) return PigBoardTheme.StPatricksDay
    return when (month) {
        in 3..5 -> PigBoardTheme.SpringHolidays
        in 6..8 -> PigBoardTheme.SummerHolidays
        in 9..11 -> PigBoardTheme.FallHolidays
        else -> PigBoardTheme.WinterHolidays
    }
}

/**
 * Non-seasonal themes are always visible; a seasonal theme is visible only on dates where it is
 * the active one.
 */
public fun PigBoardTheme.isVisibleInRegularPicker(date: PigCalendarDate = currentPigCalendarDate()): Boolean =
    this !in seasonalBoardThemes || this == activeSeasonalBoardTheme(date)

public fun publicBoardThemes(date: PigCalendarDate = currentPigCalendarDate()): List<PigBoardTheme> =
    PigBoardTheme.entries.filter { it.isVisibleInRegularPicker(date) }

/**
 * Sorted by lowercased label rather than by declaration order.
 */
public fun hiddenSeasonalBoardThemes(date: PigCalendarDate = currentPigCalendarDate()): List<PigBoardTheme> =
    seasonalBoardThemes
        .filterNot { it.isVisibleInRegularPicker(date) }
        .sortedBy { it.label.lowercase() }

/**
 * Custom and the excluded theme are never picked. Returns null only if the filtered list is empty.
 */
public fun randomPublicBoardTheme(
    excluding: PigBoardTheme? = null,
    date: PigCalendarDate = currentPigCalendarDate(),
): PigBoardTheme? =
    publicBoardThemes(date)
        .filterNot { it == PigBoardTheme.Custom || it == excluding }
        .randomOrNull()

/**
 * Both ends of each range are inclusive, and activeSeasonalBoardTheme tests membership in each
 * range.
 */
private val scheduledOlympics: List<ClosedRange<PigCalendarDate>> = listOf(
    PigCalendarDate(2026, 2, 6)..PigCalendarDate(2026, 2, 22),
    PigCalendarDate(2028, 7, 14)..PigCalendarDate(2028, 7, 30),
)
