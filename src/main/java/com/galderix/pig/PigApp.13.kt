/*
 * Draws the game's bottom action bar and a round location button, both styled from the palette and
 * fonts passed in. BottomActions works out one secondary colour pair, which Share, Music and
 * Settings all use, while New Game uses the palette's primary pair. BoxWithConstraints measures
 * the width left after padding and picks a two-row layout below 360dp or a single row otherwise.
 * compactHeight shrinks button heights from 46dp to 42dp and tightens some spacing. No state is
 * kept here: every tap only calls the matching callback.
 */
package com.galderix.pig

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * A fixed 42dp circle with zero content padding, so the 22dp icon sits centred. The background
 * follows the palette's panel colour at 94% opacity, but the icon tint is a fixed blue that does
 * not change with the palette.
 */
@Composable
private fun MapsLocationButton(
    palette: PigPalette,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Button(
        onClick = onClick,
        modifier = modifier.size(42.dp),
        shape = CircleShape,
        colors = ButtonDefaults.buttonColors(
            containerColor = palette.panelBackground.copy(alpha = .94f),
            contentColor = Color(0xFF176EE0),
        ),
        contentPadding = PaddingValues(0.dp),
    ) {
        Icon(
            imageVector = Icons.Default.MyLocation,
            contentDescription = null,
            modifier = Modifier.size(22.dp),
        )
    }
}

/**
 * musicEnabled only picks the Music icon: Pause while music is on, PlayArrow while it is off, so
 * the icon shows what a tap will do.
 */
