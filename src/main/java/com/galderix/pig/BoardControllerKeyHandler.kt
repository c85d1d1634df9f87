/*
 * Turns keyboard input into controller input for the board. As a (KeyEvent) -> Boolean it can
 * serve as a plain key callback. It keeps only key-down events whose key maps to a controller
 * button, and forwards that button to handleControllerButton with the captured input flag,
 * navigation, anchor and selection states, game snapshot and edge callbacks.
 */
package com.galderix.pig

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import com.galderix.pig.game.GameSnapshot

/**
 * Passes key-down events that map to a controller button on to the board's controller handling.
 */
internal class BoardControllerKeyHandler(
    private val inputEnabled: Boolean,
    private val controllerNavigationActive: MutableState<Boolean>,
    private val anchorDot: MutableState<BoardDot?>,
    private val selectedDot: MutableState<BoardDot>,
    private val snapshot: GameSnapshot,
    private val onHorizontalEdge: (Int, Int) -> Unit,
    private val onVerticalEdge: (Int, Int) -> Unit,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Key-up and other event types return false, so each press reaches the controller once
        // rather than on both down and up.
        if (event.type != KeyEventType.KeyDown) return false
        // A key with no controller mapping also reports the event as not handled.
        val button = event.key.toPigControllerButton() ?: return false
        // The handled flag is whatever handleControllerButton returns.
        return handleControllerButton(
            inputEnabled,
            controllerNavigationActive,
            anchorDot,
            selectedDot,
            snapshot,
            onHorizontalEdge,
            onVerticalEdge,
            button,
        )
    }
}
