/*
 * Draws a stateless "New Match" panel that lets the user pick how many players a game has, or back
 * out. NewMatchPanel stacks a title, three NewMatchButton rows and a red cancel button in one
 * rounded column. Each mode button hands its fixed PlayerMode to onModeSelected, and the cancel
 * button calls onCancel. Colours come from the PigPalette and type from the PigFonts passed in, so
 * the panel holds no state of its own and the caller decides what each choice does.
 */
package com.galderix.pig

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.galderix.pig.game.PlayerMode

// ── New Match panel ───────────────────────────────────────────────────────────

private val PlayerRed = Color(0xFFEF3E42)

@Composable
private fun NewMatchPanel(
    palette: PigPalette,
    fonts: PigFonts,
    onModeSelected: (PlayerMode) -> Unit,
    onCancel: () -> Unit,
) {
    // Modifier order matters here. Clip comes before background so the fill takes the 30.dp
    // rounded shape, and the border reuses that shape so its outline matches. Padding comes last
    // so the content sits inside the border rather than pushing it outward. The panel spans 78% of
    // the width it is given.
    Column(
        modifier = Modifier
            .fillMaxWidth(0.78f)
            .clip(RoundedCornerShape(30.dp))
            .background(palette.panelBackground)
            .border(1.dp, palette.panelBorder, RoundedCornerShape(30.dp))
            .padding(horizontal = 20.dp, vertical = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = "New Match",
            color = palette.primaryText,
            fontFamily = fonts.settings,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleLarge,
        )

        Spacer(Modifier.height(18.dp))

        // Buttons run from fewest to most players, and the "0 Players" label maps to
        // PlayerMode.Demo.
        NewMatchButton("0 Players", PlayerMode.Demo, palette, fonts, onModeSelected)
        Spacer(Modifier.height(12.dp))
        NewMatchButton("1 Player", PlayerMode.OnePlayer, palette, fonts, onModeSelected)
        Spacer(Modifier.height(12.dp))
        NewMatchButton("2 Players", PlayerMode.TwoPlayers, palette, fonts, onModeSelected)

        Spacer(Modifier.height(18.dp))

        // Cancel button, drawn in PlayerRed.
        Button(
            onClick = onCancel,
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(28.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = PlayerRed,
                contentColor = Color.White,
            ),
        ) {
            Text(
                text = "Cancel",
                fontFamily = fonts.settings,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium,
            )
        }
    }
}

/**
 * Wraps one mode choice, and its click lambda captures mode, so each button reports only the
 * PlayerMode it was built with. It shares the cancel button's full width and 28.dp shape, so the
 * column reads as one even stack.
 */
@Composable
private fun NewMatchButton(
    label: String,
    mode: PlayerMode,
    palette: PigPalette,
    fonts: PigFonts,
    onModeSelected: (PlayerMode) -> Unit,
) {
    Button(
        onClick = { onModeSelected(mode) },
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(28.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = palette.modeButton,
            contentColor = Color.White,
        ),
    ) {
        Text(
            text = label,
            fontFamily = fonts.settings,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium,
        )
    }
}
