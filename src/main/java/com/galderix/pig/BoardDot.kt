package com.galderix.pig

/**
 * Cursor for controller dot selection.
 */
data class BoardDot(val row: Int, val col: Int) {
    /**
     * Moves cursor one step in the specified direction.
     *
     * @param button Controller direction button.
     * @return Updated cursor position.
     */
    fun moved(button: PigControllerButton): BoardDot =
        when (button) {
            // Rows grow downward, so Up decrements row; results are not clamped and may leave the
            // board.
            PigControllerButton.Up -> copy(row = row - 1)
            PigControllerButton.Down -> copy(row = row + 1)
            PigControllerButton.Left -> copy(col = col - 1)
            PigControllerButton.Right -> copy(col = col + 1)
            // Select and Cancel keep the cursor unchanged.
            PigControllerButton.Select, PigControllerButton.Cancel -> this
        }
}
