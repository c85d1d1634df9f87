/*
 * Builds a full-height sidebar card for the game screen from a weather snapshot and a game
 * snapshot, and stores or changes nothing. The card stacks a header with an icon, location and
 * condition, then the temperature and high/low, then the wind, sunrise and sunset metrics, then a
 * labelled current-turn line, and finally the provider and fetch time pinned to the bottom. Every
 * string except the turn line is read directly from WeatherThemeSnapshot; the turn line comes from
 * currentTurnText, using the game snapshot and the display names. Colours and fonts come from the
 * palette and font set passed in, so the caller controls theming.
 */
package com.galderix.pig

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.galderix.pig.game.GameSnapshot

// Sidebar panel that lays out the weather summary, its metrics and the
// current turn line.
@Composable
private fun WeatherSidebarPanel(
    weather: WeatherThemeSnapshot,
    snapshot: GameSnapshot,
    palette: PigPalette,
    fonts: PigFonts,
    displayNames: PlayerDisplayNames
) {
    // Modifier order matters here. The first padding is an outer margin outside the rounded
    // background. Clip and background then fill the rounded shape, and the border is drawn on that
    // same shape. The second padding insets the content from the border. Moving the first padding
    // after the background would paint colour into the margin.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .padding(horizontal = 4.dp, vertical = 8.dp)
            .clip(RoundedCornerShape(22.dp))
            .background(palette.panelBackground.copy(alpha = 0.86f))
            .border(1.dp, palette.panelBorder, RoundedCornerShape(22.dp))
            .padding(horizontal = 16.dp, vertical = 18.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The header row centres the icon badge vertically against the two-line text block beside
        // it.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            WeatherIconBadge(weather = weather, palette = palette)
            Spacer(modifier = Modifier.width(12.dp))
            // Weight 1f gives the text column whatever width the badge and spacer leave, so a long
            // location name wraps or ellipsizes instead of widening the row.
            Column(modifier = Modifier.weight(1f)) {
                // The location may wrap to two lines before it ends in an ellipsis, while the
                // condition below is held to one line.
                Text(
                    text = weather.locationName,
                    color = palette.primaryText,
                    fontWeight = FontWeight.Bold,
                    fontFamily = fonts.settings,
                    style = MaterialTheme.typography.titleLarge,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                Text(
                    text = weather.conditionDescription,
                    color = palette.secondaryText,
                    fontWeight = FontWeight.Bold,
                    fontFamily = fonts.settings,
                    style = MaterialTheme.typography.titleSmall,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
        Spacer(modifier = Modifier.height(18.dp))
        // The temperature and high/low lines set maxLines 1 but no overflow, so Compose's default
        // clipping applies to text that doesn't fit.
        Text(
            text = weather.temperatureText,
            color = palette.primaryText,
            fontWeight = FontWeight.Black,
            fontFamily = fonts.settings,
            style = MaterialTheme.typography.displaySmall,
            maxLines = 1
        )
        Text(
            text = weather.highLowText,
            color = palette.secondaryText,
            fontWeight = FontWeight.Bold,
            fontFamily = fonts.settings,
            style = MaterialTheme.typography.titleMedium,
            maxLines = 1
        )
        Spacer(modifier = Modifier.height(18.dp))
        // This 1dp rule, at 55% of the border colour, separates the temperature block from the
        // metrics, and the same divider repeats after the metrics.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(palette.panelBorder.copy(alpha = 0.55f))
        )
        Spacer(modifier = Modifier.height(16.dp))
        // The three metrics always appear in this fixed order, and WeatherSidebarMetric receives
        // only each text plus the theming.
        WeatherSidebarMetric(weather.windText, palette, fonts)
        WeatherSidebarMetric(weather.sunriseText, palette, fonts)
        WeatherSidebarMetric(weather.sunsetText, palette, fonts)
        Spacer(modifier = Modifier.height(16.dp))
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(palette.panelBorder.copy(alpha = 0.55f))
        )
        Spacer(modifier = Modifier.height(16.dp))
        // Top alignment keeps the short label level with the first line of the turn text when that
        // text wraps.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = "WX",
                color = Color(0xFF9DD3F2),
                fontWeight = FontWeight.Black,
                fontFamily = FontFamily.Monospace,
                style = MaterialTheme.typography.bodyLarge
            )
            Spacer(modifier = Modifier.width(8.dp))
            // Weight 1f lets the turn text take the row's remaining width and wrap to at most four
            // lines before ellipsizing.
            Text(
                text = currentTurnText(snapshot, displayNames),
                color = palette.primaryText,
                fontWeight = FontWeight.Bold,
                fontFamily = fonts.settings,
                style = MaterialTheme.typography.titleMedium,
                modifier = Modifier.weight(1f),
                maxLines = 4,
                overflow = TextOverflow.Ellipsis
            )
        }
        // Because the column fills the full height, this weighted spacer takes all leftover
        // vertical space and pushes the provider and fetch-time lines to the bottom edge. When
        // content already fills the height, the spacer gets no space.
        Spacer(modifier = Modifier.weight(1f))
        // The provider and fetch-time lines use decreasing alpha over the secondary text colour,
        // 0.88 and then 0.76, so the footer fades line by line.
        Text(
            text = weather.providerName,
            color = palette.secondaryText.copy(alpha = 0.88f),
            fontWeight = FontWeight.Bold,
            fontFamily = fonts.settings,
            style = MaterialTheme.typography.bodySmall,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        Text(
            text = weather.fetchedAtText,
            color = palette.secondaryText.copy(alpha = 0.76f),
            fontWeight = FontWeight.Bold,
            fontFamily = fonts.settings,
            style = MaterialTheme.typography.bodySmall,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}
