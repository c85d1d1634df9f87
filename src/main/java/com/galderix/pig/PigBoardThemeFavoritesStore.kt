/*
 * Loads and saves the player's set of favorite board themes.
 */
package com.galderix.pig

interface PigBoardThemeFavoritesStore {
    fun load(): Set<PigBoardTheme>
    fun save(themes: Set<PigBoardTheme>)
}
