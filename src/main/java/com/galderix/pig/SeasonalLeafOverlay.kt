/*
 * Draws fourteen oval leaves on a full-screen canvas. One progress value runs linearly from 0 to 1
 * every 14 seconds and then restarts. Each leaf derives its size, start, speed, column, colour and
 * spin from that value, from its index and from seededUnit calls that take a distinct second
 * argument. Everything is recomputed on each frame from these inputs, and no state is kept between
 * frames.
 */
package com.galderix.pig

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.rotate

/** Autumn leaves drifting down over the whole screen. */
@Composable
fun SeasonalLeafOverlay() {
    val progress by rememberInfiniteTransition(label = "seasonal-leaves").animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(durationMillis = 14_000, easing = LinearEasing), RepeatMode.Restart),
        label = "seasonal-leaves-progress"
    )
    val colors = listOf(Color(0xFFD9622B), Color(0xFFE8A33D), Color(0xFFB8461F))
    Canvas(modifier = Modifier.fillMaxSize()) {
        repeat(14) { index ->
            val leaf = size.minDimension * (0.018f + seededUnit(index, 2.1f) * 0.014f)
            // Each leaf falls at its own pace from its own start, wrapping from the bottom back to the top.
            val fall = (seededUnit(index, 0.7f) + progress * (0.6f + seededUnit(index, 1.3f) * 0.6f)) % 1f
            // Each full fall gives one sine cycle, so the leaf sways up to two leaf sizes either
            // side of its seeded column.
            val x = size.width * seededUnit(index, 0.3f) + kotlin.math.sin((fall + index) * 6.28f) * leaf * 2f
            // fall from 0 to 1 is stretched two leaf sizes past each edge, so leaves enter above
            // the top and exit below the bottom. For example, with height 800 and leaf 10, fall 0
            // gives y = -20 and fall 1 gives y = 820.
            val y = fall * (size.height + leaf * 4f) - leaf * 2f
            // Each leaf makes two full turns per fall, even indices one way and odd indices the
            // other, pivoting on the leaf's own centre.
            rotate(degrees = fall * 720f * (if (index % 2 == 0) 1f else -1f), pivot = Offset(x, y)) {
                drawOval(
                    color = colors[index % colors.size].copy(alpha = 0.85f),
                    topLeft = Offset(x - leaf, y - leaf * 0.55f),
                    size = Size(leaf * 2f, leaf * 1.1f)
                )
            }
        }
    }
}
