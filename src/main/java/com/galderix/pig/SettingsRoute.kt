package com.galderix.pig

/**
 * Settings destinations, one value for each screen the settings flow can show.
 */
enum class SettingsRoute {
    Root, HowToPlay, BoardThemes, Backgrounds, AppIcons, Multiplayer, Analytics, Hidden
}
