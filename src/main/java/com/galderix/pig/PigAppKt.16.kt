/*
 * Shows a text label centred in whatever space its parent gives it, shrinking the font to fit the
 * width and cutting the text short only as a last resort.
 */
package com.galderix.pig

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

// A centred, bold, single-line, auto-sized label for the bottom action area.
@Composable
private fun BottomActionLabel(text: String, fontFamily: FontFamily, color: Color) {
    // Box fills the whole slot and centres the text, so the label stays in the middle whatever the
    // slot's height.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // The full width gives auto-size a fixed width to fit against: StepBased tries sizes from
        // 30sp down to 12sp in 0.5sp steps and keeps the largest that fits one line. If even 12sp
        // overflows, the end is replaced by an ellipsis.
        BasicText(
            text = text,
            modifier = Modifier.fillMaxWidth(),
            style = TextStyle(
                color = color,
                fontWeight = FontWeight.Bold,
                fontFamily = fontFamily,
                textAlign = TextAlign.Center
            ),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            autoSize = TextAutoSize.StepBased(
                minFontSize = 12.sp,
                maxFontSize = 30.sp,
                stepSize = 0.5.sp
            )
        )
    }
}
