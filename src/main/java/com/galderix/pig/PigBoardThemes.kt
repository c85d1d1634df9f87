/*
 * Maps each PigBoardTheme value and a dark-mode flag to a complete PigBoardThemeStyle of colors
 * and layout flags. style is the entry point. A few themes build the style field by field. Most
 * start from stylePaired, which derives a whole two-tone palette from one light and one dark
 * color, and then override chosen fields with copy. stylePaired shades its header color with mix,
 * and both functions use the file-level ThemeButtonBlue for the verify button. No state is kept
 * between calls, so the same theme and flag always produce equal styles.
 */
package com.galderix.pig

import androidx.compose.ui.graphics.Color

// Two-tone style: dark mode uses the dark tone as background and the light tone as ink, light mode the reverse.
private fun stylePaired(
    isDark: Boolean,
    lightBackground: Color,
    darkBackground: Color,
    isChalkboard: Boolean = true,
): PigBoardThemeStyle {
    // The tones swap with the mode: the background takes one tone and inkTone is always the other.
    // Divider, checkmark and gradient colors below are built from inkTone, so they sit on the
    // opposite tone from the background.
    val background = if (isDark) darkBackground else lightBackground
    val inkTone = if (isDark) lightBackground else darkBackground
    // Text does not simply follow inkTone. In light mode it is always Color.White whatever the
    // pair is. In dark mode it is the light tone, the same value as inkTone.
    val textColor = if (isDark) lightBackground else Color.White
    // The header is the background shaded 22% towards black in dark mode, or 16% towards the dark
    // tone in light mode. Worked example with the White/Black pair in light mode: mix(White,
    // Black, 0.16) gives each RGB channel 1 + (0 − 1) × 0.16 = 0.84, a light grey, and alpha stays
    // 1 because both inputs are opaque. In dark mode the background is Black, and mixing Black
    // towards Black leaves it Black.
    val header = mix(background, if (isDark) Color.Black else darkBackground, if (isDark) 0.22f else 0.16f)
    // copy(alpha = …) replaces the alpha rather than multiplying it, so the row is the header
    // color at alpha 0.88. In the same way, xButtonFillColor below ends at alpha 0.86, not 0.88 ×
    // 0.86.
    val playerRow = header.copy(alpha = 0.88f)
    // Every field comes from the two tones, the mode, or fixed values. Borders are off and
    // verifyButtonColor is ThemeButtonBlue. controlButtonColor is a fixed grey in dark mode, but
    // in light mode it is the dark tone at alpha 0.82, so it does track the pair there.
    return PigBoardThemeStyle(
        backgroundColor = background,
        headerTintColor = header,
        tableColor = background,
        playerRowColor = playerRow,
        dividerColor = inkTone.copy(alpha = 0.35f),
        textColor = textColor,
        secondaryTextColor = textColor.copy(alpha = 0.78f),
        checkmarkBackgroundColor = inkTone.copy(alpha = 0.22f),
        checkmarkColor = inkTone,
        xButtonColor = if (isDark) Color.White else lightBackground.copy(alpha = 0.9f),
        xButtonFillColor = playerRow.copy(alpha = 0.86f),
        plusMinusGradientBottomColor = inkTone.copy(alpha = 0.24f),
        verifyButtonColor = ThemeButtonBlue,
        controlButtonColor = if (isDark) Color(0xFF303030) else darkBackground.copy(alpha = 0.82f),
        hasBorder = false,
        isChalkboard = isChalkboard,
    )
}

/**
 * Returns the style for one theme in the requested mode. The when is used as an expression with no
 * else branch, so it must cover every PigBoardTheme value. Adding a new theme value therefore
 * fails to compile until it gets a branch here. The frequent form Color(if (isDark) a else b)
 * picks one of two ARGB Long literals and builds a single Color from it.
 */
