/*
 * Defines the board themes offered to players, each with a display label and a visual style, and
 * maps them to and from the raw string values used by the Apple app. appleRawValue produces the
 * outgoing string, and fromAppleRawValue reverses it by comparing normalized forms. Any change to
 * one side of the mapping has to still round-trip through the other.
 */
package com.galderix.pig

/**
 * Entries that give no visual fall back to PigBoardThemeVisual.Plain, as Default, YellowBrown,
 * GreenGold, BlueYellow and DarkGreenGrey do. Declaration order is the order of entries, and
 * publicBoardThemes keeps that order.
 */
enum class PigBoardTheme(
    val label: String,
    val visual: PigBoardThemeVisual = PigBoardThemeVisual.Plain,
) {
    Default("Default"),
    Classic("Classic", PigBoardThemeVisual.Classic),
    ChestPain("Chest Pain", PigBoardThemeVisual.ChestPain),
    Chicago("Chicago", PigBoardThemeVisual.Chicago),
    Blueprint("Blueprint", PigBoardThemeVisual.Blueprint),
    Arcade("Arcade Cabinet", PigBoardThemeVisual.Arcade),
    USA("USA", PigBoardThemeVisual.USA),
    YellowBrown("Yellow & Brown"),
    GreenGold("Green & Gold"),
    BlueYellow("Blue & Yellow"),
    DarkGreenGrey("Dark Green & Grey"),
    Red("Red", PigBoardThemeVisual.Red),
    Maps("Maps", PigBoardThemeVisual.Maps),
    MaterialYou("Material You", PigBoardThemeVisual.MaterialYou),
    Weather("Weather", PigBoardThemeVisual.Weather),
    Aquarium("Aquarium", PigBoardThemeVisual.Aquarium),
    Daring("Daring", PigBoardThemeVisual.Daring),
    StPatricksDay("St Patrick's Day ☘️", PigBoardThemeVisual.StPatricksDay),
    SpringHolidays("Spring Holidays", PigBoardThemeVisual.Spring),
    SummerHolidays("Summer Holidays", PigBoardThemeVisual.Summer),
    FallHolidays("Fall Holidays", PigBoardThemeVisual.Fall),
    Halloween("Halloween", PigBoardThemeVisual.Halloween),
    WinterHolidays("Winter Holidays", PigBoardThemeVisual.Winter),
    WinterAlt("Winter Alt", PigBoardThemeVisual.WinterAlt),
    NewYearsEve("New Year's Eve", PigBoardThemeVisual.NewYears),
    Olympics("Olympics", PigBoardThemeVisual.Olympics),
    NASAAPOD("NASA APOD", PigBoardThemeVisual.NASAAPOD),
    QuestInSpace("Quest in Space", PigBoardThemeVisual.QuestInSpace),
    OnTheGrid("On the Grid", PigBoardThemeVisual.OnTheGrid),
    Terminal("Terminal", PigBoardThemeVisual.Terminal),
    ASCII("ASCII", PigBoardThemeVisual.ASCII),
    Rainbow("Rainbow", PigBoardThemeVisual.Rainbow),
    Aura("Aura", PigBoardThemeVisual.Aura),
    SeeThrough("See Through", PigBoardThemeVisual.SeeThrough),
    LiveRadar("Live Radar", PigBoardThemeVisual.LiveRadar),
    Lennys("Lenny's", PigBoardThemeVisual.Lennys),
    Paper("Paper", PigBoardThemeVisual.Paper),
    Custom("Custom", PigBoardThemeVisual.Custom),
    ;

    // Raw value used by the Apple app; other themes use the entry name with a lowercase first letter.
    val appleRawValue: String
        get() = when (this) {
            // Overrides are checked first. The fallback only lowercases the first character, so
            // ASCII becomes aSCII and USA becomes uSA. These still match on import because the
            // comparison ignores case.
            Default -> "blackWhite"
            SpringHolidays -> "springBloom"
            SummerHolidays -> "summerBeach"
            FallHolidays -> "fallHarvest"
            Terminal -> "matrix"
            NASAAPOD -> "nasaApod"
            Lennys -> "lennys"
            else -> name.replaceFirstChar { it.lowercase() }
        }

    companion object {
        fun fromAppleRawValue(value: String): PigBoardTheme? {
            // Normalization trims, lowercases and drops every character that is not a letter or
            // digit. Black-White, black_white and BLACKWHITE all reduce to blackwhite and so match
            // Default.
            val normalized = value.trim().lowercase().filter { it.isLetterOrDigit() }
            // These aliases are checked before the general lookup, and all of them resolve to
            // Aura.
            if (normalized in setOf("auratheme", "auragradient", "animatedgradient")) {
                return Aura
            }
            // Applies the same normalization to each theme's raw value and returns the first match
            // in declaration order, or null when nothing matches.
            return entries.firstOrNull { theme ->
                theme.appleRawValue.lowercase().filter { it.isLetterOrDigit() } == normalized
            }
        }
    }
}
