/*
 * Shares plain text with other apps by wrapping an ACTION_SEND intent in the system chooser,
 * started from the application context that the composable below supplies and remembers.
 */
package com.galderix.pig

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

internal class AndroidPigShareController(
    private val context: Context,
) : PigShareController {
    override fun share(text: String) {
        val share = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, "PIG - Points in Grid")
            putExtra(Intent.EXTRA_TEXT, text)
            // Both intents need NEW_TASK because the context is the application context, not an
            // Activity, and starting an activity from it without that flag throws.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        val chooser = Intent.createChooser(share, "Share PIG")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }
}

@Composable
fun rememberPigShareController(): PigShareController {
    val context = LocalContext.current.applicationContext
    return remember(context) { AndroidPigShareController(context) }
}
