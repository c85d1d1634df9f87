/*
 * Compose effect cleanup that stops the current radar drawable's animation if it is Animatable;
 * null and other drawables are ignored.
 */
package com.galderix.pig

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

internal class RadarDrawableDisposable(private val radarDrawableState: MutableState<Drawable?>) : DisposableEffectResult {
    override fun dispose() {
        (radarDrawableState.value as? Animatable)?.stop()
    }
}
