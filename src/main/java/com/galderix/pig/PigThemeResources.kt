/*
 * Maps each board theme to a Compose drawable resource, or to null when the theme has no image.
 * artworkResource chooses the full theme image and previewResource chooses the theme_preview
 * image. Within each function, a theme's variant is picked by at most one input: isDark, landscape
 * or the time-of-day phase. When phase is omitted, it is computed from currentPigClockTime().hour
 * at each call, so seasonal artwork can change between calls as the hour passes.
 */
package com.galderix.pig

import org.jetbrains.compose.resources.DrawableResource
import pig.ui.generated.resources.*

internal fun PigBoardTheme.artworkResource(
    isDark: Boolean,
    landscape: Boolean = false,
    phase: SeasonalBackgroundPhase = seasonalBackgroundPhase(currentPigClockTime().hour)
): DrawableResource? =
    when (this) {
        // Single-image themes such as this one ignore isDark, landscape and phase.
        PigBoardTheme.Aquarium -> Res.drawable.theme_aquarium
        // Chicago splits only on isDark, so the same image is returned for either orientation and
        // every phase.
        PigBoardTheme.Chicago -> if (isDark) Res.drawable.theme_chicago_dark else Res.drawable.theme_chicago_light
        PigBoardTheme.Red -> Res.drawable.theme_red
        PigBoardTheme.StPatricksDay -> Res.drawable.theme_st_patricks
        PigBoardTheme.SpringHolidays -> Res.drawable.theme_spring_grass
        PigBoardTheme.SummerHolidays -> if (isDark) Res.drawable.theme_summer_dark else Res.drawable.theme_summer_light
        // The seasonal themes choose by phase alone and ignore isDark. Because each inner when is
        // an exhaustive expression over the enum, adding a SeasonalBackgroundPhase value will not
        // compile until every one of these blocks handles it.
        PigBoardTheme.FallHolidays -> when (phase) {
            SeasonalBackgroundPhase.Morning -> Res.drawable.theme_fall_morning
            SeasonalBackgroundPhase.DaySunset -> Res.drawable.theme_fall_day_sunset
            SeasonalBackgroundPhase.Night -> Res.drawable.theme_fall_night
            SeasonalBackgroundPhase.Overnight -> Res.drawable.theme_fall_overnight
        }
        PigBoardTheme.Halloween -> when (phase) {
            SeasonalBackgroundPhase.Morning -> Res.drawable.theme_halloween_morning
            SeasonalBackgroundPhase.DaySunset -> Res.drawable.theme_halloween_day_sunset
            SeasonalBackgroundPhase.Night -> Res.drawable.theme_halloween_night
            SeasonalBackgroundPhase.Overnight -> Res.drawable.theme_halloween_overnight
        }
        PigBoardTheme.WinterHolidays -> when (phase) {
            SeasonalBackgroundPhase.Morning -> Res.drawable.theme_winter_morning
            SeasonalBackgroundPhase.DaySunset -> Res.drawable.theme_winter_day_sunset
            SeasonalBackgroundPhase.Night -> Res.drawable.theme_winter_night
            SeasonalBackgroundPhase.Overnight -> Res.drawable.theme_winter_overnight
        }
        PigBoardTheme.WinterAlt -> when (phase) {
            SeasonalBackgroundPhase.Morning -> Res.drawable.theme_winter_alt_morning
            SeasonalBackgroundPhase.DaySunset -> Res.drawable.theme_winter_alt_day_sunset
            SeasonalBackgroundPhase.Night -> Res.drawable.theme_winter_alt_night
            SeasonalBackgroundPhase.Overnight -> Res.drawable.theme_winter_alt_overnight
        }
        PigBoardTheme.NewYearsEve -> when (phase) {
            SeasonalBackgroundPhase.Morning -> Res.drawable.theme_new_year_morning
            SeasonalBackgroundPhase.DaySunset -> Res.drawable.theme_new_year_day_sunset
            SeasonalBackgroundPhase.Night -> Res.drawable.theme_new_year_night
            SeasonalBackgroundPhase.Overnight -> Res.drawable.theme_new_year_overnight
        }
        // Olympics is the only theme here whose image depends on landscape. For example,
        // artworkResource(isDark = true, landscape = true) yields theme_olympics_landscape.
        PigBoardTheme.Olympics -> if (landscape) {
            Res.drawable.theme_olympics_landscape
        } else {
            Res.drawable.theme_olympics_portrait
        }
        // Any theme without a branch, Maps among them, falls through to the else branch and yields
        // null, so callers must handle a missing image.
        PigBoardTheme.Lennys -> if (isDark) Res.drawable.theme_lennys_dark else Res.drawable.theme_lennys_light
        else -> null
    }

/**
 * Unlike artworkResource, this takes no phase parameter, so each phase-driven theme gets one
 * preview regardless of the hour.
 */
internal fun PigBoardTheme.previewResource(
    isDark: Boolean,
    landscape: Boolean = false
): DrawableResource? =
    when (this) {
        PigBoardTheme.Aquarium -> Res.drawable.theme_preview_aquarium
        PigBoardTheme.Chicago -> if (isDark) Res.drawable.theme_preview_chicago_dark else Res.drawable.theme_preview_chicago_light
        PigBoardTheme.Red -> Res.drawable.theme_preview_red
        PigBoardTheme.StPatricksDay -> Res.drawable.theme_preview_st_patricks
        PigBoardTheme.SpringHolidays -> Res.drawable.theme_preview_spring_grass
        PigBoardTheme.SummerHolidays -> if (isDark) Res.drawable.theme_preview_summer_dark else Res.drawable.theme_preview_summer_light
        PigBoardTheme.FallHolidays -> Res.drawable.theme_preview_fall
        // WinterHolidays previews split on isDark, while its artwork splits on phase instead.
        PigBoardTheme.WinterHolidays -> if (isDark) Res.drawable.theme_preview_winter_dark else Res.drawable.theme_preview_winter_light
        PigBoardTheme.WinterAlt -> Res.drawable.theme_preview_winter_alt
        PigBoardTheme.NewYearsEve -> Res.drawable.theme_preview_new_year
        // As with the artwork, landscape matters only for Olympics.
        PigBoardTheme.Olympics -> if (landscape) {
            Res.drawable.theme_preview_olympics_landscape
        } else {
            Res.drawable.theme_preview_olympics_portrait
        }
        // The else branch returns null for unlisted themes here too, including Maps.
        PigBoardTheme.Lennys -> if (isDark) Res.drawable.theme_preview_lennys_dark else Res.drawable.theme_preview_lennys_light
        else -> null
    }
