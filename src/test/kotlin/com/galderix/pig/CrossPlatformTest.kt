/*
 * Robolectric tests of remote matches inside one process. The first test drives two launched
 * activity windows through the UI, and the others call AndroidCrossPlatformMultiplayerController
 * objects directly. The tests save persistent state before each launch, so each window starts from
 * the state it was given. After each step they call settle or PigTestHost.idle so pending work
 * runs before an assertion. The tests cover join validation, accepting and declining, turn
 * hand-off, isolation between successive guests, and analytics after a remote match.
 */
package com.galderix.pig

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Host and guest are two MainActivity instances in one process, meeting through the in-memory
 * Firebase stand-in. Index 0 of the roots and buttons is the host's window, index 1 the guest's.
 */
@RunWith(RobolectricTestRunner::class)
class CrossPlatformTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * This is a getter, so each use builds a fresh store on the application, reading and writing
     * the same saved state that the activities load.
     */
    private val store get() = AndroidPigPersistentStateStore(RuntimeEnvironment.getApplication())

    /**
     * Drains Compose, runs PigTestHost.idle, then drains again, so UI changes caused by delivered
     * messages are recomposed before the next check.
     */
    private fun settle() {
        compose.waitForIdle()
        PigTestHost.idle(100)
        compose.waitForIdle()
    }

    /**
     * Both windows have a Settings button, and window picks which one opens. Matching on a click
     * action skips plain text that also reads Multiplayer.
     */
    private fun openMultiplayer(window: Int) {
        compose.onAllNodesWithContentDescription("Settings")[window].performClick()
        compose.onNode(hasText("Multiplayer") and hasClickAction()).performScrollTo().performClick()
    }

    // On the 11x11 board of a 320x470 screen dots are 25.6 px apart, the top-left one at (32, 135).
    private fun tapEdge(window: Int, x: Float, y: Float) {
        // The click uses root coordinates of the chosen window. Settling afterwards lets the move
        // reach the other window before the caller asserts.
        compose.onAllNodes(isRoot())[window].performTouchInput { click(Offset(x, y)) }
        settle()
    }

    /**
     * The !! makes a missing or undecodable saved state fail the test.
     */
    private fun savedModes() = decodePigPersistentState(store.load())!!.let { listOf(it.playerMode, it.difficulty) }

    @Test
    fun hostAcceptsAGuestMovesReachTheOtherSideAndLeavingEndsTheMatch() {
        // Quest in Space names the players Roger and Vohaul, so the guest showing those names
        // proves the host's snapshot (which carries its theme) arrived.
        store.save(PigPersistentState(boardTheme = "QuestInSpace", difficulty = "Hard", showNewMatch = false).encodePersistentState())
        // The host window launches with the Quest in Space theme saved. The guest launches later
        // with different saved state, so any theme names the guest shows must come from the host.
        PigTestHost.launch()
        openMultiplayer(0)
        compose.onNodeWithText("Host").performClick()
        settle()
        // The room code is the label text after ": ".
        val code = compose.onNodeWithText("Room code: ", substring = true).fetchSemanticsNode()
            .config[SemanticsProperties.Text].first().text.substringAfter(": ")
        // Leaving both settings screens must keep the room open, as the Stop Hosting button on the
        // game screen shows.
        compose.onNodeWithText("Back").performClick()
        compose.onNodeWithText("Back to game").performScrollTo().performClick()
        compose.onNodeWithText("Stop Hosting").assertExists()

        // Saved state is overwritten before the second launch, so the guest window starts with its
        // own name and Hard.
        store.save(PigPersistentState(playerOneName = "Gus", difficulty = "Hard", showNewMatch = false).encodePersistentState())
        PigTestHost.launch()
        openMultiplayer(1)
        compose.onNodeWithText("Room code").performTextInput(code)
        compose.onNodeWithText("Join").performClick()
        settle()
        // The host window accepts the request labelled with the guest's name.
        compose.onNodeWithText("Play with Gus").performClick()
        settle()
        compose.onAllNodesWithText("Roger, it's your turn.").assertCountEquals(2)
        // Both windows show Roger's turn. The saved modes are now TwoPlayers and Normal, not the
        // Hard that was saved before launch.
        assertEquals(listOf("TwoPlayers", "Normal"), savedModes())

        // x = 44.8 is 32 + 12.8, half a spacing right of the top-left dot, and y = 137 is near its
        // row at 135. So the host draws the first horizontal edge of the top row.
        tapEdge(0, 44.8f, 137f)
        compose.onAllNodesWithText("Vohaul, it's your turn.").assertCountEquals(2)
        // 275.2 = 32 + 9.5 × 25.6 and 389 is near 135 + 10 × 25.6 = 391. So the guest draws the
        // last horizontal edge of the bottom row, and the turn returns to Roger.
        tapEdge(1, 275.2f, 389f)
        compose.onAllNodesWithText("Roger, it's your turn.").assertCountEquals(2)

        // The guest leaves. One window reports it, and the saved modes go back to the OnePlayer
        // and Hard that were saved before the match.
        openMultiplayer(1)
        compose.onNodeWithText("Leave").performClick()
        settle()
        compose.onNodeWithText("The other player left the remote match.").assertExists()
        assertEquals(listOf("OnePlayer", "Hard"), savedModes())
    }

    @Test
    fun badCodesUnknownRoomsAndDeniedRequestsLeaveTheGuestIdle() {
        val app = RuntimeEnvironment.getApplication()
        val host = AndroidCrossPlatformMultiplayerController(app)
        val guest = AndroidCrossPlatformMultiplayerController(app)
        // A code without 8 characters is rejected at once, with no idling needed.
        guest.join("AB-12", "Gus")
        assertEquals("Enter the complete 8-character room code.", guest.state.value.statusMessage)
        // A well-formed code for an unknown room shows its failure only after idling.
        guest.join("ZZZZZZZZ", "Gus")
        PigTestHost.idle(100)
        assertEquals("That room is unavailable, full, expired, or uses a newer version of PIG.", guest.state.value.statusMessage)

        host.host("Hana")
        PigTestHost.idle(100)
        // The lowercased code still reaches the host's room, as the pending request shows.
        guest.join(host.state.value.activeRoomCode.lowercase(), "Gus")
        PigTestHost.idle(100)
        assertEquals(listOf("Gus"), host.state.value.pendingJoinRequests.map { it.displayName })
        // The guest knows the host's name before any acceptance.
        assertEquals("Hana", guest.state.value.peerName)
        // Declining returns the guest to Idle and leaves the host hosting.
        host.declineAllPendingJoinRequests()
        PigTestHost.idle(100)
        assertEquals(CrossPlatformRole.Idle, guest.state.value.role)
        assertEquals("Player 1 declined the join request.", guest.state.value.statusMessage)
        assertEquals(CrossPlatformRole.Hosting, host.state.value.role)
        host.leave()
    }

    @Test
    fun aGuestJoiningAfterAnotherLeftGetsNoneOfTheEarlierPackets() {
        val app = RuntimeEnvironment.getApplication()
        val host = AndroidCrossPlatformMultiplayerController(app)
        val firstGuest = AndroidCrossPlatformMultiplayerController(app)
        val nextGuest = AndroidCrossPlatformMultiplayerController(app)
        val received = mutableListOf<String>()
        // Only packets that reach the second guest are recorded.
        nextGuest.onPacketReceived = { received += it.kind }
        host.host("Hana")
        PigTestHost.idle(100)
        val code = host.state.value.activeRoomCode
        // The helper joins and then accepts, idling after each step so the request reaches the
        // host and the acceptance reaches the guest.
        fun seat(guest: AndroidCrossPlatformMultiplayerController) {
            guest.join(code, "Gus")
            PigTestHost.idle(100)
            host.acceptPendingJoinRequest()
            PigTestHost.idle(100)
        }
        seat(firstGuest)
        // The first guest's requestSnapshot and its sessionEnded on leaving belong to its session alone.
        firstGuest.leave()
        seat(nextGuest)
        assertEquals(true, nextGuest.state.value.isConnected)
        // The second guest is connected, yet nothing sent during the first guest's session was
        // delivered to it.
        assertEquals(emptyList<String>(), received)
        host.leave()
    }

    @Test
    fun aRemoteMatchAfterARestoredFinishedGameIsCounted() {
        // Every edge drawn and every box Player 1's, on the 11x11 board that remote matches use.
        val finished = CrossPlatformGameState(
            size = 11,
            horizontalEdges = List(11) { List(10) { "one" } },
            verticalEdges = List(10) { List(11) { "one" } },
            boxes = List(10) { List(10) { "one" } },
        ).toBase64()
        // The finished game is saved before launch so the activity restores it. An 11x11 dot grid
        // has 11 rows of 10 horizontal edges, 10 rows of 11 vertical edges and 10 × 10 boxes.
        store.save(PigPersistentState(showNewMatch = false, gameStateBase64 = finished).encodePersistentState())
        val host = AndroidCrossPlatformMultiplayerController(RuntimeEnvironment.getApplication())
        host.host("Hana")
        // The controller is already hosting when the activity launches, and the activity joins as
        // guest through the UI.
        PigTestHost.launch()
        openMultiplayer(0)
        compose.onNodeWithText("Room code").performTextInput(host.state.value.activeRoomCode)
        compose.onNodeWithText("Join").performClick()
        settle()
        host.acceptPendingJoinRequest()
        settle()
        // The host sends that same finished game as a snapshot. Exactly one completed game must
        // then be counted, even though the restored game was already finished.
        host.send(CrossPlatformPacket(kind = "snapshot", stateBase64 = finished))
        settle()
        assertEquals(1, decodePigPersistentState(store.load())!!.analytics.completedGames)
    }
}
