package com.galderix.pig

/**
 * Settings destinations, one value for each screen the settings flow can show, with its title.
 */
enum class SettingsRoute(val label: String) {
    Root("Settings"), HowToPlay("How to Play"), BoardThemes("Board Themes"), Backgrounds("Backgrounds"),
    AppIcons("App Icons"), Multiplayer("Multiplayer"), Analytics("Analytics"), Hidden("Hidden")
}
