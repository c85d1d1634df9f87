/*
 * Lists the board's visual themes as one closed set of names; the entries shown carry no colors or
 * behavior of their own.
 */
package com.galderix.pig

/**
 * Adding, removing or reordering entries changes each entry's ordinal and the order values()
 * returns.
 */
enum class PigBoardThemeVisual {
    Plain,
    ChestPain,
    Chicago,
    Blueprint,
    Arcade,
    USA,
    Terminal,
    Weather,
    Aquarium,
    NASAAPOD,
    ASCII,
    Classic,
    Rainbow,
    Aura,
    SeeThrough,
    LiveRadar,
    Paper,
    Custom,
    Red,
    Maps,
    MaterialYou,
    Daring,
    StPatricksDay,
    Spring,
    Summer,
    Fall,
    Halloween,
    Winter,
    WinterAlt,
    NewYears,
    Olympics,
    QuestInSpace,
    OnTheGrid,
    Lennys
}
