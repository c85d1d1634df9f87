/*
 * Switches the launcher icon by enabling one activity alias and disabling all the others, and
 * exposes the chosen icon and a status message as Compose state. At startup the selection is the
 * first alias the package manager reports as explicitly enabled, then the id saved in shared
 * preferences, then the default. A successful switch updates the state, saves the id and sets a
 * refresh notice. A failure leaves the selection and preferences unchanged and sets only an error
 * message.
 */
package com.galderix.pig

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext

internal class AndroidPigAppIconController(
    private val context: Context,
) : PigAppIconController {
    private val preferences = context.getSharedPreferences("pig_app_icon", Context.MODE_PRIVATE)
    override var selectedIcon by mutableStateOf(
        enabledLauncherIcon()
            ?: PigAppIcon.entries.firstOrNull { it.id == preferences.getString("selected_icon", PigAppIcon.Default.id) }
            ?: PigAppIcon.Default,
    )
        private set
    override var statusMessage by mutableStateOf<String?>(null)
        private set

    override fun select(icon: PigAppIcon) {
        // Reselecting the current icon does nothing: no components are toggled and the status
        // message is kept.
        if (icon == selectedIcon) return
        val packageManager = context.packageManager
        runCatching {
            // The new alias is enabled before the others are disabled, so at least one launcher
            // entry is enabled throughout. DONT_KILL_APP keeps the running process alive.
            packageManager.setComponentEnabledSetting(
                componentName(icon),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP,
            )
            PigAppIcon.entries
                .filterNot { it == icon }
                .forEach { other ->
                    packageManager.setComponentEnabledSetting(
                        componentName(other),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP,
                    )
                }
        }.onSuccess {
            selectedIcon = icon
            preferences.edit().putString("selected_icon", icon.id).apply()
            statusMessage = "The launcher may take a moment to refresh the icon."
        }.onFailure {
            statusMessage = "Android could not change the app icon."
        }
    }

    private fun componentName(icon: PigAppIcon): ComponentName =
        ComponentName(
            context.packageName,
            "${context.packageName}.launcher.${icon.aliasSuffix}",
        )

    /**
     * Only an explicit ENABLED state counts. Aliases still at their manifest default report
     * DEFAULT, so on a fresh install this falls through to the saved preference.
     */
    private fun enabledLauncherIcon(): PigAppIcon? =
        PigAppIcon.entries.firstOrNull { icon ->
            context.packageManager.getComponentEnabledSetting(componentName(icon)) ==
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        }
}

/**
 * Builds the Android app icon controller once per application context.
 */
@Composable
internal fun rememberPigAppIconController(): PigAppIconController {
    val context = LocalContext.current.applicationContext
    return remember(context) { AndroidPigAppIconController(context) }
}
