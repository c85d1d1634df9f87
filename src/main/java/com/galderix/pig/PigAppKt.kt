/*
 * Resolves the board's colors and drawing flags from the chosen appearance and board theme.
 * pigPalette first settles whether dark mode applies, then picks a style: one built from the
 * custom colors, the platform Material You style, or the built-in style for the theme. It then
 * copies that style into an immutable PigPalette. The palette also reports whether it is dark, so
 * that drawing code can switch on isDark.
 */
package com.galderix.pig

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal val PlayerBlue = Color(0xFF0A84D9)
internal val PlayerRed = Color(0xFFEF3E42)
internal val ButtonBlue = Color(0xFF0878C9)
private val AndroidMusicGreen = Color(0xFF3DDC84)
private val AuraLightCycle = listOf(
    AuraColorStop(0.86f, 0.34f, 0.46f),
    AuraColorStop(0.96f, 0.55f, 0.34f),
    AuraColorStop(0.92f, 0.72f, 0.34f),
    AuraColorStop(0.54f, 0.72f, 0.42f),
    AuraColorStop(0.26f, 0.70f, 0.62f),
    AuraColorStop(0.28f, 0.56f, 0.86f),
    AuraColorStop(0.46f, 0.46f, 0.84f),
    AuraColorStop(0.68f, 0.38f, 0.74f),
)
private val AuraDarkCycle = listOf(
    AuraColorStop(0.92f, 0.36f, 0.44f),
    AuraColorStop(0.94f, 0.58f, 0.30f),
    AuraColorStop(0.86f, 0.72f, 0.34f),
    AuraColorStop(0.48f, 0.76f, 0.42f),
    AuraColorStop(0.18f, 0.76f, 0.70f),
    AuraColorStop(0.30f, 0.58f, 0.92f),
    AuraColorStop(0.54f, 0.46f, 0.92f),
    AuraColorStop(0.80f, 0.40f, 0.78f),
)

/**
 * Composable because it reads the system dark setting and calls rememberPlatformMaterialYouStyle,
 * so it can only run during composition. The default white background and black dots apply when
 * the caller gives no custom colors.
 */
@Composable
private fun pigPalette(
    appearance: AppAppearance,
    boardTheme: PigBoardTheme,
    customBackground: Color = Color.White,
    customDots: Color = Color.Black,
): PigPalette {
    // With System, the value comes from the device setting at composition time, so a change in the
    // device setting recomposes into a new palette.
    val darkTheme = when (appearance) {
        AppAppearance.System -> isSystemInDarkTheme()
        AppAppearance.Light -> false
        AppAppearance.Dark -> true
    }
    // This is called on every composition whatever the theme, with the choice passed as enabled,
    // so the order of composable calls never changes. The result is nullable, and only a non-null
    // value is used below.
    val materialYouStyle = rememberPlatformMaterialYouStyle(
        enabled = boardTheme == PigBoardTheme.MaterialYou,
        darkTheme = darkTheme,
    )
    // Branch order matters: Custom is tested first, so it wins even if a Material You style came
    // back. A null Material You style falls through to the built-in style for the theme. The
    // Custom branch keeps the built-in style's modeButton and its flags, and overrides only the
    // colors.
    val style = when {
        // The custom theme derives its colors from the chosen background and dot colors.
        boardTheme == PigBoardTheme.Custom -> style(boardTheme, darkTheme).copy(
            appBackground = customBackground,
            headerBackground = mix(customBackground, customDots, 0.18f),
            boardBackground = customBackground,
            panelBackground = mix(customBackground, customDots, 0.16f).copy(alpha = 0.88f),
            panelBorder = customDots.copy(alpha = 0.36f),
            primaryText = customDots,
            secondaryText = customDots.copy(alpha = 0.76f),
            gridLine = customDots.copy(alpha = 0.24f),
            dotBase = customDots,
            dotHighlight = Color.White.copy(alpha = 0.82f),
            startPillBackground = mix(customBackground, customDots, 0.16f).copy(alpha = 0.88f),
            startPillBorder = customDots.copy(alpha = 0.36f),
            bottomSecondaryButton = mix(customBackground, customDots, 0.28f),
        )
        materialYouStyle != null -> materialYouStyle
        else -> style(boardTheme, darkTheme)
    }

    // isDark comes from the resolved darkTheme rather than from the style, so it matches the
    // branch that chose the colors.
    return PigPalette(
        isDark = darkTheme,
        appBackground = style.appBackground,
        headerBackground = style.headerBackground,
        boardBackground = style.boardBackground,
        panelBackground = style.panelBackground,
        panelBorder = style.panelBorder,
        primaryText = style.primaryText,
        secondaryText = style.secondaryText,
        gridLine = style.gridLine,
        dotBase = style.dotBase,
        dotHighlight = style.dotHighlight,
        startPillBackground = style.startPillBackground,
        startPillBorder = style.startPillBorder,
        modeButton = style.modeButton,
        bottomSecondaryButton = style.bottomSecondaryButton,
        drawOpenGridInDark = style.drawOpenGridInDark,
        squareDots = style.squareDots,
        largeDots = style.largeDots,
        chalkText = style.chalkText,
    )
}

/**
 * A flat value bundle of colors plus four drawing flags. Being a data class, two palettes with the
 * same fields compare equal.
 */
internal data class PigPalette(
    val isDark: Boolean,
    val appBackground: Color,
    val headerBackground: Color,
    val boardBackground: Color,
    val panelBackground: Color,
    val panelBorder: Color,
    val primaryText: Color,
    val secondaryText: Color,
    val gridLine: Color,
    val dotBase: Color,
    val dotHighlight: Color,
    val startPillBackground: Color,
    val startPillBorder: Color,
    val modeButton: Color,
    val bottomSecondaryButton: Color,
    val drawOpenGridInDark: Boolean,
    val squareDots: Boolean,
    val largeDots: Boolean,
    val chalkText: Boolean,
)
