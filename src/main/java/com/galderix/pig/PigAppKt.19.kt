/*
 * Paints the background layer behind the pig game board for the selected theme, drawing every
 * shape directly into a Compose DrawScope. The entry point first fills the whole area with the
 * palette's board colour, then dispatches on the theme's visual kind to a per-theme painter that
 * layers on top. The weather painters scatter raindrops, hailstones, snowflakes or fog bands, and
 * seededUnit gives them fixed positions, so every frame with the same size and snapshot looks
 * identical. No state is kept between calls; everything comes from the theme, palette, weather
 * snapshot and canvas size.
 */
package com.galderix.pig

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import kotlin.math.floor

private fun DrawScope.drawThemeBackdrop(
    theme: PigBoardTheme,
    palette: PigPalette,
    weather: WeatherThemeSnapshot,
    auraProgress: Float = 0f,
) {
    // The solid fill always runs first, so each painter below draws over it and the themes mapped
    // to Unit show only this colour.
    drawRect(color = palette.boardBackground)

    when (theme.visual) {
        PigBoardThemeVisual.Blueprint -> drawBlueprintBackdrop(palette)
        PigBoardThemeVisual.Arcade -> drawArcadeControlDeck()
        PigBoardThemeVisual.ASCII -> drawAsciiBackdrop(palette)
        PigBoardThemeVisual.Terminal -> drawTerminalBackdrop(palette)
        PigBoardThemeVisual.ChestPain -> drawChestPainBackdrop(palette)
        // auraProgress defaults to 0 and only the USA and Aura painters read it, so other callers
        // can leave it out.
        PigBoardThemeVisual.USA -> drawUSABackdrop(palette, auraProgress)
        PigBoardThemeVisual.Chicago -> drawChicagoBackdrop(palette)
        PigBoardThemeVisual.Weather -> drawWeatherBackdrop(weather, palette)
        PigBoardThemeVisual.NASAAPOD -> drawNASAAPODBackdrop(palette)
        PigBoardThemeVisual.Aquarium -> drawAquariumBackdrop(palette)
        PigBoardThemeVisual.Plain,
        PigBoardThemeVisual.SeeThrough,
        PigBoardThemeVisual.LiveRadar,
        PigBoardThemeVisual.Custom,
        PigBoardThemeVisual.Red,
        PigBoardThemeVisual.Daring,
        PigBoardThemeVisual.Halloween -> Unit
        PigBoardThemeVisual.Classic -> drawClassicBackdrop(palette)
        PigBoardThemeVisual.Rainbow -> drawRainbowBackdrop(palette)
        PigBoardThemeVisual.Aura -> drawAuraBackdrop(palette, auraProgress)
        PigBoardThemeVisual.Paper -> drawPaperBackdrop(palette)
        PigBoardThemeVisual.Maps -> drawMapsBackdrop(palette)
        PigBoardThemeVisual.MaterialYou -> drawMaterialYouBackdrop(palette)
        PigBoardThemeVisual.StPatricksDay -> drawSeasonalGradient(listOf(Color(0xFFC9F2BA), Color(0xFF70BE68), Color(0xFF2B7D40)))
        PigBoardThemeVisual.Spring -> drawSeasonalGradient(listOf(Color(0xFFF2FCE0), Color(0xFFC5EA94), Color(0xFF8DBD61)))
        PigBoardThemeVisual.Summer -> drawSeasonalGradient(listOf(Color(0xFFACE6FF), Color(0xFF76C7F5), Color(0xFFF5D185)))
        PigBoardThemeVisual.Fall -> drawSeasonalGradient(listOf(Color(0xFFF9DFA1), Color(0xFFF2A657), Color(0xFFB84F22)))
        // Winter and WinterAlt share one gradient, so they look the same here.
        PigBoardThemeVisual.Winter,
        PigBoardThemeVisual.WinterAlt -> drawSeasonalGradient(listOf(Color(0xFFDDEFFF), Color(0xFF9FC5E3), Color(0xFF496A96)))
        PigBoardThemeVisual.NewYears -> drawNewYearsBackdrop(palette)
        PigBoardThemeVisual.Olympics -> drawSeasonalGradient(listOf(Color(0xFFF2F6FA), Color(0xFFD8E3ED), Color(0xFFB5C8DA)))
        PigBoardThemeVisual.QuestInSpace -> drawQuestInSpaceBackdrop()
        PigBoardThemeVisual.OnTheGrid -> drawOnTheGridBackdrop()
        PigBoardThemeVisual.Lennys -> drawSeasonalGradient(listOf(Color(0xFFFAF2E3), Color(0xFFE8D1B3), Color(0xFFC7A381)))
    }
}

private fun DrawScope.drawWeatherBackdrop(
    weather: WeatherThemeSnapshot,
    palette: PigPalette,
) {
    // Particles are drawn before the overlays below, so the gradient and the dark dimming tint
    // them too. Conditions not listed get only the overlays.
    when (weather.conditionKind) {
        WeatherThemeConditionKind.Rain,
        WeatherThemeConditionKind.Storm,
        WeatherThemeConditionKind.SevereStorm,
        WeatherThemeConditionKind.Tornado -> drawWeatherRain(weather)
        WeatherThemeConditionKind.Snow -> drawWeatherSnow(weather)
        WeatherThemeConditionKind.Hail -> drawWeatherHail(weather)
        WeatherThemeConditionKind.Fog -> drawWeatherFog()
        else -> Unit
    }

    // With no start or end given, the gradient runs from top to bottom: a faint white top
    // (brighter in daylight), clear middle and darker bottom.
    drawRect(
        brush = Brush.verticalGradient(
            listOf(
                Color.White.copy(alpha = if (weather.isDaylight) 0.04f else 0.02f),
                Color.Transparent,
                Color.Black.copy(alpha = 0.18f),
            ),
        ),
    )

    if (palette.isDark) {
        drawRect(color = Color.Black.copy(alpha = 0.12f))
    }
}

