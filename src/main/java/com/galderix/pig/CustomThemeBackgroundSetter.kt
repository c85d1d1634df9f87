/*
 * Lets a color picker set the custom theme background through a plain (Color) -> Unit callback.
 */
package com.galderix.pig

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

/** Updates the custom theme background color. */
internal class CustomThemeBackgroundSetter(
    private val customThemeBackground: MutableState<Color>,
) : (Color) -> Unit {
    /**
     * Writing the state's value makes Compose readers of it recompose.
     */
    override fun invoke(color: Color) {
        customThemeBackground.value = color
    }
}
