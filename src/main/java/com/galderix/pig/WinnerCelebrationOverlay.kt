/*
 * Shows an end-of-game overlay once the snapshot reports a finished game with a winner. The
 * overlay is a full-screen canvas of pulsing discs, a faint grid, looping rings and confetti-like
 * particles, under a card with the winner's name, a winner-first score and a new-game button. One
 * Animatable, progress, runs from 0 to 1 over 3.7 s and drives every timed value in both the card
 * and the canvas. A second Animatable, contentAlpha, fades the card out before onNewGame runs.
 * seed gives each particle stable pseudo-random values so its path holds steady from frame to
 * frame, and two theme lookups pick a glyph and a particle palette.
 */
package com.galderix.pig

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galderix.pig.game.GameSnapshot
import com.galderix.pig.game.Player
import com.galderix.pig.game.PlayerMode
import kotlinx.coroutines.launch
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.sin

private suspend fun fadeOutAndStartNewGame(
    contentAlpha: Animatable<Float, AnimationVector1D>,
    onNewGame: () -> Unit,
    visible: MutableState<Boolean>,
) {
    contentAlpha.animateTo(0f, tween(160))
    visible.value = false
    onNewGame()
}

/**
 * Fixed accent colours: WinnerCelebrationHost gives the first to Player.ONE and the second to
 * Player.TWO. The chosen one tints the card, the canvas shapes and the head of the particle
 * palette.
 */
private val CelebrationBlue = Color(0xFF0A84D9)
private val CelebrationRed = Color(0xFFEF3E42)

/**
 * Emits nothing until the effect below marks a finished game with a winner. The overlay then stays
 * until a key change reaches the else branch or the button's fade completes.
 */
