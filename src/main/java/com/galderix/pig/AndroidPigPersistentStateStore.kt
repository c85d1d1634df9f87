/*
 * Keeps one JSON string of persistent state under a single key in a private SharedPreferences
 * file, and gives Compose code a store that is remembered per application context.
 */
package com.galderix.pig

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

private const val PersistentStatePreferences = "pig_persistent_state"
private const val PersistentStateKey = "state_json"

internal class AndroidPigPersistentStateStore(
    context: Context,
) : PigPersistentStateStore {
    private val preferences: SharedPreferences =
        context.getSharedPreferences(PersistentStatePreferences, Context.MODE_PRIVATE)

    override fun load(): String? =
        preferences.getString(PersistentStateKey, null)

    override fun save(value: String) {
        // commit writes synchronously, so a load made right after this call already sees the new
        // value.
        preferences.edit().putString(PersistentStateKey, value).commit()
    }

    override fun clear() {
        // Removes every key in this preferences file, not only the state key.
        preferences.edit().clear().commit()
    }
}

@Composable
fun rememberPigPersistentStateStore(): PigPersistentStateStore {
    val context = LocalContext.current.applicationContext
    // Keying remember on the application context keeps the same store across recompositions.
    return remember(context) {
        AndroidPigPersistentStateStore(context)
    }
}
