package com.galderix.pig

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.ImageView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import kotlin.math.abs
import kotlin.math.max

class MainActivity : ComponentActivity() {
    /**
     * Set to null when the stick returns to center, so pushing the same direction again sends at
     * once.
     */
    private var lastControllerMove: PigControllerButton? = null
    /**
     * Event time of the last motion direction sent, compared against ControllerMoveRepeatMillis.
     */
    private var lastControllerMoveAt: Long = 0L
    private companion object {
        /**
         * Minimum gap before a held direction is sent again; a changed direction is sent at once.
         */
        const val ControllerMoveRepeatMillis = 170L
        /**
         * Also the floor for every axis dead zone in centeredAxis.
         */
        const val ControllerAxisThreshold = 0.38f
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = if (resources.configuration.smallestScreenWidthDp >= 600) {
            ActivityInfo.SCREEN_ORIENTATION_FULL_USER
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // The plain splash view stays up until the delayed setContent below replaces it.
        val splashImageView = ImageView(this).apply {
            setImageResource(R.drawable.pig_splash_screen)
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        setContentView(splashImageView)

        // The intent is read when this runs, after the 900 ms delay.
        Handler(Looper.getMainLooper()).postDelayed({
            setContent {
                val buildInfo = PigBuildInfo(BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE.toLong())
                PigApp(
                    buildInfo = buildInfo,
                    openSettingsOnLaunch = intent.opensThemesSettings()
                )
            }
        }, 900)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only themes deep links act; setIntent lets the recreated activity's onCreate read the
        // new intent. Other intents are ignored.
        if (intent.opensThemesSettings()) {
            setIntent(intent)
            recreate()
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only the first press is mapped; key-ups and auto-repeats go to super, so holding a key
        // sends one button.
        if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) {
            val button = when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_UP,
                KeyEvent.KEYCODE_SYSTEM_NAVIGATION_UP -> PigControllerButton.Up
                KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_SYSTEM_NAVIGATION_DOWN -> PigControllerButton.Down
                KeyEvent.KEYCODE_DPAD_LEFT,
                KeyEvent.KEYCODE_SYSTEM_NAVIGATION_LEFT -> PigControllerButton.Left
                KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_SYSTEM_NAVIGATION_RIGHT -> PigControllerButton.Right
                KeyEvent.KEYCODE_BUTTON_A,
                KeyEvent.KEYCODE_BUTTON_THUMBL,
                KeyEvent.KEYCODE_DPAD_CENTER,
                KeyEvent.KEYCODE_ENTER,
                KeyEvent.KEYCODE_SPACE -> PigControllerButton.Select
                KeyEvent.KEYCODE_BUTTON_B,
                KeyEvent.KEYCODE_ESCAPE -> PigControllerButton.Cancel
                else -> null
            }
            // Returning true consumes mapped keys, and unmapped keys fall through to super.
            if (button != null) {
                PigAndroidGameControllerInput.send(button)
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun dispatchGenericMotionEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_MOVE &&
            (event.isFromSource(InputDevice.SOURCE_JOYSTICK) || event.isFromSource(InputDevice.SOURCE_GAMEPAD))
        ) {
            val button = event.primaryJoystickDirection()
            // Clearing on center lets a re-push of the same direction fire immediately.
            if (button == null) {
                lastControllerMove = null
            } else if (event.eventTime - lastControllerMoveAt >= ControllerMoveRepeatMillis || button != lastControllerMove) {
                PigAndroidGameControllerInput.send(button)
                lastControllerMoveAt = event.eventTime
                lastControllerMove = button
                return true
            }
        }
        return super.dispatchGenericMotionEvent(event)
    }

    private fun Intent.opensThemesSettings(): Boolean {
        // A null scheme or host compares unequal, so it yields false.
        if (action != Intent.ACTION_VIEW) return false
        val intentUri = data ?: return false
        return intentUri.scheme.equals("pig", ignoreCase = true) &&
            intentUri.host.equals("themes", ignoreCase = true)
    }

    private fun MotionEvent.primaryJoystickDirection(): PigControllerButton? {
        // Prefer the hat (d-pad) axes, then fall back to the analog sticks.
        val xAxis = centeredAxis(MotionEvent.AXIS_HAT_X)
            .ifZero { centeredAxis(MotionEvent.AXIS_X) }
            .ifZero { centeredAxis(MotionEvent.AXIS_Z) }
        val yAxis = centeredAxis(MotionEvent.AXIS_HAT_Y)
            .ifZero { centeredAxis(MotionEvent.AXIS_Y) }
            .ifZero { centeredAxis(MotionEvent.AXIS_RZ) }
        // centeredAxis zeroes anything within its dead zone, which is at least this threshold, so
        // this is true only when both axes are zero.
        if (abs(xAxis) < ControllerAxisThreshold && abs(yAxis) < ControllerAxisThreshold) return null
        return when {
            // Horizontal wins only when strictly larger; x = 0.5, y = -0.5 gives Up, and x = -0.6,
            // y = 0.2 gives Left.
            abs(xAxis) > abs(yAxis) && xAxis < 0f -> PigControllerButton.Left
            abs(xAxis) > abs(yAxis) -> PigControllerButton.Right
            yAxis < 0f -> PigControllerButton.Up
            else -> PigControllerButton.Down
        }
    }

    private fun MotionEvent.centeredAxis(axis: Int): Float {
        val value = getAxisValue(axis)
        // The device's flat value (0.15 if unknown) is raised to at least 0.38; with flat 0.1, a
        // reading of 0.3 becomes 0.
        val deadZone = max(device?.getMotionRange(axis, source)?.flat ?: 0.15f, ControllerAxisThreshold)
        return if (abs(value) > deadZone) value else 0f
    }

    /**
     * Infix and binds tighter than ==, so this checks that every bit of sourceClass is set.
     */
    private fun MotionEvent.isFromSource(sourceClass: Int): Boolean =
        source and sourceClass == sourceClass

    /**
     * The fallback runs only for exactly 0, which chains the hat, stick and second-stick axes.
     */
    private inline fun Float.ifZero(fallback: () -> Float): Float = if (this == 0f) fallback() else this
}
