/*
 * Draws a clock badge at the top center of the screen. It shows the given time in 12-hour form.
 * During the last 30 seconds of December 31st it adds a countdown to midnight, which grows over
 * the last ten seconds. The date comes from currentPigCalendarDate(), while hour, minute and
 * second come from the passed PigClockTime.
 */
package com.galderix.pig

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp

@Composable
private fun NewYearsClockTowerOverlay(clock: PigClockTime) {
    val today = currentPigCalendarDate()
    // Countdown only during the last 30 seconds of December 31st.
    val secondsToNewYear = if (today.month == 12 && today.day == 31 && clock.hour == 23 && clock.minute == 59 && clock.second >= 30) {
        // At 23:59:30 this gives 30 and at 23:59:59 it gives 1, so the countdown never shows 0.
        60 - clock.second
    } else {
        null
    }
    // Hours 0 and 12 both reduce to 0 and are shown as 12, so 00:05:07 becomes "12:05:07 AM".
    val hour12 = clock.hour % 12
    val time = listOf(
        if (hour12 == 0) 12 else hour12,
        clock.minute,
        clock.second
    ).joinToString(":") { it.toString().padStart(2, '0') } + if (clock.hour >= 12) " PM" else " AM"
    // rush goes from 0 with ten seconds left to 1 with one second left; for example, 4 seconds
    // left gives 6/9 ≈ 0.67.
    val rush = if (secondsToNewYear != null && secondsToNewYear <= 10) {
        (10 - secondsToNewYear) / 9f
    } else {
        0f
    }
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopCenter
    ) {
        Column(
            modifier = Modifier
                .padding(top = 18.dp)
                .graphicsLayer {
                    // With rush at 1 the badge is drawn 1.18 times its size.
                    val countdownScale = if (secondsToNewYear != null) 1f + (0.18f * rush) else 1f
                    scaleX = countdownScale
                    scaleY = countdownScale
                }
                .background(
                    color = Color(0xDD101522),
                    shape = RoundedCornerShape(topStart = 30.dp, topEnd = 30.dp, bottomEnd = 8.dp, bottomStart = 8.dp)
                )
                .border(
                    width = 1.dp,
                    color = Color(0xB3F5D56A),
                    shape = RoundedCornerShape(12.dp)
                )
                .padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = time,
                color = Color(0xFFFFE99A),
                style = MaterialTheme.typography.titleMedium
            )
            if (secondsToNewYear != null) {
                Text(
                    text = secondsToNewYear.toString(),
                    color = Color(0xFFFFC52D),
                    style = if (secondsToNewYear <= 10) MaterialTheme.typography.displayLarge else MaterialTheme.typography.headlineLarge
                )
            }
        }
    }
}
