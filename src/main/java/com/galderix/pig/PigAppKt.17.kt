/*
 * Lays out and drives a board of dots joined by horizontal and vertical edges, drawn on a Compose
 * Canvas. BoardContent sizes its insets from the layout constraints. It routes keyboard and
 * controller keys through a preview key handler that moves an anchor dot and calls the edge
 * callbacks. Pointer input goes to boardInput and drawing goes to boardDraw. The anchor dot,
 * selected dot and controller-navigation flag are MutableState holders shared by the key handler
 * and the draw lambda, so a key press changes what is drawn. The same pixel insets and bias reach
 * both input and drawing, so hit-testing and painting agree on geometry.
 */
package com.galderix.pig

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.galderix.pig.game.GameSnapshot

// Content of the board: picks the edge and vertical insets and the vertical bias from the
// available size, then builds the focusable, key-handling and drawing parts of the board.
@Composable
private fun BoxWithConstraintsScope.BoardContent(
    snapshot: GameSnapshot,
    inputEnabled: Boolean,
    boardTheme: PigBoardTheme,
    palette: PigPalette,
    focusRequester: FocusRequester,
    onHorizontalEdge: (Int, Int) -> Unit,
    onVerticalEdge: (Int, Int) -> Unit,
    selectedDotState: MutableState<DotCoordinate?>,
    controllerNavigationActiveState: MutableState<Boolean>,
    anchorDotState: MutableState<DotCoordinate?>,
) {
    // A board counts as desktop only when it is wider than tall and at least 520dp high. For
    // example, 1200x600dp gives edge 56dp, vertical 22dp and bias 0.5. A size of 800x500dp is not
    // desktop and gives edge 46dp, vertical 16dp and bias 0.18.
    val desktopBoard = maxWidth > maxHeight && maxHeight >= 520.dp
    val edgeInset = when {
        maxWidth >= 1000.dp -> 56.dp
        maxWidth >= 720.dp -> 46.dp
        else -> 32.dp
    }
    val verticalInset = when {
        desktopBoard -> 22.dp
        maxWidth >= 720.dp -> 16.dp
        else -> 10.dp
    }
    val boardVerticalBias = if (desktopBoard) 0.5f else 0.18f
    // Converted once with the current density, so boardInput and boardDraw get identical pixel
    // values.
    val edgeInsetPx = with(LocalDensity.current) { edgeInset.toPx() }
    val verticalInsetPx = with(LocalDensity.current) { verticalInset.toPx() }
    // Delegated properties, so assignments inside the key handler write straight into the shared
    // states that boardDraw reads.
    var anchorDot by anchorDotState
    var selectedDot by selectedDotState
    var controllerNavigationActive by controllerNavigationActiveState

    // Returns true when a key is consumed and false to let it continue to other handlers.
    val keyHandler = remember {
        handler@{ event: KeyEvent ->
            val key = event.key

            // With input disabled, keys are ignored unless insurance is pending; in that case the
            // handler still processes them.
            if (!inputEnabled && !snapshot.pendingInsurance) {
                return@handler false
            }

            when {
                // Start is left unconsumed while insurance is pending, so it passes on to other
                // handlers.
                key == Key.ButtonStart && snapshot.pendingInsurance -> false

                // A first direction press only places the anchor at (0,0). Later presses try the
                // edge beside the anchor without moving it. With the anchor at (2,3), Left asks
                // for horizontal edge (2,3) and Right asks for (2,4). The edge is added only if
                // canExtendHorizontal allows it.
                key == Key.DirectionLeft -> {
                    selectedDot = null
                    controllerNavigationActive = true
                    if (anchorDot == null) {
                        anchorDot = DotCoordinate(0, 0)
                    } else {
                        val anchor = anchorDot!!
                        if (snapshot.canExtendHorizontal(anchor.row, anchor.col)) {
                            onHorizontalEdge(anchor.row, anchor.col)
                        }
                    }
                    true
                }

                key == Key.DirectionRight -> {
                    selectedDot = null
                    controllerNavigationActive = true
                    if (anchorDot == null) {
                        anchorDot = DotCoordinate(0, 0)
                    } else {
                        val anchor = anchorDot!!
                        if (snapshot.canExtendHorizontal(anchor.row, anchor.col + 1)) {
                            onHorizontalEdge(anchor.row, anchor.col + 1)
                        }
                    }
                    true
                }

                // Vertical edges use the same indexing by rows. With the anchor at (2,3), Up asks
                // for vertical edge (2,3) and Down asks for (3,3), each only if canExtendVertical
                // allows it.
                key == Key.DirectionUp -> {
                    selectedDot = null
                    controllerNavigationActive = true
                    if (anchorDot == null) {
                        anchorDot = DotCoordinate(0, 0)
                    } else {
                        val anchor = anchorDot!!
                        if (snapshot.canExtendVertical(anchor.row, anchor.col)) {
                            onVerticalEdge(anchor.row, anchor.col)
                        }
                    }
                    true
                }

                key == Key.DirectionDown -> {
                    selectedDot = null
                    controllerNavigationActive = true
                    if (anchorDot == null) {
                        anchorDot = DotCoordinate(0, 0)
                    } else {
                        val anchor = anchorDot!!
                        if (snapshot.canExtendVertical(anchor.row + 1, anchor.col)) {
                            onVerticalEdge(anchor.row + 1, anchor.col)
                        }
                    }
                    true
                }

                // Confirm key. Without an anchor, it places one at (0,0) only while history is
                // empty; otherwise the press is consumed and does nothing else.
                key == Key.Spacebar || key == Key.ButtonA -> {
                    controllerNavigationActive = true
                    if (anchorDot == null) {
                        selectedDot = null
                        if (snapshot.history.isEmpty()) {
                            anchorDot = DotCoordinate(0, 0)
                        }
                    } else {
                        val anchor = anchorDot!!
                        val target = selectedDot

                        if (target == null) {
                            selectedDot = null
                            // A suggested line whose first coordinate matches the anchor row is
                            // treated as horizontal; any other suggestion is treated as vertical.
                            // Both are added at the anchor's own indices.
                            val next = snapshot.nextLineForDot(anchor.row, anchor.col)
                            if (next != null) {
                                if (next.first == anchor.row) {
                                    onHorizontalEdge(anchor.row, anchor.col)
                                } else {
                                    onVerticalEdge(anchor.row, anchor.col)
                                }
                            } else if (snapshot.history.any { it and 0b11 == 3 }) {
                                anchorDot = if (anchor.row < snapshot.verticalRows.lastIndex) {
                                    DotCoordinate(anchor.row + 1, anchor.col)
                                } else {
                                    DotCoordinate(0, 0)
                                }
                                selectedDot = null
                            } else {
                                // Otherwise the anchor walks the dots in row-major order. With
                                // size 4, (1,3) goes to (2,0), and (3,3) wraps to (0,0).
                                selectedDot = null
                                anchorDot = if (anchor.col < snapshot.size - 1) {
                                    DotCoordinate(anchor.row, anchor.col + 1)
                                } else if (anchor.row < snapshot.size - 1) {
                                    DotCoordinate(anchor.row + 1, 0)
                                } else {
                                    DotCoordinate(0, 0)
                                }
                            }
                        } else {
                            // Compares the selected dot's offset from the anchor. Branches are
                            // tested in order and the first match wins. For example, a target one
                            // column to the right calls onVerticalEdge(anchor.row, anchor.col +
                            // 1). If nothing matches and the anchor is below the top row, the
                            // horizontal edge one row up is requested.
                            when {
                                target.row == anchor.row - 1 && target.col == anchor.col ->
                                    onVerticalEdge(anchor.row - 1, anchor.col)
                                target.row == anchor.row && target.col == anchor.col + 1 ->
                                    onVerticalEdge(anchor.row, anchor.col + 1)
                                target.row == anchor.row + 1 && target.col == anchor.col ->
                                    onVerticalEdge(anchor.row, anchor.col)
                                target.row == anchor.row && target.col == anchor.col - 1 ->
                                    onVerticalEdge(anchor.row, anchor.col - 1)
                                target.row == anchor.row && target.col == anchor.col + 1 ->
                                    onHorizontalEdge(anchor.row, anchor.col + 1)
                                target.row == anchor.row + 1 && target.col == anchor.col ->
                                    onHorizontalEdge(anchor.row + 1, anchor.col)
                                target.row == anchor.row && target.col == anchor.col - 1 ->
                                    onHorizontalEdge(anchor.row, anchor.col)
                                anchor.row > 0 -> onHorizontalEdge(anchor.row - 1, anchor.col)
                            }
                            // The selection is cleared after every confirm, whether or not an edge
                            // was requested.
                            selectedDot = null
                        }
                    }
                    true
                }

                else -> false
            }
        }
    }

    // focusRequester comes before focusable so the requester can move focus onto this node.
    // onPreviewKeyEvent sees keys before any child does. boardInput receives the same geometry
    // used for drawing.
    val boardModifier = Modifier
        .fillMaxSize()
        .focusRequester(focusRequester)
        .focusable(enabled = inputEnabled)
        .onPreviewKeyEvent(keyHandler)
        .boardInput(
            inputEnabled,
            snapshot,
            edgeInsetPx,
            verticalInsetPx,
            boardVerticalBias,
            onHorizontalEdge,
            onVerticalEdge,
        )

    // The draw lambda is rebuilt when any key changes. The state holders are passed as objects, so
    // boardDraw reads their current values when it draws.
    val onDraw = remember(snapshot, edgeInsetPx, verticalInsetPx, boardVerticalBias, boardTheme, palette, selectedDotState, inputEnabled, controllerNavigationActiveState, anchorDotState) {
        { scope: DrawScope ->
            scope.boardDraw(
                snapshot,
                edgeInsetPx,
                verticalInsetPx,
                boardVerticalBias,
                boardTheme,
                palette,
                inputEnabled,
                selectedDotState,
                controllerNavigationActiveState,
                anchorDotState,
            )
        }
    }

    // The Canvas fills the available space through boardModifier, so it also carries focus, key
    // and pointer handling.
    Canvas(
        modifier = boardModifier,
        onDraw = onDraw,
    )
}