@Composable
private fun BottomActions(
    theme: PigBoardTheme,
    palette: PigPalette,
    fonts: PigFonts,
    musicEnabled: Boolean,
    compactHeight: Boolean,
    onShare: () -> Unit,
    onMusic: () -> Unit,
    onNewGame: () -> Unit,
    onSettings: () -> Unit,
) {
    // A single shape is shared by every button in both layouts so their corners match.
    val shape = RoundedCornerShape(18.dp)
    val secondaryBase = palette.bottomSecondaryButton
    // The base colour is shifted by .08f toward white on dark palettes and by .16f toward black
    // otherwise, so the secondary buttons stand apart from the bar behind them.
    val secondaryColor = if (palette.isDark()) mix(secondaryBase, Color.White, .08f) else mix(secondaryBase, Color.Black, .16f)
    // The content colour is worked out from the already shifted colour, not from the base, so text
    // and icons match the colour actually drawn.
    val secondaryContent = contrastColor(secondaryColor)
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 10.dp),
        contentAlignment = Alignment.Center,
    ) {
        // maxWidth is measured after the 12dp side padding, so a 380dp-wide slot gives 356dp and
        // takes the compact branch, while a 400dp slot gives 376dp and takes the single row.
        val compactWidth = maxWidth < 360.dp
        if (compactWidth) {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Share and Music split this row equally through weight(1f), and maxLines = 1
                // stops their labels wrapping inside the narrow halves.
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Button(
                        onClick = onShare,
                        modifier = Modifier
                            .weight(1f)
                            .height(if (compactHeight) 42.dp else 46.dp),
                        shape = shape,
                        colors = ButtonDefaults.buttonColors(containerColor = secondaryColor, contentColor = secondaryContent),
                    ) {
                        Icon(Icons.Default.Share, null)
                        Spacer(Modifier.width(if (compactHeight) 4.dp else 6.dp))
                        Text("Share", fontFamily = fonts.body, maxLines = 1)
                    }
                    Button(
                        onClick = onMusic,
                        modifier = Modifier
                            .weight(1f)
                            .height(if (compactHeight) 42.dp else 46.dp),
                        shape = shape,
                        colors = ButtonDefaults.buttonColors(containerColor = secondaryColor, contentColor = secondaryContent),
                    ) {
                        Text("Music", fontFamily = fonts.body, maxLines = 1)
                        Spacer(Modifier.width(6.dp))
                        Icon(
                            imageVector = if (musicEnabled) Icons.Default.Pause else Icons.Default.PlayArrow,
                            contentDescription = null,
                            modifier = Modifier.size(18.dp),
                        )
                    }
                }
                // This row uses 10dp spacing against 8dp in the row above. Only New Game has a
                // weight, so it fills whatever width the fixed-size Settings square leaves.
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    Button(
                        onClick = onNewGame,
                        modifier = Modifier
                            .weight(1f)
                            .height(if (compactHeight) 42.dp else 46.dp),
                        shape = shape,
                        colors = ButtonDefaults.buttonColors(containerColor = palette.bottomPrimaryButton, contentColor = palette.bottomPrimaryText),
                    ) {
                        // The COFFEE theme relabels the same onNewGame action as "Next Mug". Every
                        // other theme shows "New Game".
                        Text(
                            text = if (theme == PigBoardTheme.COFFEE) "Next Mug" else "New Game",
                            fontWeight = FontWeight.ExtraBold,
                            fontFamily = fonts.body,
                            maxLines = 1,
                        )
                    }
                    // Width and height use the same value, which keeps this button square. The
                    // zero content padding lets the icon fit inside the 42dp size.
                    Button(
                        onClick = onSettings,
                        modifier = Modifier
                            .width(if (compactHeight) 42.dp else 46.dp)
                            .height(if (compactHeight) 42.dp else 46.dp),
                        shape = shape,
                        contentPadding = PaddingValues(0.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = secondaryColor, contentColor = secondaryContent),
                    ) {
                        Icon(Icons.Default.Settings, null)
                    }
                }
            }
        } else {
            // In the wide layout no button has a weight, so each one is only as wide as its
            // content, and spacedBy packs them from the start of the row. Labels here have no
            // maxLines limit.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(if (compactHeight) 8.dp else 10.dp),
            ) {
                Button(
                    onClick = onShare,
                    modifier = Modifier.height(if (compactHeight) 42.dp else 46.dp),
                    shape = shape,
                    colors = ButtonDefaults.buttonColors(containerColor = secondaryColor, contentColor = secondaryContent),
                ) {
                    Icon(Icons.Default.Share, null)
                    Spacer(Modifier.width(if (compactHeight) 4.dp else 6.dp))
                    Text("Share", fontFamily = fonts.body)
                }
                Button(
                    onClick = onMusic,
                    modifier = Modifier.height(if (compactHeight) 42.dp else 46.dp),
                    shape = shape,
                    colors = ButtonDefaults.buttonColors(containerColor = secondaryColor, contentColor = secondaryContent),
                ) {
                    Text("Music", fontFamily = fonts.body)
                    Spacer(Modifier.width(6.dp))
                    Icon(
                        imageVector = if (musicEnabled) Icons.Default.Pause else Icons.Default.PlayArrow,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                    )
                }
                // Only this button takes the palette's primary colours, which marks it as the main
                // action in both layouts.
                Button(
                    onClick = onNewGame,
                    modifier = Modifier.height(if (compactHeight) 42.dp else 46.dp),
                    shape = shape,
                    colors = ButtonDefaults.buttonColors(containerColor = palette.bottomPrimaryButton, contentColor = palette.bottomPrimaryText),
                ) {
                    Text(
                        text = if (theme == PigBoardTheme.COFFEE) "Next Mug" else "New Game",
                        fontWeight = FontWeight.ExtraBold,
                        fontFamily = fonts.body,
                    )
                }
                // Settings looks and acts the same as in the compact layout: a square icon button
                // that calls onSettings.
                Button(
                    onClick = onSettings,
                    modifier = Modifier
                        .width(if (compactHeight) 42.dp else 46.dp)
                        .height(if (compactHeight) 42.dp else 46.dp),
                    shape = shape,
                    contentPadding = PaddingValues(0.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = secondaryColor, contentColor = secondaryContent),
                ) {
                    Icon(Icons.Default.Settings, null)
                }
            }
        }
    }
}
