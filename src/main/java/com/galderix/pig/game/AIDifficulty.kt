package com.galderix.pig.game

/**
 * GameModeOption maps each mode to one of these values. The label holds the display text.
 */
enum class AIDifficulty(val label: String) {
    Easy("Easy"),
    Normal("Normal"),
    Hard("Hard"),
    SuperHard("Super Hard"),
}
