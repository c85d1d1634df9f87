/*
 * Turns device tilt into a smoothed roll and pitch value, each in -1..1, and holds it in Compose
 * state for a background parallax. The composable picks one motion sensor and ties its listener to
 * the surrounding lifecycle's start and stop. Rotation-vector events pass through remapForDisplay
 * and getOrientation. Accelerometer events pass through displayAdjustedAcceleration and are
 * measured against a captured baseline. Both paths feed the same smoothing step, and the published
 * value is reset when motion is disabled, stopped or disposed.
 */
package com.galderix.pig

import android.content.Context
import android.content.ContextWrapper
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.hardware.display.DisplayManager
import android.os.Build
import android.provider.Settings
import android.view.Display
import android.view.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import kotlin.math.abs

/**
 * Each event closes 16% of the remaining gap: moving from 0 toward a target of 1 gives 0.16, then
 * 0.2944.
 */
private const val MotionSmoothing = 0.16f
/**
 * With smoothing at 0.16, a step below this threshold means the remaining gap to the target is
 * under 0.0125.
 */
private const val MinimumMotionChange = 0.002f

/**
 * Pi over 6 is 30 degrees, so a tilt of that angle maps to a full ±1.
 */
internal val MaximumTiltRadians = Math.PI.toFloat() / 6f

@Composable
internal fun rememberBackgroundParallaxMotion(enabled: Boolean): BackgroundParallaxMotion {
    val context = LocalContext.current
    val sensorManager = remember(context) {
        context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }
    val motionSensor = remember(sensorManager) {
        val accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        val gameRotation = sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR)
            ?: sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)

        // On an emulator the accelerometer comes first. Otherwise a rotation-vector sensor comes
        // first, and either choice falls back to the other.
        if (isAndroidEmulator()) accelerometer ?: gameRotation else gameRotation ?: accelerometer
    }
    // A scale of 0 means the user turned animations off. A missing setting counts as 1.
    val animationsAreEnabled = remember(context) {
        Settings.Global.getFloat(
            context.contentResolver,
            Settings.Global.ANIMATOR_DURATION_SCALE,
            1f,
        ) != 0f
    }
    val motionEnabled = enabled && animationsAreEnabled && motionSensor != null
    // Without keys, the initial isActive comes only from the first composition, and the effect
    // below handles later changes.
    var motion by remember {
        mutableStateOf(BackgroundParallaxMotion(isActive = motionEnabled))
    }

    // A change to any key disposes the previous effect, running its onDispose, before this block
    // runs again.
    DisposableEffect(context, sensorManager, motionSensor, motionEnabled) {
        if (!motionEnabled) {
            motion = BackgroundParallaxMotion()
            return@DisposableEffect onDispose {}
        }

        // motionEnabled already implies a non-null sensor, so this call only narrows the type.
        requireNotNull(motionSensor)
        // These buffers are reused for every event, so rotation-vector handling allocates no
        // arrays.
        val rotationMatrix = FloatArray(9)
        val displayAdjustedMatrix = FloatArray(9)
        val orientation = FloatArray(3)
        var isRegistered = false
        // Stays null until the first accelerometer event after registration, so that event always
        // produces a roll and pitch of 0.
        var neutralDeviceAcceleration: Pair<Float, Float>? = null

        // Eases the published motion toward the target tilt and skips updates smaller than
        // the minimum change while the motion is already active.
        fun rememberSmoothedMotion(roll: Float, pitch: Float) {
            // Example: at a roll of 0.5 and a target of 1, the next roll is 0.5 + 0.5 × 0.16 =
            // 0.58.
            val nextRoll = motion.normalizedRoll + (roll - motion.normalizedRoll) * MotionSmoothing
            val nextPitch = motion.normalizedPitch + (pitch - motion.normalizedPitch) * MotionSmoothing
            val rollChanged = abs(nextRoll - motion.normalizedRoll) >= MinimumMotionChange
            val pitchChanged = abs(nextPitch - motion.normalizedPitch) >= MinimumMotionChange
            // An inactive motion is written even for a tiny change, so the first event always
            // marks it active.
            if (rollChanged || pitchChanged || !motion.isActive) {
                motion = BackgroundParallaxMotion(nextRoll, nextPitch, isActive = true)
            }
        }

        val listener = object : SensorEventListener {
            override fun onSensorChanged(event: SensorEvent) {
                if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
                    val displayAcceleration = displayAdjustedAcceleration(
                        rawX = event.values[0],
                        rawY = event.values[1],
                        displayRotation = context.displayRotation(),
                    )
                    val baseline = neutralDeviceAcceleration ?: displayAcceleration.also {
                        neutralDeviceAcceleration = it
                    }
                    // The neutral baseline follows the user's current posture while one-g gravity
                    // contributes the stable absolute reference. Normalizing by half-g ensures a
                    // full destination shift appears at roughly 30 degrees instead of 90 degrees.
                    val halfGravity = SensorManager.GRAVITY_EARTH / 2f
                    // Example: if x rises 4.905 above the baseline, roll is 1, and any larger rise
                    // is clamped. Pitch is negated so that raising y lowers the pitch.
                    rememberSmoothedMotion(
                        roll = ((displayAcceleration.first - baseline.first) / halfGravity).coerceIn(-1f, 1f),
                        pitch = (-(displayAcceleration.second - baseline.second) / halfGravity).coerceIn(-1f, 1f),
                    )
                    return
                }

                // Rotation vector path: vector to matrix, then the matrix is aligned with the
                // screen, then converted to angles.
                SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values)
                remapForDisplay(rotationMatrix, displayAdjustedMatrix, context.displayRotation())
                SensorManager.getOrientation(displayAdjustedMatrix, orientation)
                // getOrientation puts pitch at index 1 and roll at index 2. Example: a roll of
                // pi/12 gives 0.5.
                rememberSmoothedMotion(
                    roll = (orientation[2] / MaximumTiltRadians).coerceIn(-1f, 1f),
                    pitch = (orientation[1] / MaximumTiltRadians).coerceIn(-1f, 1f),
                )
            }

            override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit
        }

        fun registerMotionSensor() {
            if (!isRegistered) {
                // If registration fails, this stays false, so a later onStart tries again.
                isRegistered = sensorManager.registerListener(
                    listener,
                    motionSensor,
                    SensorManager.SENSOR_DELAY_GAME,
                )
            }
        }

        fun unregisterMotionSensor() {
            if (isRegistered) {
                sensorManager.unregisterListener(listener)
                isRegistered = false
            }
            // Clearing the baseline makes the next accelerometer reading become the new neutral
            // posture.
            neutralDeviceAcceleration = null
            // Returning to the foreground re-centers the horizon so the user's current posture
            // becomes the new calm position instead of replaying a stale offset.
            motion = BackgroundParallaxMotion(isActive = true)
        }

        val lifecycleOwner = context.findLifecycleOwner()
        val observer = object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                registerMotionSensor()
            }

            override fun onStop(owner: LifecycleOwner) {
                unregisterMotionSensor()
            }
        }

        // With no lifecycle owner, the listener stays registered until the effect is disposed.
        if (lifecycleOwner == null) {
            registerMotionSensor()
        } else {
            lifecycleOwner.lifecycle.addObserver(observer)
            // The isRegistered guard ignores a second call, so this check and an onStart delivered
            // during addObserver do not register twice.
            if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                registerMotionSensor()
            }
        }

        onDispose {
            lifecycleOwner?.lifecycle?.removeObserver(observer)
            // This unregisters whatever the isRegistered flag says, so no listener outlives the
            // effect.
            sensorManager.unregisterListener(listener)
            motion = BackgroundParallaxMotion()
        }
    }

    return motion
}

