package com.galderix.pig

/**
 * Lists the seven visual styles available for the turn pointer.
 */
enum class TurnPointerStyle { Pencil, ClassicArrow, CheeseGrater, Rocket, Neon, Tech, Holiday }
