package com.galderix.pig

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState

private suspend fun fadeOutAndStartNewGame(
    contentAlpha: Animatable<Float, AnimationVector1D>,
    onNewGame: () -> Unit,
    visible: MutableState<Boolean>,
) {
    // animateTo suspends until the 160 ms fade ends; if cancelled, the overlay stays visible and
    // onNewGame never runs.
    contentAlpha.animateTo(0f, tween(160))
    visible.value = false
    onNewGame()
}