private fun isAndroidEmulator(): Boolean {
    return Build.FINGERPRINT.startsWith("generic") ||
        Build.FINGERPRINT.contains("emulator") ||
        Build.MODEL.contains("Emulator") ||
        Build.MODEL.contains("Android SDK built for") ||
        Build.PRODUCT.startsWith("sdk_")
}

private fun Context.findLifecycleOwner(): LifecycleOwner? {
    var current = this
    // Walks the chain of wrapped contexts, such as an activity wrapped for theming, until it finds
    // a lifecycle owner.
    while (current is ContextWrapper) {
        if (current is LifecycleOwner) return current
        current = current.baseContext
    }
    // Checks the innermost context, which is not a ContextWrapper, as well.
    return current as? LifecycleOwner
}

private fun Context.displayRotation(): Int {
    val displayManager = getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    // Reads the rotation of the default display, falling back to ROTATION_0 when that display is
    // unavailable.
    @Suppress("DEPRECATION")
    return displayManager.getDisplay(Display.DEFAULT_DISPLAY)?.rotation ?: Surface.ROTATION_0
}

internal fun remapForDisplay(source: FloatArray, destination: FloatArray, displayRotation: Int) {
    // Example: at ROTATION_90, the screen's x axis is the device's y axis and the screen's y axis
    // is the device's negative x axis.
    val (axisX, axisY) = when (displayRotation) {
        Surface.ROTATION_90 -> SensorManager.AXIS_Y to SensorManager.AXIS_MINUS_X
        Surface.ROTATION_180 -> SensorManager.AXIS_MINUS_X to SensorManager.AXIS_MINUS_Y
        Surface.ROTATION_270 -> SensorManager.AXIS_MINUS_Y to SensorManager.AXIS_X
        else -> SensorManager.AXIS_X to SensorManager.AXIS_Y
    }
    SensorManager.remapCoordinateSystem(source, axisX, axisY, destination)
}

// Keeps accelerometer motion correct on all four rotation states. When the natural tablet
// orientation is landscape, portrait is rotation 90.
internal fun displayAdjustedAcceleration(
    rawX: Float,
    rawY: Float,
    displayRotation: Int,
): Pair<Float, Float> {
    // Example: at ROTATION_180, a raw reading of (0, 9.81) becomes (0, -9.81).
    return when (displayRotation) {
        // At rotation 90, a raw reading of (0, 9.81) becomes (-9.81, 0).
        Surface.ROTATION_90 -> -rawY to rawX
        Surface.ROTATION_180 -> -rawX to -rawY
        Surface.ROTATION_270 -> rawY to -rawX
        else -> rawX to rawY
    }
}