private fun DrawScope.drawWeatherRain(weather: WeatherThemeSnapshot) {
    // Bearing is measured from 180, clamped to ±80 and scaled to -1..1. A reading of 270 gives 90,
    // which clamps to 80 and yields 1.0. A missing reading becomes 180, giving 0, which means no
    // wind lean.
    val windFactor = ((weather.windDirectionDegrees ?: 180.0) - 180.0).toFloat()
        .coerceIn(-80f, 80f) / 80f
    val severeStorm = weather.conditionKind == WeatherThemeConditionKind.SevereStorm ||
        weather.conditionKind == WeatherThemeConditionKind.Tornado
    // Storm, SevereStorm and Tornado get 58 drops and plain Rain gets 42. Only the last two also
    // get the brighter 0.44 alpha.
    val dropCount = if (severeStorm || weather.conditionKind == WeatherThemeConditionKind.Storm) 58 else 42

    repeat(dropCount) { index ->
        val seedX = size.width * seededUnit(index, 21.8f)
        val seedY = size.height * seededUnit(index, 22.9f)
        val length = size.height * (0.055f + seededUnit(index, 24.1f) * 0.04f)
        // The slant is length × (0.18 + 0.32 × windFactor). That is 0.18 of the length with no
        // wind, 0.50 at windFactor 1, and -0.14 at -1, where the streak leans the other way.
        val driftX = length * (0.18f + 0.32f * windFactor)
        drawLine(
            color = Color.White.copy(alpha = if (severeStorm) 0.44f else 0.30f),
            start = Offset(seedX, seedY),
            end = Offset(seedX - driftX, seedY + length),
            strokeWidth = 3f,
            cap = StrokeCap.Round,
        )
    }
}

private fun DrawScope.drawWeatherHail(weather: WeatherThemeSnapshot) {
    val windFactor = ((weather.windDirectionDegrees ?: 180.0) - 180.0).toFloat()
        .coerceIn(-80f, 80f) / 80f
    repeat(46) { index ->
        val radius = 2.6f + seededUnit(index, 43.6f) * 3.8f
        val centerX = seededUnit(index, 41.2f) * size.width
        val centerY = seededUnit(index, 42.4f) * size.height
        // The translucent dark disc is offset down and right of the stone to act as its shadow.
        drawCircle(
            color = Color.Black.copy(alpha = 0.20f),
            radius = radius,
            center = Offset(centerX + radius * 0.45f, centerY + radius * 0.65f),
        )
        drawCircle(
            color = Color.White.copy(alpha = 0.78f),
            radius = radius,
            center = Offset(centerX - windFactor * radius * 1.4f, centerY),
        )
    }
}

private fun DrawScope.drawWeatherSnow(weather: WeatherThemeSnapshot) {
    repeat(50) { index ->
        val x = size.width * seededUnit(index, 31.4f)
        val y = size.height * seededUnit(index, 32.7f)
        // Wind speed is clamped to 1..14 mph and used as a pixel amplitude. Calm air still sways
        // flakes by up to 1 px, and 20 mph is capped at 14 px. sin(index × 0.8) alternates the
        // direction between flakes.
        val drift = kotlin.math.sin(index * 0.8f) * weather.windSpeedMph.toFloat().coerceIn(1f, 14f)
        drawCircle(
            color = Color.White.copy(alpha = 0.54f + seededUnit(index, 33.3f) * 0.28f),
            radius = 2.2f + seededUnit(index, 34.6f) * 4f,
            center = Offset(x + drift, y),
        )
    }
}

private fun DrawScope.drawWeatherFog() {
    repeat(8) { index ->
        val y = size.height * (0.16f + index * 0.10f)
        drawRoundRect(
            color = Color.White.copy(alpha = 0.10f),
            topLeft = Offset(-size.width * 0.06f, y),
            size = Size(size.width * 1.12f, 22f),
            cornerRadius = CornerRadius(24f, 24f),
        )
    }
}

// Deterministic pseudo-random value in [0, 1) for a given index and salt.
private fun seededUnit(index: Int, salt: Float): Float {
    val value = kotlin.math.sin(index * 12.9898f + salt * 78.233f) * 43758.5453f
    // Taking away the floor keeps negative sines in range too. A value of -3.2 floors to -4 and
    // returns 0.8.
    return value - floor(value)
}

private fun DrawScope.drawNASAAPODBackdrop(palette: PigPalette) {
    // The dark set begins and ends on the same colour, so it brightens only through the middle of
    // the diagonal.
    val colors = if (palette.isDark) {
        listOf(Color(0xFF07142A), Color(0xFF102B4F), Color(0xFF07142A))
    } else {
        listOf(Color(0xFFF0F6FF), Color(0xFFDCEAFF), Color(0xFFC5D9F7))
    }
    drawRect(
        brush = Brush.linearGradient(
            colors = colors,
            start = Offset.Zero,
            end = Offset(size.width, size.height),
        ),
    )
}
