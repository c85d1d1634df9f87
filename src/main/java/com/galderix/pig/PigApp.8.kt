/*
 * Renders the status panel that combines weather details with whose turn it is in the game. The
 * panel takes a weather snapshot, a game snapshot, a palette, fonts and player display names. When
 * the presentation is the sidebar, it hands everything to the sidebar layout. Otherwise it builds
 * a fixed-height card from stacked rows: a header, three metrics, a divider, the turn line and a
 * source footer. Colors and fonts come from the palette and font arguments, except one fixed label
 * color.
 */
package com.galderix.pig

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.galderix.pig.game.GameSnapshot

// Draws the weather status panel, choosing between the sidebar layout and the compact card layout.
@Composable
private fun WeatherStatusPanel(
    weather: WeatherThemeSnapshot,
    snapshot: GameSnapshot,
    palette: PigPalette,
    fonts: PigFonts,
    displayNames: PlayerDisplayNames,
    presentation: StatusPanelPresentation,
) {
    // The early return makes the sidebar layout and the card mutually exclusive, so the card code
    // below runs for every presentation other than Sidebar.
    if (presentation == StatusPanelPresentation.Sidebar) {
        WeatherSidebarPanel(weather, snapshot, palette, fonts, displayNames)
        return
    }

    // Modifier order matters here: the first padding is an outer margin outside the rounded shape.
    // Clip, background and border then draw the card, and the second padding insets the content.
    // The fixed 206dp height with SpaceBetween spreads the five children evenly from top to
    // bottom.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(206.dp)
            .padding(horizontal = 12.dp, vertical = 8.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(palette.panelBackground)
            .border(1.dp, palette.panelBorder, RoundedCornerShape(20.dp))
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            WeatherIconBadge(weather, palette)
            Spacer(Modifier.width(12.dp))
            // The weight(1f) lets the location and condition column take whatever width the badge
            // and temperature column leave. Long names are then cut with an ellipsis instead of
            // pushing the temperature off the card.
            Column(
                modifier = Modifier.weight(1f).padding(top = 2.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = weather.locationName,
                    color = palette.primaryText,
                    fontWeight = FontWeight.Bold,
                    fontFamily = fonts.settings,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleLarge,
                )
                Text(
                    text = weather.conditionDescription,
                    color = palette.secondaryText,
                    fontWeight = FontWeight.Bold,
                    fontFamily = fonts.settings,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleSmall,
                )
            }
            // This column has no weight, so it is sized to the temperature and high/low text and
            // keeps them right-aligned at the card's end.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.End,
            ) {
                Text(
                    text = weather.temperatureText,
                    color = palette.primaryText,
                    fontWeight = FontWeight.Black,
                    fontFamily = fonts.settings,
                    maxLines = 1,
                    style = MaterialTheme.typography.headlineMedium,
                )
                Text(
                    text = weather.highLowText,
                    color = palette.secondaryText,
                    fontWeight = FontWeight.Bold,
                    fontFamily = fonts.settings,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodyLarge,
                )
            }
        }

        // Each metric gets weight(1f), so each takes a third of the row. Start, Center and End
        // alignment place wind on the left, sunrise in the middle and sunset on the right.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            WeatherMetric(weather.windText, palette, fonts, Modifier.weight(1f), TextAlign.Start)
            WeatherMetric(weather.sunriseText, palette, fonts, Modifier.weight(1f), TextAlign.Center)
            WeatherMetric(weather.sunsetText, palette, fonts, Modifier.weight(1f), TextAlign.End)
        }

        // A 1dp box filled with the border color at 55% alpha acts as the divider between the
        // weather data and the turn line.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(palette.panelBorder.copy(alpha = 0.55f)),
        )

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The label color is a fixed literal rather than a palette value, so it stays the same
            // in every palette.
            Text(
                text = "WX",
                color = Color(0xFF9DD3F2),
                fontWeight = FontWeight.Black,
                fontFamily = FontFamily.Monospace,
                style = MaterialTheme.typography.bodyLarge,
            )
            Spacer(Modifier.width(8.dp))
            // The turn text comes from the game snapshot and display names. It takes the rest of
            // the row after the label and spacer, and allows two lines before ellipsizing.
            Text(
                text = currentTurnText(snapshot, displayNames),
                modifier = Modifier.weight(1f),
                color = palette.primaryText,
                fontWeight = FontWeight.Bold,
                fontFamily = fonts.settings,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = MaterialTheme.typography.bodyLarge,
            )
        }

        // The footer joins provider name and fetch time with a dash. It is dimmed to 88% alpha and
        // cut to one line.
        Text(
            text = "${weather.providerName} - ${weather.fetchedAtText}",
            color = palette.secondaryText.copy(alpha = 0.88f),
            fontWeight = FontWeight.Bold,
            fontFamily = fonts.settings,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}
