/*
 * Names six controller buttons: four directions, plus Select and Cancel.
 */
package com.galderix.pig

enum class PigControllerButton {
    Up,
    Down,
    Left,
    Right,
    Select,
    Cancel
}
