/*
 * Builds a board theme style from the system wallpaper colors on SDK 27 and newer. The composable
 * reads the wallpaper's primary, secondary and tertiary colors and converts them to Compose
 * colors. It passes them to a builder that mixes them toward black or white to suit dark or light
 * mode. Each accent first passes a luminance check so it stays visible. Inactive, older devices, a
 * missing primary color or any exception yield null.
 */
package com.galderix.pig

import android.app.WallpaperManager
import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import android.graphics.Color as AndroidColor

@Composable
fun rememberPlatformMaterialYouStyle(active: Boolean, isDark: Boolean): PigBoardThemeStyle? {
    val context = LocalContext.current
    // The style is recomputed only when active or isDark changes, so a wallpaper change alone does
    // not refresh it.
    return remember(active, isDark) {
        if (!active || Build.VERSION.SDK_INT < 27) return@remember null
        runCatching {
            val colors = WallpaperManager.getInstance(context).getWallpaperColors(WallpaperManager.FLAG_SYSTEM)
            // Without a primary color there is nothing to derive from, so the whole style becomes
            // null.
            val primary = colors?.primaryColor?.toArgb()?.toComposeColor() ?: return@runCatching null
            val secondary = colors.secondaryColor?.toArgb()?.toComposeColor()
            val tertiary = colors.tertiaryColor?.toArgb()?.toComposeColor()
            materialYouStyleFromColors(isDark, primary, secondary, tertiary)
        }.getOrNull()
    }
}

private fun Int.toComposeColor(): Color = Color(
    red = AndroidColor.red(this),
    green = AndroidColor.green(this),
    blue = AndroidColor.blue(this),
    alpha = AndroidColor.alpha(this),
)

private fun materialYouStyleFromColors(
    isDark: Boolean,
    primary: Color,
    secondary: Color?,
    tertiary: Color?,
): PigBoardThemeStyle {
    val accent = primary.ensureVisibleAccent(isDark)
    // Missing secondary or tertiary colors are made from the accent: mixed with white in dark mode
    // or black in light mode at 0.22, or with a fixed blue at 0.35.
    val accentSupport = (secondary ?: mix(accent, if (isDark) Color.White else Color.Black, 0.22f))
        .ensureVisibleAccent(isDark)
    val accentAlt = (tertiary ?: mix(accent, Color(0xFF4EA6FF), 0.35f)).ensureVisibleAccent(isDark)
    val wellColor = if (isDark) mix(accent, Color.Black, 0.76f) else mix(accent, Color.White, 0.82f)
    val background = if (isDark) mix(accentSupport, Color.Black, 0.66f) else mix(accentSupport, Color.White, 0.76f)
    val neon = mix(accent, if (isDark) Color.White else Color.Black, if (isDark) 0.78f else 0.72f)
    return PigBoardThemeStyle(
        backgroundColor = wellColor,
        headerTintColor = background.copy(alpha = 0.92f),
        tableColor = wellColor,
        playerRowColor = background.copy(alpha = 0.86f),
        dividerColor = accentAlt.copy(alpha = if (isDark) 0.45f else 0.34f),
        textColor = neon,
        secondaryTextColor = neon.copy(alpha = 0.76f),
        checkmarkBackgroundColor = accentAlt.copy(alpha = if (isDark) 0.28f else 0.20f),
        checkmarkColor = mix(accent, if (isDark) Color.White else Color.Black, if (isDark) 0.70f else 0.66f),
        xButtonColor = Color.White,
        xButtonFillColor = background.copy(alpha = 0.84f),
        plusMinusGradientBottomColor = accentAlt.copy(alpha = if (isDark) 0.45f else 0.34f),
        verifyButtonColor = accentAlt.ensureVisibleAccent(isDark),
        controlButtonColor = mix(background, if (isDark) Color.White else Color.Black, 0.10f),
        isChalkboard = false,
    )
}

private fun Color.ensureVisibleAccent(isDark: Boolean): Color {
    // Luminance uses Rec. 709 weights on the channel values. Pure blue gives 0.0722, which is
    // below 0.38, so in dark mode it is mixed with white at 0.38.
    val luminance = 0.2126f * red + 0.7152f * green + 0.0722f * blue
    return when {
        isDark && luminance < 0.38f -> mix(this, Color.White, 0.38f)
        !isDark && luminance > 0.72f -> mix(this, Color.Black, 0.28f)
        else -> this
    }
}