fun style(theme: PigBoardTheme, isDark: Boolean): PigBoardThemeStyle = when (theme) {
    // Default is the only theme written as two whole hand-picked palettes, one per mode, rather
    // than choosing color by color.
    PigBoardTheme.Default -> if (isDark) {
        // Dark Default is the only style in this file whose verifyButtonColor is not
        // ThemeButtonBlue. It sets no flags, so hasBorder, isChalkboard and the rest take the
        // constructor's defaults.
        PigBoardThemeStyle(
            backgroundColor = Color.Black,
            headerTintColor = Color(0xFF171717),
            tableColor = Color.Black,
            playerRowColor = Color(0xF2272727),
            dividerColor = Color(0xFF4B4B4B),
            textColor = Color(0xFFD9D9D9),
            secondaryTextColor = Color(0xFFAFAFAF),
            checkmarkBackgroundColor = Color.Transparent,
            checkmarkColor = Color(0xFF5D5D5D),
            xButtonColor = Color(0xFFD9D9D9),
            xButtonFillColor = Color(0xFF171717),
            plusMinusGradientBottomColor = Color(0xFF3A3A3A),
            verifyButtonColor = Color(0xFF153246),
            controlButtonColor = Color(0xFF282828),
        )
    } else {
        // Light Default sets isChalkboard to false explicitly while dark Default does not set it.
        // Whether the two modes agree on that flag therefore depends on the constructor's default.
        PigBoardThemeStyle(
            backgroundColor = Color(0xFFF8F3EA),
            headerTintColor = Color(0xFFF4EDE1),
            tableColor = Color(0xFFFFFCF4),
            playerRowColor = Color(0xF8FFFFFF),
            dividerColor = Color(0xFFD8CDBE),
            textColor = Color(0xFF293142),
            secondaryTextColor = Color(0xFF5E6470),
            checkmarkBackgroundColor = Color(0xFFE1D8CB),
            checkmarkColor = Color(0xFF293142),
            xButtonColor = Color(0xFF293142),
            xButtonFillColor = Color(0xFFFFFCF4),
            plusMinusGradientBottomColor = Color(0xFFD8CDBE),
            verifyButtonColor = ThemeButtonBlue,
            controlButtonColor = Color(0xFFE5DCCD),
            isChalkboard = false,
        )
    }

    // Classic keeps the paired derivation with isChalkboard off and turns on hasBorder,
    // hasScoreBoxBorder and hasRoundedElements. It is the only theme that sets the last two. Its
    // checkmark and x button colors are replaced per mode; every other field is what stylePaired
    // computes for this pair.
    PigBoardTheme.Classic -> stylePaired(
        isDark = isDark,
        lightBackground = Color(0xFFDCDCD1),
        darkBackground = Color(0xFF1F1F21),
        isChalkboard = false,
    ).copy(
        checkmarkBackgroundColor = if (isDark) Color(0xFFEAEAE0).copy(alpha = 0.28f) else Color.Black.copy(alpha = 0.2f),
        checkmarkColor = Color(if (isDark) 0xFFEAEAE0 else 0xFF080808),
        xButtonColor = if (isDark) Color.White else Color(0xFFF8F8F0),
        hasBorder = true,
        hasScoreBoxBorder = true,
        hasRoundedElements = true,
    )

    // For the White/Black pair, ink and night are the same values stylePaired already uses as
    // inkTone and background. The overrides here therefore mostly change alphas. For example,
    // playerRowColor becomes the background itself at alpha 0.74, instead of the shaded header at
    // 0.88. headerTintColor is not overridden, so in light mode it stays the 0.84 grey from the
    // base.
    PigBoardTheme.ChestPain -> {
        val ink = if (isDark) Color.White else Color.Black
        val night = if (isDark) Color.Black else Color.White
        // The base is the plain White/Black pairing. The copy then replaces every color except
        // headerTintColor and verifyButtonColor.
        stylePaired(
            isDark = isDark,
            lightBackground = Color.White,
            darkBackground = Color.Black,
            isChalkboard = false,
        ).copy(
            backgroundColor = night,
            tableColor = night,
            playerRowColor = night.copy(alpha = 0.74f),
            dividerColor = ink.copy(alpha = 0.28f),
            textColor = ink,
            secondaryTextColor = if (isDark) Color.White.copy(alpha = 0.86f) else Color.Black.copy(alpha = 0.72f),
            checkmarkBackgroundColor = ink.copy(alpha = 0.18f),
            checkmarkColor = Color(if (isDark) 0xFFEDEDED else 0xFF161616),
            xButtonColor = if (isDark) Color.White else Color(0xFF4A4A4A),
            xButtonFillColor = night.copy(alpha = 0.78f),
            plusMinusGradientBottomColor = ink.copy(alpha = 0.26f),
            controlButtonColor = Color(if (isDark) 0xFF383838 else 0xFFD6D6D6),
            hasBorder = false,
        )
    }

    // Chicago keeps the White/Black pairing's background, header, rows, divider, x fill and
    // control colors. It overrides text to white in both modes and uses ink, which equals the
    // pair's inkTone, for the checkmark and its background.
    PigBoardTheme.Chicago -> {
        val ink = if (isDark) Color.White else Color.Black
        val baseStyle = stylePaired(
            isDark = isDark,
            lightBackground = Color.White,
            darkBackground = Color.Black,
            isChalkboard = false,
        )
        // The copy replaces only the five named fields. Everything else, including isChalkboard
        // set to false, stays as baseStyle computed it.
        baseStyle.copy(
            textColor = Color.White,
            secondaryTextColor = Color.White.copy(alpha = 0.82f),
            checkmarkBackgroundColor = ink.copy(alpha = 0.25f),
            checkmarkColor = ink,
            xButtonColor = if (isDark) Color.White else Color(0xFFF5F5F5),
        )
    }

    // Blueprint overrides every color that stylePaired produced. Only verifyButtonColor and
    // isChalkboard set to false carry over from the base. The pairing still matters for those two
    // fields.
    PigBoardTheme.Blueprint -> {
        val ink = Color(0xFFB3F5FF)
        val paper = Color(0xFF03122E)
        val grid = Color(0xFF3FDCF5)
        // ink is the light tone of the pairing and reappears as the light-mode checkmarkColor.
        // grid supplies the divider and the gradient bottom at similar alphas in both modes.
        stylePaired(isDark = isDark, lightBackground = ink, darkBackground = paper, isChalkboard = false).copy(
            backgroundColor = Color(if (isDark) 0xFF020A18 else 0xFF092A49),
            headerTintColor = Color(if (isDark) 0xEE031426 else 0xE60B335A),
            tableColor = if (isDark) paper else Color(0xFF092A49),
            playerRowColor = Color(if (isDark) 0xE6051C34 else 0xE60B335A),
            dividerColor = grid.copy(alpha = 0.48f),
            textColor = Color(if (isDark) 0xFFC7FAFF else 0xFFE4FDFF),
            secondaryTextColor = Color(if (isDark) 0xFFA0E8F5 else 0xFFBCEFF8),
            checkmarkBackgroundColor = Color(0xFF32CDE8).copy(alpha = 0.28f),
            checkmarkColor = if (isDark) Color(0xFF85ECFF) else ink,
            xButtonColor = Color.White,
            xButtonFillColor = Color(if (isDark) 0xDD051C34 else 0xDD0B335A),
            plusMinusGradientBottomColor = grid.copy(alpha = 0.46f),
            controlButtonColor = Color(if (isDark) 0xEE061E38 else 0xE6092B4D),
            hasBorder = true,
        )
    }

    // Arcade, like Blueprint, replaces every color except verifyButtonColor. textColor is the same
    // in both modes, while secondaryTextColor switches to a different value with the mode.
    PigBoardTheme.Arcade -> {
        val pixel = Color(0xFF00F0D0)
        val night = Color(0xFF03040A)
        val neon = Color(0xFFFF2EAD)
        // neon drives both the divider and the gradient bottom. pixel is the light tone and also
        // the light-mode checkmarkColor.
        stylePaired(isDark = isDark, lightBackground = pixel, darkBackground = night, isChalkboard = false).copy(
            backgroundColor = if (isDark) night else Color(0xFF10111A),
            headerTintColor = Color(if (isDark) 0xEE080713 else 0xE6161424),
            tableColor = if (isDark) night else Color(0xFF10111A),
            playerRowColor = Color(if (isDark) 0xE60B0817 else 0xE61A1629),
            dividerColor = neon.copy(alpha = 0.45f),
            textColor = Color(0xFFFFC738),
            secondaryTextColor = Color(if (isDark) 0xFF26E6FF else 0xFFFF5DBB),
            checkmarkBackgroundColor = Color(0xFF26E6FF).copy(alpha = 0.24f),
            checkmarkColor = if (isDark) Color(0xFF66FF94) else pixel,
            xButtonColor = Color.White,
            xButtonFillColor = Color(if (isDark) 0xDD0B0817 else 0xDD1A1629),
            plusMinusGradientBottomColor = neon.copy(alpha = 0.42f),
            controlButtonColor = Color(if (isDark) 0xEE0A0714 else 0xE61A1629),
            hasBorder = true,
        )
    }

    // USA also replaces every color except verifyButtonColor. In dark mode the divider and
    // gradient bottom are translucent white; in light mode they are red at alpha 0.32.
    PigBoardTheme.USA -> {
        val navy = Color(0xFF030516)
        val red = Color(0xFFB22234)
        val blue = Color(0xFF11225A)
        // The background and table use navy in dark mode, the same value as the pairing's dark
        // tone. Light mode uses separate values for the two.
        stylePaired(isDark = isDark, lightBackground = Color.White, darkBackground = navy, isChalkboard = false).copy(
            backgroundColor = if (isDark) navy else Color(0xFFF4F7FC),
            headerTintColor = Color(if (isDark) 0xEE11182C else 0xE6EAF0FA),
            tableColor = if (isDark) navy else Color.White,
            playerRowColor = Color(if (isDark) 0xE611182C else 0xEAF7F9FE),
            dividerColor = if (isDark) Color.White.copy(alpha = 0.3f) else red.copy(alpha = 0.32f),
            textColor = if (isDark) Color.White else blue,
            secondaryTextColor = Color(if (isDark) 0xFFDCE6FF else 0xFF35446F),
            checkmarkBackgroundColor = if (isDark) Color.White.copy(alpha = 0.24f) else blue.copy(alpha = 0.2f),
            checkmarkColor = if (isDark) Color.White else blue,
            xButtonColor = if (isDark) Color(0xFFFFD7DE) else Color.White,
            xButtonFillColor = Color(if (isDark) 0xDD11182C else 0xEAF7F9FE),
            plusMinusGradientBottomColor = if (isDark) Color.White.copy(alpha = 0.3f) else red.copy(alpha = 0.32f),
            controlButtonColor = Color(if (isDark) 0xEE18223A else 0xE6E5EBF6),
            hasBorder = true,
        )
    }

    // These four themes are plain stylePaired output with no overrides, and they keep
    // stylePaired's default isChalkboard of true. Every field follows from the two colors. In dark
    // mode the background is the darkBackground argument and the text is the lightBackground
    // argument.
    PigBoardTheme.YellowBrown ->
        stylePaired(isDark, lightBackground = Color.Yellow, darkBackground = Color(0xFF79512F))
    PigBoardTheme.GreenGold ->
        stylePaired(isDark, lightBackground = Color(0xFFE6C947), darkBackground = Color(0xFF1C803D))
    PigBoardTheme.BlueYellow ->
        stylePaired(isDark, lightBackground = Color.Yellow, darkBackground = Color(0xFF2F94F3))
    PigBoardTheme.DarkGreenGrey ->
        stylePaired(isDark, lightBackground = Color.Gray, darkBackground = Color(0xFF245B34))

    // Red keeps crimson as its background and table in both modes. playerRowColor, divider,
    // checkmark background, x fill and gradient are not overridden, so they still come from the
    // White/Black pairing. In dark mode the row is black at alpha 0.88, because Black mixed
    // towards Black stays Black. In light mode it is the 0.84 grey header at alpha 0.88.
    PigBoardTheme.Red -> {
        // ink is Black in dark mode and White in light mode. It serves as text, the secondary text
        // at alpha 0.82, and the checkmark.
        val ink = if (isDark) Color.Black else Color.White
        val crimson = Color(0xFF850F00)
        stylePaired(isDark = isDark, lightBackground = Color.White, darkBackground = Color.Black, isChalkboard = false).copy(
            backgroundColor = crimson,
            headerTintColor = Color(0xCC650C00),
            tableColor = crimson,
            textColor = ink,
            secondaryTextColor = ink.copy(alpha = 0.82f),
            checkmarkColor = ink,
            xButtonColor = if (isDark) Color(0xFF535353) else Color.White,
            controlButtonColor = Color(0xB83B0904),
        )
    }

    // Maps uses land for tableColor and road for checkmarkColor in both modes. The background,
    // header and text still switch with the mode. playerRow, divider, checkmark background, x fill
    // and gradient come from pairing land with road.
    PigBoardTheme.Maps -> {
        val land = Color(0xFFE6DCC2)
        val road = Color(0xFF2E3338)
        stylePaired(isDark = isDark, lightBackground = land, darkBackground = road, isChalkboard = false).copy(
            backgroundColor = Color(if (isDark) 0xFF24342C else 0xFFD0DDD0),
            headerTintColor = Color(if (isDark) 0xD923342C else 0xD9C5D4C6),
            tableColor = land,
            textColor = Color(if (isDark) 0xFFEBF7EF else 0xFF1F262E),
            secondaryTextColor = Color(if (isDark) 0xFFD1EADF else 0xFF38424C),
            checkmarkBackgroundColor = Color(0xFF516B59).copy(alpha = 0.3f),
            checkmarkColor = road,
            xButtonColor = Color(0xFFF7F3E8),
            controlButtonColor = Color(if (isDark) 0xD9364B40 else 0xD9C7D4C7),
        )
    }

    // MaterialYou is built directly, without stylePaired. row is reused for xButtonFillColor, and
    // outline is reused for both the divider and the gradient bottom. Changing either value
    // therefore moves those fields together.
    PigBoardTheme.MaterialYou -> {
        val background = Color(if (isDark) 0xFF10181A else 0xFFEAF2F1)
        val row = Color(if (isDark) 0xDD203033 else 0xEAF7FCFB)
        // outline is a different base color per mode, each at a reduced alpha: 0.42 in dark mode
        // and 0.28 in light mode.
        val outline = if (isDark) Color(0xFF8BD0C8).copy(alpha = 0.42f) else Color(0xFF4E7470).copy(alpha = 0.28f)
        PigBoardThemeStyle(
            backgroundColor = background,
            headerTintColor = Color(if (isDark) 0xFF182326 else 0xFFD8E5E3),
            tableColor = background,
            playerRowColor = row,
            dividerColor = outline,
            textColor = Color(if (isDark) 0xFFE7FFFB else 0xFF173033),
            secondaryTextColor = Color(if (isDark) 0xFFC7E7E2 else 0xFF456466),
            checkmarkBackgroundColor = if (isDark) Color(0xFFB7EEE8).copy(alpha = 0.25f) else Color(0xFF496A6B).copy(alpha = 0.2f),
            checkmarkColor = Color(if (isDark) 0xFFD8FFFA else 0xFF203D40),
            xButtonColor = Color.White,
            xButtonFillColor = row,
            plusMinusGradientBottomColor = outline,
            verifyButtonColor = ThemeButtonBlue,
            controlButtonColor = Color(if (isDark) 0xDD243638 else 0xD9D8E5E3),
            isChalkboard = false,
        )
    }

    // Weather depends on the mode only through background, header, table, and the alpha of the
    // checkmark background (0.26 dark, 0.2 light). Every other field is fixed.
    PigBoardTheme.Weather -> {
        val sky = Color(0xFF86B9DB)
        PigBoardThemeStyle(
            backgroundColor = Color(if (isDark) 0xFF0B1726 else 0xFF4C6170),
            headerTintColor = Color(if (isDark) 0xFF27323B else 0xFF5D6568),
            tableColor = Color(if (isDark) 0xFF102032 else 0xFF526575),
            playerRowColor = Color(0xDD1B405F),
            dividerColor = sky.copy(alpha = 0.62f),
            textColor = Color.White,
            secondaryTextColor = Color(0xFFD9E8F5),
            checkmarkBackgroundColor = Color.White.copy(alpha = if (isDark) 0.26f else 0.2f),
            checkmarkColor = Color(0xFFE8EEF4),
            xButtonColor = Color.White,
            xButtonFillColor = Color(0xB81B405F),
            plusMinusGradientBottomColor = sky.copy(alpha = 0.48f),
            verifyButtonColor = ThemeButtonBlue,
            controlButtonColor = Color(0xFF333635),
            hasBorder = false,
            isChalkboard = false,
        )
    }

    // Aquarium's tableColor is fully transparent in both modes. textColor, secondaryTextColor and
    // xButtonColor are fixed, and the remaining colors switch with the mode.
    PigBoardTheme.Aquarium -> PigBoardThemeStyle(
        backgroundColor = Color(if (isDark) 0xFF000E13 else 0xFF0B4455),
        headerTintColor = Color(if (isDark) 0xE6052028 else 0xD90D5868),
        tableColor = Color.Transparent,
        playerRowColor = Color(if (isDark) 0xD908303C else 0xDD0D6675),
        dividerColor = if (isDark) Color(0xFF91EFFF).copy(alpha = 0.46f) else Color(0xFF8FF6FF).copy(alpha = 0.36f),
        textColor = Color(0xFFE6FCFF),
        secondaryTextColor = Color(0xFFC2EEF3).copy(alpha = 0.9f),
        checkmarkBackgroundColor = if (isDark) Color(0xFF89EFFF).copy(alpha = 0.26f) else Color(0xFFD5FFFF).copy(alpha = 0.2f),
        checkmarkColor = if (isDark) Color(0xFF91EFFF) else Color(0xFFDFFBFF),
        xButtonColor = Color.White,
        xButtonFillColor = Color(if (isDark) 0xCC082A35 else 0xD90B6070),
        plusMinusGradientBottomColor = if (isDark) Color(0xFF91EFFF).copy(alpha = 0.46f) else Color(0xFFD5FFFF).copy(alpha = 0.34f),
        verifyButtonColor = ThemeButtonBlue,
        controlButtonColor = Color(if (isDark) 0xD9123943 else 0xD9146B79),
        hasBorder = false,
        isChalkboard = false,
    )

    // Daring fixes the background, header, table, text, checkmark and control colors, so these are
    // the same in both modes. The fields left from stylePaired still change with the mode. In
    // light mode, for instance, playerRowColor is White shaded 16% towards the dark tone, at alpha
    // 0.88.
    PigBoardTheme.Daring -> stylePaired(
        isDark,
        lightBackground = Color.White,
        darkBackground = Color(0xFF4A525A),
        isChalkboard = false,
    ).copy(
        backgroundColor = Color(0xFF4A525A),
        headerTintColor = Color(0xE23B4249),
        tableColor = Color(0xFF4A525A),
        textColor = Color.White,
        secondaryTextColor = Color.White.copy(alpha = 0.82f),
        checkmarkColor = Color.White,
        xButtonColor = Color.White,
        controlButtonColor = Color(0xD9383F46),
    )

    // In dark mode the background and table equal the pairing's dark tone, as stylePaired would
    // give. In light mode the background becomes a separate value, while the table keeps the light
    // tone.
    PigBoardTheme.StPatricksDay -> stylePaired(
        isDark,
        lightBackground = Color(0xFFF2FCF0),
        darkBackground = Color(0xFF0D1C12),
        isChalkboard = false,
    ).copy(
        backgroundColor = if (isDark) Color(0xFF0D1C12) else Color(0xFFC9F2BA),
        headerTintColor = Color(if (isDark) 0xD91B3926 else 0xD9A6D99E),
        tableColor = if (isDark) Color(0xFF0D1C12) else Color(0xFFF2FCF0),
        textColor = Color(if (isDark) 0xFFE6FADC else 0xFF144F29),
        secondaryTextColor = Color(if (isDark) 0xFFC9EDCC else 0xFF29663B),
        checkmarkColor = Color(if (isDark) 0xFFA8F5B5 else 0xFF1A5C33),
        xButtonColor = Color(if (isDark) 0xFFDFFFE5 else 0xFF92D8A4),
        controlButtonColor = Color(if (isDark) 0xD9305C3D else 0xD9D6F0D0),
    )

    // SpringHolidays passes no isChalkboard, so it keeps stylePaired's default of true. tableColor
    // and xButtonColor are fixed in both modes, and checkmarkColor always equals the dark tone.
    PigBoardTheme.SpringHolidays -> stylePaired(
        isDark,
        lightBackground = Color(0xFFD6F7C9),
        darkBackground = Color(0xFF613D1F),
    ).copy(
        backgroundColor = Color(if (isDark) 0xFF314423 else 0xFFE8F7CF),
        headerTintColor = Color(if (isDark) 0xD9374B27 else 0xD9D7EDB9),
        tableColor = Color(0xFF99734A),
        textColor = Color(if (isDark) 0xFFEAF7D8 else 0xFF3D4F24),
        secondaryTextColor = Color(if (isDark) 0xFFD2E6BC else 0xFF576936),
        checkmarkColor = Color(0xFF613D1F),
        xButtonColor = Color(0xFFE8D1A9),
        controlButtonColor = Color(if (isDark) 0xD94B5F37 else 0xD9D2EDBF),
    )

    // SummerHolidays replaces the background, header and table with values outside its pair.
    // playerRow, divider, checkmark background, x fill and gradient are still derived from the
    // pair's two tones.
    PigBoardTheme.SummerHolidays -> stylePaired(
        isDark,
        lightBackground = Color(0xFFF7DB99),
        darkBackground = Color(0xFF3B382B),
        isChalkboard = false,
    ).copy(
        backgroundColor = Color(if (isDark) 0xFF102744 else 0xFF56A9DA),
        headerTintColor = Color(if (isDark) 0xD9122942 else 0xD93E8AB7),
        tableColor = Color(if (isDark) 0xFF253A4D else 0xFFD1BD94),
        textColor = Color(if (isDark) 0xFFEDF9FF else 0xFF0D3D5C),
        secondaryTextColor = Color(if (isDark) 0xFFD1E8F9 else 0xFF1A506B),
        checkmarkColor = Color(if (isDark) 0xFFF5DBA1 else 0xFF2E2D24),
        xButtonColor = Color(if (isDark) 0xFFFFF0CB else 0xFFF1D9A9),
        controlButtonColor = Color(if (isDark) 0xD9264F70 else 0xD9A1CCD9),
    )

    // FallHolidays keeps isChalkboard true. Table, checkmark, x button and control colors are
    // fixed in both modes, and the checkmark equals the dark tone. In dark mode the text is white,
    // the same as stylePaired would produce.
    PigBoardTheme.FallHolidays -> stylePaired(
        isDark,
        lightBackground = Color(0xFFFAD68F),
        darkBackground = Color(0xFF593012),
    ).copy(
        backgroundColor = Color(if (isDark) 0xFF4A2410 else 0xFFF4A95C),
        headerTintColor = Color(if (isDark) 0xD9502813 else 0xD9D87936),
        tableColor = Color(0xFFA87A4D),
        textColor = if (isDark) Color.White else Color(0xFF381F0D),
        secondaryTextColor = if (isDark) Color.White.copy(alpha = 0.88f) else Color(0xFF4A2912),
        checkmarkColor = Color(0xFF593012),
        xButtonColor = Color(0xFFFFDCA0),
        controlButtonColor = Color(0xD9824B23),
    )

    // Halloween makes the table fully transparent in both modes and keeps the x button one fixed
    // value. The other overrides switch with the mode.
    PigBoardTheme.Halloween -> stylePaired(
        isDark,
        lightBackground = Color(0xFFF38F29),
        darkBackground = Color(0xFF1A071F),
        isChalkboard = false,
    ).copy(
        backgroundColor = Color(if (isDark) 0xFF14051A else 0xFFE56F16),
        headerTintColor = Color(if (isDark) 0xDD2D0D36 else 0xD9B94D0B),
        tableColor = Color.Transparent,
        textColor = Color(if (isDark) 0xFFFFD5A4 else 0xFF33103B),
        secondaryTextColor = Color(if (isDark) 0xFFEAC18F else 0xFF5A225D),
        checkmarkColor = Color(if (isDark) 0xFFFFA64F else 0xFF421148),
        xButtonColor = Color(0xFFFFD394),
        controlButtonColor = Color(if (isDark) 0xD943164D else 0xD9A74616),
    )

    // WinterHolidays and WinterAlt share this branch, so they always get identical styles. Editing
    // it changes both themes; giving one a different look needs its own branch.
    PigBoardTheme.WinterHolidays, PigBoardTheme.WinterAlt -> stylePaired(
        isDark,
        lightBackground = Color(0xFFDDF2FF),
        darkBackground = Color(0xFF172A4B),
        isChalkboard = false,
    ).copy(
        backgroundColor = Color(if (isDark) 0xFF111D33 else 0xFFC9E5F4),
        headerTintColor = Color(if (isDark) 0xD91A2A46 else 0xD9B6D6E8),
        tableColor = Color(if (isDark) 0xFF172A4B else 0xFFDFEFF8),
        textColor = Color(if (isDark) 0xFFF3FAFF else 0xFF19395F),
        secondaryTextColor = Color(if (isDark) 0xFFD5E8F5 else 0xFF365778),
        checkmarkColor = Color(if (isDark) 0xFFDDF2FF else 0xFF274A76),
        xButtonColor = Color.White,
        controlButtonColor = Color(if (isDark) 0xD92A405F else 0xD9C2DAE8),
    )

    // In dark mode the background and table both equal the pairing's dark tone. In light mode they
    // take two separate values.
    PigBoardTheme.NewYearsEve -> stylePaired(
        isDark,
        lightBackground = Color(0xFFF4D87B),
        darkBackground = Color(0xFF111326),
        isChalkboard = false,
    ).copy(
        backgroundColor = if (isDark) Color(0xFF111326) else Color(0xFFEEE2B4),
        headerTintColor = Color(if (isDark) 0xDD20223D else 0xD9D7C58A),
        tableColor = if (isDark) Color(0xFF111326) else Color(0xFFE7D7A6),
        textColor = Color(if (isDark) 0xFFFFE69D else 0xFF322B57),
        secondaryTextColor = Color(if (isDark) 0xFFE4D49C else 0xFF514A72),
        checkmarkColor = Color(if (isDark) 0xFFFFE188 else 0xFF322B57),
        xButtonColor = Color.White,
        controlButtonColor = Color(if (isDark) 0xD9323454 else 0xD9CEC192),
    )

    // The table equals the pair's tone for the current mode, which is the value stylePaired uses
    // for the background. The background itself is replaced by a separate value.
    PigBoardTheme.Olympics -> stylePaired(
        isDark,
        lightBackground = Color(0xFFF0F4F8),
        darkBackground = Color(0xFF13213A),
        isChalkboard = false,
    ).copy(
        backgroundColor = Color(if (isDark) 0xFF101C31 else 0xFFE7EDF3),
        headerTintColor = Color(if (isDark) 0xDD182943 else 0xD9D4DEE8),
        tableColor = Color(if (isDark) 0xFF13213A else 0xFFF0F4F8),
        textColor = if (isDark) Color.White else Color(0xFF173252),
        secondaryTextColor = Color(if (isDark) 0xFFDCE7F0 else 0xFF415975),
        checkmarkColor = Color(if (isDark) 0xFFF2F7FB else 0xFF243D61),
        xButtonColor = Color.White,
        controlButtonColor = Color(if (isDark) 0xD92A3B56 else 0xD9CFD9E3),
    )

    // NASAAPOD is built directly. secondaryTextColor is the text color at reduced alpha (0.9 in
    // dark mode, 0.86 in light mode). star sets the checkmark, the checkmark background at alpha
    // 0.35, and, through outline, the divider and gradient bottom.
    PigBoardTheme.NASAAPOD -> {
        val deep = Color(if (isDark) 0xFF0A1429 else 0xFFDEEAFD)
        val row = Color(if (isDark) 0xCC172E4D else 0xDDEAF2FF)
        val star = if (isDark) Color(0xFFCCEAFE) else Color(0xFF193D73)
        // outline is star at alpha 0.34 in dark mode or 0.3 in light mode. It is shared by
        // dividerColor and plusMinusGradientBottomColor.
        val outline = star.copy(alpha = if (isDark) 0.34f else 0.3f)
        PigBoardThemeStyle(
            backgroundColor = deep,
            headerTintColor = Color(if (isDark) 0xFF0D1E36 else 0xFFC9DDF7),
            tableColor = deep,
            playerRowColor = row,
            dividerColor = outline,
            textColor = Color(if (isDark) 0xFFC2301A else 0xFFFF6645),
            secondaryTextColor = if (isDark) Color(0xFFC2301A).copy(alpha = 0.9f) else Color(0xFFFF6645).copy(alpha = 0.86f),
            checkmarkBackgroundColor = star.copy(alpha = 0.35f),
            checkmarkColor = star,
            xButtonColor = if (isDark) Color.White else Color(0xFFDCEBFF),
            xButtonFillColor = row,
            plusMinusGradientBottomColor = outline,
            verifyButtonColor = ThemeButtonBlue,
            controlButtonColor = Color(if (isDark) 0xFF172E4D else 0xFFCCD8EA),
            hasBorder = false,
            isChalkboard = false,
        )
    }

    // QuestInSpace never reads isDark, so both modes get the same style. Text and secondary text
    // are both cyan. violet at alpha 0.56 serves as both the divider and the gradient bottom.
    PigBoardTheme.QuestInSpace -> {
        val violet = Color(0xFF5760F5)
        val cyan = Color(0xFF55AFF8)
        PigBoardThemeStyle(
            backgroundColor = Color(0xFF05051F),
            headerTintColor = Color(0xE20A0D3D),
            tableColor = Color(0xFF080836),
            playerRowColor = Color(0xE61A2170),
            dividerColor = violet.copy(alpha = 0.56f),
            textColor = cyan,
            secondaryTextColor = cyan,
            checkmarkBackgroundColor = violet.copy(alpha = 0.42f),
            checkmarkColor = violet,
            xButtonColor = Color(0xFFB7C3FF),
            xButtonFillColor = Color(0xE61A2170),
            plusMinusGradientBottomColor = violet.copy(alpha = 0.56f),
            verifyButtonColor = ThemeButtonBlue,
            controlButtonColor = Color(0xE21A2170),
            hasBorder = true,
            isChalkboard = false,
        )
    }

    // OnTheGrid also ignores isDark. neon sets the checkmark fully opaque, its background at alpha
    // 0.24, and the divider and gradient bottom at 0.55.
    PigBoardTheme.OnTheGrid -> {
        val neon = Color(0xFF00FF66)
        PigBoardThemeStyle(
            backgroundColor = Color.Black,
            headerTintColor = Color(0xE2001408),
            tableColor = Color.Black,
            playerRowColor = Color(0xDD001E0D),
            dividerColor = neon.copy(alpha = 0.55f),
            textColor = Color(0xFF7DFDFE),
            secondaryTextColor = Color(0xFF68E89C),
            checkmarkBackgroundColor = neon.copy(alpha = 0.24f),
            checkmarkColor = neon,
            xButtonColor = Color(0xFFB9FFD2),
            xButtonFillColor = Color(0xDD001E0D),
            plusMinusGradientBottomColor = neon.copy(alpha = 0.55f),
            verifyButtonColor = ThemeButtonBlue,
            controlButtonColor = Color(0xE21A3A2A),
            hasBorder = true,
            isChalkboard = false,
        )
    }

    // Terminal depends on the mode only through background, header and table. Every other field,
    // including the opaque divider and gradient color, is fixed.
    PigBoardTheme.Terminal -> PigBoardThemeStyle(
        backgroundColor = Color(if (isDark) 0xFF00170F else 0xFF123F2F),
        headerTintColor = Color(if (isDark) 0xFF092017 else 0xFF1A513D),
        tableColor = Color(if (isDark) 0xFF00170F else 0xFF143A2C),
        playerRowColor = Color(0xCC0E3324),
        dividerColor = Color(0xFF55B875),
        textColor = Color(0xFFB8FAD0),
        secondaryTextColor = Color(0xFF78C996),
        checkmarkBackgroundColor = Color(0xFF42C76B).copy(alpha = 0.28f),
        checkmarkColor = Color(0xFF33F488),
        xButtonColor = Color(0xFFB7FFD0),
        xButtonFillColor = Color(0x66133225),
        plusMinusGradientBottomColor = Color(0xFF55B875),
        verifyButtonColor = ThemeButtonBlue,
        controlButtonColor = Color(0xFF183B2A),
        hasBorder = true,
        isChalkboard = false,
    )

    // ASCII starts from the paper/ink pairing but replaces every color except verifyButtonColor.
    // In each mode the background and table use the tone that stylePaired would use for the
    // background.
    PigBoardTheme.ASCII -> {
        val paper = Color(0xFFE8DEC3)
        val ink = Color(0xFF11100C)
        // amber switches with the mode and feeds the divider, the checkmark background and the
        // gradient bottom. Each of these uses a mode-dependent alpha.
        val amber = if (isDark) Color(0xFFFFDFA0) else Color(0xFF594323)
        stylePaired(isDark, lightBackground = paper, darkBackground = ink, isChalkboard = false).copy(
            backgroundColor = if (isDark) ink else paper,
            headerTintColor = Color(if (isDark) 0xE6191711 else 0xD9D9C9A4),
            tableColor = if (isDark) ink else paper,
            playerRowColor = Color(if (isDark) 0xE61B1912 else 0xE6D9C9A4),
            dividerColor = amber.copy(alpha = if (isDark) 0.34f else 0.3f),
            textColor = Color(if (isDark) 0xFFFFE9B8 else 0xFF3E2F18),
            secondaryTextColor = Color(if (isDark) 0xFFE6C98D else 0xFF6B5631),
            checkmarkBackgroundColor = amber.copy(alpha = if (isDark) 0.32f else 0.24f),
            checkmarkColor = Color(if (isDark) 0xFFFFE1A5 else 0xFF4D391D),
            xButtonColor = Color(if (isDark) 0xFFFFF3D0 else 0xFFA98D55),
            xButtonFillColor = Color(if (isDark) 0xD91C1A13 else 0xE6DED0AE),
            plusMinusGradientBottomColor = amber.copy(alpha = if (isDark) 0.34f else 0.3f),
            controlButtonColor = Color(if (isDark) 0xDD211E16 else 0xDDD4C39D),
            hasBorder = true,
        )
    }

    // background is shared by backgroundColor and tableColor. hasBorder and isChalkboard are not
    // passed, so the constructor defaults decide them. xButtonFillColor is one fixed translucent
    // value in both modes.
    PigBoardTheme.Rainbow -> {
        val background = Color(if (isDark) 0xFF191235 else 0xFF224C79)
        PigBoardThemeStyle(
            backgroundColor = background,
            headerTintColor = Color(if (isDark) 0xFF312E5E else 0xFF2C336A),
            tableColor = background,
            playerRowColor = Color(if (isDark) 0x77372D65 else 0x77366C9C),
            dividerColor = Color.White.copy(alpha = 0.24f),
            textColor = Color.White,
            secondaryTextColor = Color.White.copy(alpha = 0.78f),
            checkmarkBackgroundColor = Color.White.copy(alpha = 0.24f),
            checkmarkColor = Color(0xFFE7EEF5),
            xButtonColor = Color.White,
            xButtonFillColor = Color(0x66372D65),
            plusMinusGradientBottomColor = Color.White.copy(alpha = 0.22f),
            verifyButtonColor = ThemeButtonBlue,
            controlButtonColor = Color(if (isDark) 0xFF312B5B else 0xFF2E314D),
        )
    }

    // row doubles as playerRowColor and xButtonFillColor, and outline doubles as the divider and
    // the gradient bottom. In light mode the x button is white at alpha 0.88; in dark mode it is
    // opaque white.
    PigBoardTheme.Aura -> {
        val row = Color(if (isDark) 0xD9292E50 else 0xDDE7ECFC)
        val outline = if (isDark) Color.White.copy(alpha = 0.28f) else Color(0xFF314077).copy(alpha = 0.24f)
        PigBoardThemeStyle(
            backgroundColor = Color(if (isDark) 0xFF0D122B else 0xFFE6F1FF),
            headerTintColor = Color(if (isDark) 0xE61B2140 else 0xDDE6ECFC),
            tableColor = Color(if (isDark) 0xFF0D122B else 0xFFE0ECFF),
            playerRowColor = row,
            dividerColor = outline,
            textColor = Color(if (isDark) 0xFFF0F5FF else 0xFF1F2652),
            secondaryTextColor = Color(if (isDark) 0xFFD0DCF8 else 0xFF343C69),
            checkmarkBackgroundColor = if (isDark) Color.White.copy(alpha = 0.28f) else Color(0xFF2C356B).copy(alpha = 0.24f),
            checkmarkColor = Color(if (isDark) 0xFFEBF2FF else 0xFF292D5C),
            xButtonColor = if (isDark) Color.White else Color.White.copy(alpha = 0.88f),
            xButtonFillColor = row,
            plusMinusGradientBottomColor = outline,
            verifyButtonColor = ThemeButtonBlue,
            controlButtonColor = Color(if (isDark) 0xDD252A46 else 0xDDE1E6F8),
            isChalkboard = false,
        )
    }

    // SeeThrough ignores isDark. Its table is transparent and its header, rows, x fill and
    // controls are translucent black. The divider and gradient bottom are white at alpha 0.38.
    PigBoardTheme.SeeThrough -> PigBoardThemeStyle(
        backgroundColor = Color.Black,
        headerTintColor = Color.Black.copy(alpha = 0.48f),
        tableColor = Color.Transparent,
        playerRowColor = Color.Black.copy(alpha = 0.46f),
        dividerColor = Color.White.copy(alpha = 0.38f),
        textColor = Color.White,
        secondaryTextColor = Color.White.copy(alpha = 0.82f),
        checkmarkBackgroundColor = Color.White.copy(alpha = 0.35f),
        checkmarkColor = Color.White,
        xButtonColor = Color.White,
        xButtonFillColor = Color.Black.copy(alpha = 0.46f),
        plusMinusGradientBottomColor = Color.White.copy(alpha = 0.38f),
        verifyButtonColor = ThemeButtonBlue,
        controlButtonColor = Color.Black.copy(alpha = 0.54f),
        hasBorder = true,
        isChalkboard = false,
    )

    // LiveRadar also ignores isDark. It uses one translucent value for both playerRowColor and
    // xButtonFillColor, and a transparent table.
    PigBoardTheme.LiveRadar -> PigBoardThemeStyle(
        backgroundColor = Color.Black,
        headerTintColor = Color(0xCC0C1622),
        tableColor = Color.Transparent,
        playerRowColor = Color(0xB818293A),
        dividerColor = Color.White.copy(alpha = 0.34f),
        textColor = Color.White,
        secondaryTextColor = Color.White.copy(alpha = 0.82f),
        checkmarkBackgroundColor = Color.White.copy(alpha = 0.35f),
        checkmarkColor = Color.White,
        xButtonColor = Color.White,
        xButtonFillColor = Color(0xB818293A),
        plusMinusGradientBottomColor = Color.White.copy(alpha = 0.34f),
        verifyButtonColor = ThemeButtonBlue,
        controlButtonColor = Color(0xCC172431),
        hasBorder = true,
        isChalkboard = false,
    )

    // Lennys uses red text in both modes and brown for the checkmark and its translucent fills.
    // The table is cream in light mode and a separate value in dark mode.
    PigBoardTheme.Lennys -> {
        val cream = Color(0xFFF5EBD6)
        val brown = Color(0xFF7A3D1F)
        val red = Color(0xFFEE3338)
        stylePaired(isDark, lightBackground = cream, darkBackground = brown, isChalkboard = false).copy(
            backgroundColor = Color(if (isDark) 0xFF5A4C3F else 0xFFF2E4CC),
            headerTintColor = Color(if (isDark) 0xDD5B4030 else 0xD9E6CEB0),
            tableColor = if (isDark) Color(0xFFAD9980) else cream,
            textColor = red,
            secondaryTextColor = red.copy(alpha = 0.82f),
            checkmarkBackgroundColor = brown.copy(alpha = 0.3f),
            checkmarkColor = brown,
            xButtonColor = Color(0xFFFFE5BC),
            xButtonFillColor = Color(if (isDark) 0xDD654832 else 0xE6E6D3B8),
            plusMinusGradientBottomColor = brown.copy(alpha = 0.38f),
            controlButtonColor = Color(if (isDark) 0xDD5C4233 else 0xDDE6D4B8),
        )
    }

    // Paper keeps stylePaired's output with isChalkboard true and changes only the checkmark and x
    // button. In dark mode the checkmark equals the light tone.
    PigBoardTheme.Paper -> stylePaired(
        isDark,
        lightBackground = Color(0xFFE7D7B3),
        darkBackground = Color(0xFF3B3020),
    ).copy(
        checkmarkBackgroundColor = if (isDark) Color(0xFFE7D7B3).copy(alpha = 0.3f) else Color(0xFF5C4528).copy(alpha = 0.22f),
        checkmarkColor = if (isDark) Color(0xFFE7D7B3) else Color(0xFF5C4528),
        xButtonColor = Color(if (isDark) 0xFFFFF2CC else 0xFFFFF3D2),
    )

    // Custom is the plain White/Black pairing with no overrides. In light mode that gives a White
    // background, a 0.84 grey header and the same grey row at alpha 0.88. In dark mode it gives a
    // Black background and header with White text.
    PigBoardTheme.Custom -> stylePaired(
        isDark,
        lightBackground = Color.White,
        darkBackground = Color.Black,
        isChalkboard = false,
    )
}

// Linear blend of each channel, alpha included, towards other.
fun mix(color: Color, other: Color, amount: Float): Color {
    // Clamping keeps the result between the two inputs. An amount of −0.5 returns color unchanged,
    // and 2 returns other.
    val progress = amount.coerceIn(0f, 1f)
    // Each channel is color + (other − color) × progress, so progress 0 yields color and 1 yields
    // other. Alpha is blended too: mixing an opaque color with Color.Transparent at 0.5 gives
    // alpha 0.5.
    return Color(
        red = color.red + (other.red - color.red) * progress,
        green = color.green + (other.green - color.green) * progress,
        blue = color.blue + (other.blue - color.blue) * progress,
        alpha = color.alpha + (other.alpha - color.alpha) * progress,
    )
}

/**
 * This is file-private, so code outside this file cannot reference it. Declaring it below its uses
 * is harmless: on the JVM, Kotlin initializes top-level properties when the file's class loads,
 * before any function here runs.
 */
private val ThemeButtonBlue = Color(0xFF0878C9)
