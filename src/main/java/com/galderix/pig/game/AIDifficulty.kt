package com.galderix.pig.game

/**
 * GameModeOption maps each mode to one of these values.
 */
enum class AIDifficulty {
    Easy,
    Normal,
    Hard,
    SuperHard,
}
