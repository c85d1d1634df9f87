/*
 * Handles controller input for the game board. Board keeps the selected dot, an optional anchor
 * dot and a navigation flag in remembered state keyed to the board size, passes that state to
 * BoardContent for drawing, and sends each new controller command to handleControllerButton.
 * Direction buttons move the selection through moveSelection, which uses clampDot to stay on the
 * board. With an anchor set, a move away from it is turned by controllerEdgeMove into a horizontal
 * or vertical edge callback. Select and Cancel set or clear the anchor, and turning input off
 * clears both the anchor and the navigation flag.
 */
package com.galderix.pig

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import com.galderix.pig.game.GameSnapshot

@Composable
private fun Board(
    snapshot: GameSnapshot,
    palette: PigPalette,
    boardTheme: PigBoardTheme,
    inputEnabled: Boolean,
    controllerCommand: PigControllerCommand?,
    onHorizontalEdge: (Int, Int) -> Unit,
    onVerticalEdge: (Int, Int) -> Unit,
) {
    // Selection starts in the middle of the board and resets when the board size changes.
    val selectedDot = remember(snapshot.size) {
        // Integer division picks the centre, or the lower of the two centres: size 5 and size 4
        // both start at dot (2, 2).
        val middle = snapshot.size / 2
        mutableStateOf(BoardDot(middle, middle))
    }
    val anchorDot = remember(snapshot.size) { mutableStateOf<BoardDot?>(null) }
    val controllerNavigationActive = remember(snapshot.size) { mutableStateOf(false) }
    val focusRequester = remember { FocusRequester() }

    LaunchedEffect(inputEnabled) {
        if (inputEnabled) {
            // Any exception from requestFocus is caught, so a failed focus request does not break
            // the effect.
            runCatching { focusRequester.requestFocus() }
        } else {
            anchorDot.value = null
            controllerNavigationActive.value = false
        }
    }
    // Keying on the command's sequence makes the effect run again when the same button arrives
    // twice in a row, because each command carries a new sequence value.
    LaunchedEffect(controllerCommand?.sequence, inputEnabled) {
        controllerCommand?.button?.let { button ->
            handleControllerButton(
                inputEnabled = inputEnabled,
                controllerNavigationActive = controllerNavigationActive,
                anchorDot = anchorDot,
                selectedDot = selectedDot,
                snapshot = snapshot,
                onHorizontalEdge = onHorizontalEdge,
                onVerticalEdge = onVerticalEdge,
                button = button
            )
        }
    }
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        BoardContent(
            focusRequester = focusRequester,
            inputEnabled = inputEnabled,
            snapshot = snapshot,
            onHorizontalEdge = onHorizontalEdge,
            onVerticalEdge = onVerticalEdge,
            boardTheme = boardTheme,
            palette = palette,
            selectedDot = selectedDot,
            controllerNavigationActive = controllerNavigationActive,
            anchorDot = anchorDot
        )
    }
}

/**
 * Clamps each coordinate to 0..size-1. For example, with size 5, dot (-1, 5) becomes (0, 4).
 */
private fun clampDot(snapshot: GameSnapshot, dot: BoardDot): BoardDot =
    BoardDot(dot.row.coerceIn(0, snapshot.size - 1), dot.col.coerceIn(0, snapshot.size - 1))

private fun moveSelection(
    anchorDot: MutableState<BoardDot?>,
    selectedDot: MutableState<BoardDot>,
    snapshot: GameSnapshot,
    onHorizontalEdge: (Int, Int) -> Unit,
    onVerticalEdge: (Int, Int) -> Unit,
    button: PigControllerButton
) {
    val anchor = anchorDot.value
    // A direction press at the border clamps back to the current dot, so the target can equal the
    // selection.
    val target = clampDot(snapshot, selectedDot.value.moved(button))

    // When anchored, the selection moves only if controllerEdgeMove returns an edge. In that case
    // the edge is reported and the anchor is cleared. With no edge, nothing changes.
    if (anchor != null && target != anchor) {
        controllerEdgeMove(anchor, target)?.let { edge ->
            if (edge.isHorizontal) onHorizontalEdge(edge.row, edge.col) else onVerticalEdge(edge.row, edge.col)
            selectedDot.value = target
            anchorDot.value = null
        }
    } else {
        selectedDot.value = target
    }
}

private fun handleControllerButton(
    inputEnabled: Boolean,
    controllerNavigationActive: MutableState<Boolean>,
    anchorDot: MutableState<BoardDot?>,
    selectedDot: MutableState<BoardDot>,
    snapshot: GameSnapshot,
    onHorizontalEdge: (Int, Int) -> Unit,
    onVerticalEdge: (Int, Int) -> Unit,
    button: PigControllerButton
): Boolean {
    // While input is disabled the button is ignored, no state changes, and the function returns
    // false.
    if (!inputEnabled) return false

    // Any accepted button turns navigation on, Cancel included.
    controllerNavigationActive.value = true
    when (button) {
        PigControllerButton.Up,
        PigControllerButton.Down,
        PigControllerButton.Left,
        PigControllerButton.Right -> moveSelection(
            anchorDot = anchorDot,
            selectedDot = selectedDot,
            snapshot = snapshot,
            onHorizontalEdge = onHorizontalEdge,
            onVerticalEdge = onVerticalEdge,
            button = button
        )
        // Select toggles the anchor on the currently selected dot.
        PigControllerButton.Select -> {
            // Pressing Select on the anchored dot clears the anchor. Pressing it on any other dot
            // moves the anchor there.
            anchorDot.value = if (anchorDot.value == selectedDot.value) null else selectedDot.value
        }
        PigControllerButton.Cancel -> {
            anchorDot.value = null
        }
    }
    return true
}
