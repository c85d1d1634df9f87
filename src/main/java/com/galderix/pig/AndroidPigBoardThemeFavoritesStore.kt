/*
 * Keeps the favourite board themes in a private SharedPreferences file as a set of theme names;
 * save replaces the whole set, and load maps the names back to themes.
 */
package com.galderix.pig

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

private const val BoardThemeFavoritesPreferences = "pig_board_theme_favorites"
private const val BoardThemeFavoritesKey = "favorite_themes"

internal class AndroidPigBoardThemeFavoritesStore(
    context: Context,
) : PigBoardThemeFavoritesStore {
    private val preferences = context.getSharedPreferences(BoardThemeFavoritesPreferences, Context.MODE_PRIVATE)

    // Themes are stored by name; names that no longer match a theme are dropped.
    override fun load(): Set<PigBoardTheme> {
        val names = preferences.getStringSet(BoardThemeFavoritesKey, null).orEmpty()
        // Filtering the entries rather than the stored names keeps enum order and drops any
        // unknown name.
        return PigBoardTheme.entries.filter { it.name in names }.toSet()
    }

    override fun save(themes: Set<PigBoardTheme>) {
        // apply writes to disk in the background, but a later load in this process already sees
        // the new set.
        preferences.edit().putStringSet(BoardThemeFavoritesKey, themes.map { it.name }.toSet()).apply()
    }
}

@Composable
fun rememberPigBoardThemeFavoritesStore(): PigBoardThemeFavoritesStore {
    val context = LocalContext.current.applicationContext
    return remember(context) { AndroidPigBoardThemeFavoritesStore(context) }
}
