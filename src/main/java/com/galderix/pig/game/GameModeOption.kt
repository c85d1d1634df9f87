package com.galderix.pig.game

/** Game modes, each enforcing a fixed AI difficulty. */
enum class GameModeOption(val label: String) {
    Default("Default"),
    KidMode("Kid Mode"),
    PigBot("PigBot");

    /**
     * The when is exhaustive, so adding a mode fails to compile until it gets a difficulty.
     */
    val enforcedDifficulty: AIDifficulty
        get() = when (this) {
            Default -> AIDifficulty.Normal
            KidMode -> AIDifficulty.Easy
            PigBot -> AIDifficulty.SuperHard
        }
}
