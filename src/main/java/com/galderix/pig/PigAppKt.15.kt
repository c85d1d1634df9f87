/*
 * Lays out the game's bottom action strip: a rounded, bordered row of equal-width rectangular
 * buttons for Share, an optional Music button, New Game and Settings. The strip reads the
 * available width from its BoxWithConstraints scope to pick its width cap, height and icon size.
 * Icon buttons share one helper, and every label or icon colour is picked from its button's
 * background luminance.
 */
package com.galderix.pig

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.MusicNote
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material.icons.rounded.Share
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Declared on BoxWithConstraintsScope so that maxWidth, the parent's width constraint, can drive
 * the sizing below.
 */
@Composable
private fun BoxWithConstraintsScope.BottomActions(
    musicEnabled: Boolean,
    compactHeight: Boolean,
    stripShape: RoundedCornerShape,
    neutralFill: Color,
    palette: PigPalette,
    onShare: () -> Unit,
    neutralContent: Color,
    onMusic: () -> Unit,
    onNewGame: () -> Unit,
    onSettings: () -> Unit,
    theme: PigBoardTheme,
    fonts: PigFonts
) {
    // Counts the buttons in the row: three fixed buttons, plus one when music is enabled.
    val actionCount = 3 + if (musicEnabled) 1 else 0
    // Width below 420dp switches the strip to its compact height and smaller icons.
    val compactBottomStrip = maxWidth < 420.dp
    // The width cap is 760dp at 840dp or wider, 48dp less than maxWidth from 600dp, else all of
    // maxWidth. For example, 900 gives 760, 700 gives 652 and 500 gives 500. fillMaxWidth then
    // fills up to that cap. Clipping before the background keeps the fill inside the rounded
    // corners, and the border reuses the same shape.
    Row(
        modifier = Modifier
            .widthIn(max = if (maxWidth >= 840.dp) 760.dp else if (maxWidth >= 600.dp) maxWidth - 48.dp else maxWidth)
            .fillMaxWidth()
            .height(if (compactBottomStrip || compactHeight) 56.dp else 62.dp)
            .clip(stripShape)
            .background(neutralFill)
            .border(1.dp, palette.panelBorder, stripShape),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // One icon size is shared by every icon button so they match. A 400dp-wide strip gives
        // 27dp and a 500dp one gives 31dp.
        val baseActionIconSize = if (compactBottomStrip || actionCount >= 5) 27.dp else 31.dp
        // Every button takes weight 1f, so the row splits evenly: quarters with music on, thirds
        // without.
        BottomIconAction(
            icon = Icons.Rounded.Share,
            contentDescription = "Share",
            onClick = onShare,
            containerColor = neutralFill,
            contentColor = neutralContent,
            borderColor = palette.panelBorder,
            iconSize = baseActionIconSize,
            modifier = Modifier.weight(1f)
        )

        // The Music button has its own green fill rather than the neutral one, with content colour
        // derived from that green.
        if (musicEnabled) {
            BottomIconAction(
                icon = Icons.Rounded.MusicNote,
                contentDescription = "Music",
                onClick = onMusic,
                containerColor = AndroidMusicGreen,
                contentColor = contrastColor(AndroidMusicGreen),
                borderColor = palette.panelBorder,
                iconSize = baseActionIconSize,
                modifier = Modifier.weight(1f)
            )
        }

        // New Game is the only text button. Its content colour and label colour both come from
        // this background, so they stay the same.
        val newGameBackground = ButtonBlue
        Button(
            onClick = onNewGame,
            modifier = Modifier
                .weight(1f)
                .fillMaxSize(),
            shape = RectangleShape,
            colors = ButtonDefaults.buttonColors(
                containerColor = newGameBackground,
                contentColor = contrastColor(newGameBackground)
            ),
            border = BorderStroke(0.75.dp, palette.panelBorder),
            contentPadding = PaddingValues(horizontal = 6.dp, vertical = 6.dp)
        ) {
            BottomActionLabel(
                text = "New Game",
                fontFamily = theme.gameFont(fonts),
                color = contrastColor(newGameBackground)
            )
        }

        BottomIconAction(
            icon = Icons.Rounded.Settings,
            contentDescription = "Settings",
            onClick = onSettings,
            containerColor = neutralFill,
            contentColor = neutralContent,
            borderColor = palette.panelBorder,
            iconSize = baseActionIconSize,
            modifier = Modifier.weight(1f)
        )
    }
}

@Composable
private fun BottomIconAction(
    icon: ImageVector,
    contentDescription: String,
    onClick: () -> Unit,
    containerColor: Color,
    contentColor: Color,
    borderColor: Color,
    iconSize: Dp,
    modifier: Modifier = Modifier
) {
    // fillMaxSize inside a weighted slot makes the button fill the strip's full height.
    // RectangleShape lets neighbours meet edge to edge inside the strip's rounded clip, and zero
    // padding leaves the icon at exactly iconSize.
    Button(
        onClick = onClick,
        modifier = modifier.fillMaxSize(),
        shape = RectangleShape,
        colors = ButtonDefaults.buttonColors(containerColor = containerColor, contentColor = contentColor),
        border = BorderStroke(0.75.dp, borderColor),
        contentPadding = PaddingValues(0.dp)
    ) {
        Icon(
            imageVector = icon,
            contentDescription = contentDescription,
            modifier = Modifier.size(iconSize)
        )
    }
}

// Black on light backgrounds, white on dark ones.
private fun contrastColor(background: Color): Color =
    if (background.luminance() > 0.5f) Color.Black else Color.White

/**
 * Fill for New Game. contrastColor reads its luminance to choose the label colour.
 */
private val ButtonBlue = Color(0xFF0878C9)

/**
 * Fill for the Music button. Its text and icon colour also comes from contrastColor.
 */
private val AndroidMusicGreen = Color(0xFF3DDC84)
