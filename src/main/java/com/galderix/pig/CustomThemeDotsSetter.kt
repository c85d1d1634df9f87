/*
 * Exposes the custom theme dots color state as a (Color) -> Unit callback that overwrites its
 * value.
 */
package com.galderix.pig

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

/** Updates the custom theme dots color. */
internal class CustomThemeDotsSetter(
    private val customThemeDots: MutableState<Color>,
) : (Color) -> Unit {
    override fun invoke(color: Color) {
        customThemeDots.value = color
    }
}
