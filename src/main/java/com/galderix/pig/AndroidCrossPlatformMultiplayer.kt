/*
 * Gives Compose one Android multiplayer controller per application context, plus helpers that read
 * Firebase Realtime Database values as numbers.
 */
package com.galderix.pig

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.MutableData

@Composable
fun rememberCrossPlatformMultiplayerController(): CrossPlatformMultiplayerController {
    val context = LocalContext.current
    val appContext = context.applicationContext
    // Keying on the application context keeps one controller across recompositions.
    return remember(appContext) { AndroidCrossPlatformMultiplayerController(appContext) }
}

/**
 * Yields null when the stored value is absent or not a Number.
 */
private fun MutableData.numericValue(): Number? = value as? Number

private fun DataSnapshot.numericValue(): Number? = value as? Number