@Composable
fun WinnerCelebrationHost(
    snapshot: GameSnapshot,
    displayNames: PlayerDisplayNames,
    theme: PigBoardTheme,
    mode: PlayerMode,
    onNewGame: () -> Unit,
) {
    val winner = snapshot.winner
    // Kept apart from snapshot.isGameOver so the button can hide the overlay while the snapshot
    // still reports the game over. It comes back only when an effect key changes again.
    var active by remember { mutableStateOf(false) }
    val progress = remember { Animatable(0f) }
    val contentAlpha = remember { Animatable(1f) }
    val scope = rememberCoroutineScope()

    // Using both scores as keys restarts the celebration whenever a finished game's scores differ
    // from the last one, even if the winner is the same.
    LaunchedEffect(snapshot.isGameOver, winner, snapshot.playerOneScore, snapshot.playerTwoScore) {
        if (snapshot.isGameOver && winner != null) {
            active = true
            // Both snaps undo a previous run: progress goes back to the start, and the card comes
            // back to full opacity after the button may have faded it to 0.
            progress.snapTo(0f)
            contentAlpha.snapTo(1f)
            // Suspends for about 3.7 s. A key change cancels and restarts the effect, so the else
            // branch can cut it short. Once it finishes, progress stays at 1 and the overlay holds
            // its final frame.
            progress.animateTo(1f, tween(durationMillis = 3_700, easing = LinearEasing))
        } else {
            active = false
            progress.snapTo(0f)
        }
    }

    // The early return also smart-casts winner to non-null for everything below.
    if (!active || winner == null) return

    // Picks the full or the lighter celebration: a Player.TWO win in one-player mode gets the
    // lighter one, two-player mode always gets the full one and demo mode never does.
    val youWon = when (mode) {
        PlayerMode.OnePlayer -> winner == Player.ONE
        PlayerMode.TwoPlayers -> true
        PlayerMode.Demo -> false
    }
    val winnerColor = if (winner == Player.ONE) CelebrationBlue else CelebrationRed
    // Puts the winner's score first whichever player won. For example, if Player.TWO wins 100 to
    // 87, the text is "100–87".
    val finalScoreText = "${if (winner == Player.ONE) snapshot.playerOneScore else snapshot.playerTwoScore}–" +
        "${if (winner == Player.ONE) snapshot.playerTwoScore else snapshot.playerOneScore}"
    // The whole overlay fades in during the first fifth of progress: at progress 0.1 alpha is 0.5,
    // and from 0.2 (about 0.74 s) it is fully opaque.
    val overlayAlpha = (progress.value * 5f).coerceIn(0f, 1f)

    Box(
        modifier = Modifier
            .fillMaxSize()
            .alpha(overlayAlpha),
        contentAlignment = Alignment.Center,
    ) {
        CelebrationCanvas(
            progress = progress.value,
            winnerColor = winnerColor,
            theme = theme,
            fullCelebration = youWon,
        )

        Surface(
            modifier = Modifier
                .padding(24.dp)
                .widthIn(min = 280.dp, max = 520.dp)
                .graphicsLayer {
                    // 6π gives three full sine cycles over the animation. The card grows from 0.92
                    // to 1.0 scale in the first 20% of progress while it bobs ±0.8% in scale and
                    // ±4 px vertically.
                    val wave = sin(progress.value * PI.toFloat() * 6f)
                    val intro = (0.92f + 0.08f * (5f * progress.value).coerceIn(0f, 1f))
                    scaleX = intro + 0.008f * wave
                    scaleY = intro + 0.008f * wave
                    translationY = 4f * wave
                }
                .shadow(46.dp, RoundedCornerShape(30.dp), ambientColor = winnerColor),
            shape = RoundedCornerShape(30.dp),
            color = Color(0x7A101116),
            contentColor = Color.White,
            tonalElevation = 10.dp,
            shadowElevation = 20.dp,
        ) {
            Column(
                modifier = Modifier
                    .alpha(contentAlpha.value)
                    .graphicsLayer {
                        // As contentAlpha falls from 1 to 0 during the fade-out, the card shrinks
                        // from 1.0 to 0.975.
                        val exitScale = 0.975f + 0.025f * contentAlpha.value
                        scaleX = exitScale
                        scaleY = exitScale
                    }
                    .background(winnerColor.copy(alpha = 0.10f), RoundedCornerShape(30.dp))
                    .border(2.dp, winnerColor.copy(alpha = 0.98f), RoundedCornerShape(30.dp))
                    .padding(horizontal = 34.dp, vertical = 26.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Box(
                    modifier = Modifier
                        .size(84.dp)
                        .background(winnerColor.copy(alpha = 0.34f), CircleShape)
                        .border(2.5.dp, winnerColor.copy(alpha = 0.96f), CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = if (youWon) "★" else "◆",
                        fontSize = 42.sp,
                        fontWeight = FontWeight.Black,
                    )
                }
                Text(
                    text = "${displayNames.forPlayer(winner)} Wins",
                    fontWeight = FontWeight.Black,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.headlineLarge,
                )
                Text(
                    text = finalScoreText,
                    color = winnerColor,
                    fontWeight = FontWeight.Black,
                    style = MaterialTheme.typography.headlineLarge,
                )
                Text(
                    text = "${celebrationMark(theme)}  ${if (youWon) "GREAT GAME" else "GOOD GAME"}",
                    modifier = Modifier
                        .background(winnerColor.copy(alpha = 0.32f), RoundedCornerShape(50))
                        .padding(horizontal = 14.dp, vertical = 8.dp),
                    color = Color.White.copy(alpha = 0.9f),
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium,
                )
                Button(
                    onClick = {
                        if (contentAlpha.value > 0f) {
                            // The remembered scope lets the fade outlive the click handler, and it
                            // is cancelled if the host leaves composition. onNewGame runs only
                            // after the 620 ms fade ends, and clearing active then removes the
                            // overlay.
                            scope.launch {
                                contentAlpha.animateTo(0f, tween(durationMillis = 620, easing = FastOutSlowInEasing))
                                onNewGame()
                                active = false
                            }
                        }
                    },
                    modifier = Modifier
                        .widthIn(min = 210.dp)
                        .height(60.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = winnerColor),
                ) {
                    Text(
                        text = "NEW GAME",
                        fontWeight = FontWeight.Black,
                        style = MaterialTheme.typography.titleMedium,
                    )
                }
            }
        }
    }
}

/**
 * Draws in back-to-front order: a dimming wash, three pulsing discs, a grid, three looping rings,
 * particle waves, and the eight firework bursts of the full celebration only. Every position comes
 * from progress, so each new progress value yields a complete redrawn frame.
 */
@Composable
private fun CelebrationCanvas(
    progress: Float,
    winnerColor: Color,
    theme: PigBoardTheme,
    fullCelebration: Boolean,
) {
    val colors = celebrationColors(theme, winnerColor)
    Canvas(modifier = Modifier.fillMaxSize()) {
        // The full celebration dims the screen less (0.10 against 0.22 alpha).
        drawRect(Color.Black.copy(alpha = if (fullCelebration) 0.10f else 0.22f))
        val center = Offset(size.width / 2f, size.height / 2f)
        val minSide = minOf(size.width, size.height)
        // The grid takes 72% of the shorter side, capped at 620 dp, and is split into 6 cells.
        // origin centres it on the canvas.
        val grid = minOf(minSide * 0.72f, 620.dp.toPx())
        val cell = grid / 6f
        val origin = Offset(center.x - grid / 2f, center.y - grid / 2f)
        // The grid lines reach full strength by progress ≈ 0.45 (1 / 2.2).
        val reveal = (progress * 2.2f).coerceIn(0f, 1f)
        // Swings the disc radii between 0.92 and 1.02 times their base, 3.5 cycles over the
        // animation.
        val pulse = 0.92f + 0.10f * (sin(progress * PI.toFloat() * 7f) + 1f) / 2f

        drawCircle(
            color = winnerColor.copy(alpha = 0.09f),
            radius = minSide * 0.48f * pulse,
            center = center,
        )
        drawCircle(
            color = winnerColor.copy(alpha = 0.16f),
            radius = minSide * 0.34f * pulse,
            center = center,
        )
        drawCircle(
            color = winnerColor.copy(alpha = 0.26f),
            radius = minSide * 0.22f * pulse,
            center = center,
        )

        // 0..6 inclusive draws 7 lines each way, which bound the 6 cells.
        for (i in 0..6) {
            val offset = i * cell
            drawLine(
                color = winnerColor.copy(alpha = reveal * 0.08f),
                start = Offset(origin.x + offset, origin.y),
                end = Offset(origin.x + offset, origin.y + grid),
                strokeWidth = 1.dp.toPx(),
            )
            drawLine(
                color = winnerColor.copy(alpha = reveal * 0.08f),
                start = Offset(origin.x, origin.y + offset),
                end = Offset(origin.x + grid, origin.y + offset),
                strokeWidth = 1.dp.toPx(),
            )
        }

        for (ring in 0..2) {
            // The % 1f wrap makes each ring grow and fade 1.9 times over the animation, with the
            // rings staggered by 0.23. For example, at progress 0.5 ring 2 gives 1.41 % 1 = 0.41,
            // so radius ≈ 0.29·minSide and alpha ≈ 0.19.
            val ringProgress = ((progress * 1.9f) + ring * 0.23f) % 1f
            drawCircle(
                color = winnerColor.copy(alpha = 0.32f * (1f - ringProgress)),
                radius = minSide * (0.18f + 0.98f * ringProgress) / 2f,
                center = center,
                style = Stroke(width = 2.dp.toPx()),
            )
        }

        // The full celebration draws wave 0 with 108 particles and wave 1 with only the 54 even
        // indices. The lighter one draws a single wave of 28.
        val burstWaves = if (fullCelebration) 2 else 1
        repeat(burstWaves) { wave ->
            val count = if (fullCelebration) 108 else 28
            repeat(count) { index ->
                if (wave == 1 && index % 2 != 0) return@repeat
                // Wave 0 starts between progress 0 and 0.11 and lives for 0.92 of progress. Wave 1
                // starts between 0.29 and 0.40 and lives for 0.68. For example, with seed 0.5 wave
                // 0 starts at 0.055, so at progress 0.5 rawParticle ≈ 0.48.
                val delay = 0.29f * wave + 0.11f * seed(index, 7.3f)
                val duration = if (wave == 0) 0.92f else 0.68f
                val rawParticle = ((progress - delay) / duration).coerceIn(0f, 1f)
                // Particles that have not started or have finished are skipped, so they vanish
                // rather than sit at their start or end point.
                if (rawParticle <= 0f || rawParticle >= 1f) return@repeat

                val angle = seed(index, 1.7f) * 2f * PI.toFloat() + wave * 0.18f
                // The distance grows linearly with life, while y adds minSide·0.3·raw², a
                // quadratic drop that bends each path downward.
                val distance = minSide * (0.24f + 0.50f * seed(index, 3.1f)) * rawParticle *
                    (if (wave == 0) 1f else 0.82f)
                val x = center.x + cos(angle) * distance
                val y = center.y + sin(angle) * distance + minSide * 0.30f * rawParticle * rawParticle
                val particleSize = 5.dp.toPx() + seed(index, 9.2f) * 9.dp.toPx()
                // Shape varies by index: multiples of 4 are 1.8× wider and multiples of 3 are
                // 0.42× as tall. Below, multiples of 11 draw a white cross, other multiples of 5 a
                // disc, and the rest a rounded rectangle, outlined in white when the index is a
                // multiple of 7.
                val width = if (index % 4 == 0) particleSize * 1.8f else particleSize
                val height = if (index % 3 == 0) particleSize * 0.42f else particleSize
                val alpha = 1f - rawParticle
                // Adding wave to the index shifts the palette so the two waves colour the same
                // index differently.
                val color = colors[(index + wave) % colors.size].copy(alpha = alpha)
                // Each particle rotates about its own centre: a seeded start angle plus a spin of
                // up to 42·6 + 180 = 432° over its life.
                rotate(seed(index, 11.8f) * 180f + (42f * (index % 7) + 180f) * rawParticle, Offset(x, y)) {
                    if (index % 11 == 0) {
                        drawLine(
                            color = Color.White.copy(alpha = alpha),
                            start = Offset(x - width, y),
                            end = Offset(x + width, y),
                            strokeWidth = 2.dp.toPx(),
                        )
                        drawLine(
                            color = Color.White.copy(alpha = alpha),
                            start = Offset(x, y - width),
                            end = Offset(x, y + width),
                            strokeWidth = 2.dp.toPx(),
                        )
                    } else if (index % 5 == 0) {
                        drawCircle(
                            color = color,
                            radius = width / 2f,
                            center = Offset(x, y),
                        )
                    } else {
                        val topLeft = Offset(x - width / 2f, y - height / 2f)
                        val particleBounds = Size(width, height)
                        val cornerRadius = CornerRadius(1.5.dp.toPx())
                        drawRoundRect(
                            color = color,
                            topLeft = topLeft,
                            size = particleBounds,
                            cornerRadius = cornerRadius,
                        )
                        if (index % 7 == 0) {
                            drawRoundRect(
                                color = Color.White.copy(alpha = alpha * 0.78f),
                                topLeft = topLeft,
                                size = particleBounds,
                                cornerRadius = cornerRadius,
                                style = Stroke(width = 1.dp.toPx()),
                            )
                        }
                    }
                }
            }
        }

        if (fullCelebration) {
            repeat(8) { burst ->
                val rawBurst = ((progress - burst * 0.065f) / 0.55f).coerceIn(0f, 1f)
                if (rawBurst <= 0f || rawBurst >= 1f) return@repeat
                val sourceX = size.width * (0.16f + 0.68f * seed(burst, 31.7f))
                val sourceY = size.height * (0.18f + 0.42f * seed(burst, 37.1f))
                // 52, 65 or 78 rays, depending on burst % 3.
                val rays = 52 + (burst % 3) * 13
                repeat(rays) { ray ->
                    val rayAngle = (ray.toFloat() / rays.toFloat()) * 2f * PI.toFloat() +
                        (seed(burst * 101 + ray, 41.3f) - 0.5f) * 0.09f
                    val current = Offset(
                        x = sourceX + cos(rayAngle) * minSide * (0.12f + 0.22f * seed(burst * 101 + ray, 43.9f)) * rawBurst,
                        y = sourceY + sin(rayAngle) * minSide * (0.12f + 0.22f * seed(burst * 101 + ray, 43.9f)) * rawBurst +
                            minSide * 0.08f * rawBurst * rawBurst,
                    )
                    // Each ray is a 10–25 dp streak whose tail trails back toward its source.
                    val length = 10.dp.toPx() + 15.dp.toPx() * seed(burst * 101 + ray, 47.2f)
                    val tail = Offset(
                        x = current.x - cos(rayAngle) * length,
                        y = current.y - sin(rayAngle) * length,
                    )
                    val alpha = 1f - rawBurst
                    drawLine(
                        color = colors[(ray + burst) % colors.size].copy(alpha = alpha),
                        start = tail,
                        end = current,
                        strokeWidth = if (ray % 4 == 0) 2.dp.toPx() else 1.35.dp.toPx(),
                    )
                    // Every fourth ray is drawn thicker and gets a white dot at its head.
                    if (ray % 4 == 0) {
                        drawCircle(
                            color = Color.White.copy(alpha = alpha * 0.88f),
                            radius = 1.8.dp.toPx(),
                            center = current,
                        )
                    }
                }
            }
        }
    }
}

// Deterministic pseudo-random value in [0, 1) for the given index and salt.
private fun seed(value: Int, salt: Float): Float {
    // x − floor(x) keeps only the fractional part, even when x is negative. For example, −2.3 −
    // (−3) = 0.7.
    val x = sin((value + 1) * 12.9898f + salt * 78.233f) * 43_758.5453f
    return x - floor(x)
}

/**
 * Themes that are not listed fall back to the final glyph.
 */
private fun celebrationMark(theme: PigBoardTheme): String = when (theme) {
    PigBoardTheme.Lennys -> "☕"
    PigBoardTheme.QuestInSpace, PigBoardTheme.NASAAPOD -> "✦"
    PigBoardTheme.Terminal, PigBoardTheme.ASCII, PigBoardTheme.OnTheGrid -> "▣"
    PigBoardTheme.Weather, PigBoardTheme.LiveRadar -> "☀"
    PigBoardTheme.Maps -> "⌖"
    PigBoardTheme.Aquarium -> "◈"
    PigBoardTheme.Rainbow, PigBoardTheme.Aura -> "◇"
    PigBoardTheme.USA, PigBoardTheme.Olympics -> "★"
    PigBoardTheme.WinterHolidays, PigBoardTheme.WinterAlt -> "❄"
    PigBoardTheme.Halloween -> "☾"
    else -> "□"
}

/**
 * winnerColor is always the first entry, and each list has 4 or 5 colours. The list is never
 * empty, so the modulo indexing always finds an entry.
 */
private fun celebrationColors(theme: PigBoardTheme, winnerColor: Color): List<Color> = when (theme) {
    PigBoardTheme.QuestInSpace, PigBoardTheme.NASAAPOD -> listOf(winnerColor, Color.White, Color(0xFF9A8CFF), Color(0xFF40D9FF), Color(0xFFFFD45A))
    PigBoardTheme.Terminal, PigBoardTheme.ASCII, PigBoardTheme.OnTheGrid -> listOf(winnerColor, Color(0xFF41FF70), Color.White, Color(0xFF00D8FF))
    PigBoardTheme.Weather, PigBoardTheme.LiveRadar -> listOf(winnerColor, Color.White, Color(0xFFFFD54A), Color(0xFF7ED6FF))
    PigBoardTheme.Aquarium -> listOf(winnerColor, Color(0xFF42D9D0), Color(0xFF61A8FF), Color.White)
    PigBoardTheme.Rainbow, PigBoardTheme.Aura -> listOf(winnerColor, Color(0xFFFF4D6D), Color(0xFFFFD93D), Color(0xFF55D98A), Color(0xFF6A8DFF))
    else -> listOf(winnerColor, Color.White, Color(0xFFFFD54A), Color(0xFF5BE0B3), Color(0xFFFF8A4C))
}
