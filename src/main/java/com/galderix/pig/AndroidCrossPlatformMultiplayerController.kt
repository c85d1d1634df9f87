/*
 * Runs private two-device game rooms on Firebase Realtime Database. Each device uses the signed-in
 * Firebase user, or signs in anonymously when there is none. A host writes a new room under a
 * random code inside a transaction, and a guest adds a join request to that room. The host's
 * accept transaction then records the chosen guest and sets the status to active. Once a room
 * reference is set, three listeners follow the room node, its messages child and the connection
 * flag, and turn each change into Compose state updates and calls to the session, peer, packet and
 * end callbacks. Packets travel as Base64-encoded JSON inside message entries, and detachObservers
 * must run before clearSession so listeners are removed from the references that clearSession then
 * nulls.
 */
package com.galderix.pig

import android.content.Context
import android.util.Base64
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.MutableData
import com.google.firebase.database.ServerValue
import com.google.firebase.database.Transaction
import com.google.firebase.database.ValueEventListener
import com.galderix.pig.game.Player
import kotlin.random.Random
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Firebase Realtime Database implementation of cross-platform multiplayer.
 */
internal class AndroidCrossPlatformMultiplayerController(
    context: Context
) : CrossPlatformMultiplayerController {
    /**
     * Backing state read through state. Every change goes through update or clearSession, each of
     * which replaces the whole CrossPlatformSessionState value.
     */
    private val mutableState: MutableState<CrossPlatformSessionState>

    override val state: State<CrossPlatformSessionState>
        get() = mutableState

    /**
     * Invoked at most once per session by activateSessionIfNeeded. The host passes Player.ONE with
     * true, and the guest passes Player.TWO with false.
     */
    override var onSessionActivated: ((Player, Boolean) -> Unit)? = null

    /**
     * Fired only on the host, by the first active-with-guest snapshot since the room last went
     * back to waiting or to pending requests.
     */
    override var onPeerConnected: (() -> Unit)? = null

    /**
     * Receives only packets from the other device that pass both the envelope version check and
     * the decoded-packet version check in observeMessages.
     */
    override var onPacketReceived: ((CrossPlatformPacket) -> Unit)? = null

    /**
     * Called with the user-facing text when the room disappears outside leave, or when the room's
     * version does not match. Neither leave nor resetAfterFailure calls it.
     */
    override var onSessionEnded: ((String) -> Unit)? = null

    /**
     * Stays null when FirebaseApp.initializeApp returns null. The paths that need it then return
     * without doing anything.
     */
    private val auth: FirebaseAuth?

    private val database: FirebaseDatabase?

    private val json = Json {
        // Keys that CrossPlatformPacket does not declare are skipped during decoding instead of
        // failing it.
        ignoreUnknownKeys = true
        // Properties still at their default values are written anyway, so the encoded JSON carries
        // every field.
        encodeDefaults = true
        // Null properties are left out of the encoded JSON, and a missing nullable property
        // decodes as null.
        explicitNulls = false
    }

    /**
     * Set only after a create or join transaction commits, and nulled by clearSession. While it is
     * null, send, accept, decline and the observers return early.
     */
    private var roomReference: DatabaseReference? = null
    private var messagesReference: DatabaseReference? = null
    /**
     * The listeners are kept so that detachObservers can remove exactly the ones that were added.
     */
    private var roomListener: ValueEventListener? = null
    private var messageListener: ChildEventListener? = null
    private var connectionListener: ValueEventListener? = null

    /**
     * Firebase user ID for the current attempt. While it is empty, send and the presence writer do
     * nothing, and clearSession empties it again.
     */
    private var localUserID = ""
    private var preferredDisplayName = "Android Player"
    /**
     * ID of the first pending request in the sort order of pendingJoinRequests. Accept and decline
     * fall back to it when they get a blank request ID.
     */
    private var pendingJoinRequestUserID = ""
    private var pendingJoinRequestUserIDs = emptySet<String>()
    /**
     * Message keys already handled this session, kept in insertion order. Only
     * prepareForConnection and clearSession empty it.
     */
    private val observedMessageIDs = LinkedHashSet<String>()
    /**
     * Ensures onSessionActivated fires once per session. It is reset only when a new attempt
     * starts or the session is cleared.
     */
    private var didActivateCurrentSession = false
    /**
     * Stops repeated active snapshots from rerunning the connect handling. It is reset whenever
     * the room leaves the active state.
     */
    private var didReportPeerConnection = false
    /**
     * True only while leave runs, so a room-removed snapshot caused by this device does not end
     * the session again or fire onSessionEnded.
     */
    private var isLeaving = false

    init {
        // A null app leaves auth and database null and keeps the default state.
        // prepareForConnection then turns host and join away with that state's
        // availabilityMessage.
        val firebaseApp = FirebaseApp.initializeApp(context.applicationContext)
        auth = firebaseApp?.let { FirebaseAuth.getInstance(it) }
        database = firebaseApp?.let { FirebaseDatabase.getInstance(it) }
        mutableState = mutableStateOf(
            if (firebaseApp == null) {
                CrossPlatformSessionState()
            } else {
                CrossPlatformSessionState(
                    isAvailable = true,
                    availabilityMessage = "Available. Players join as private guests without creating an account."
                )
            }
        )
    }

    /** Creates and observes a new private cross-platform room. */
    override fun host(displayName: String) {
        // On false, the state already shows why no connection was started.
        if (!prepareForConnection(CrossPlatformRole.Hosting, displayName)) {
            return
        }

        // The room is written only once a user ID exists, because it is stored as hostUID.
        authenticatedUserID { userID ->
            localUserID = userID
            createRoom(userID)
        }
    }

    /** Joins an existing private cross-platform room by its eight-character code. */
    override fun join(roomCode: String, displayName: String) {
        val normalizedRoomCode = normalizedCrossPlatformRoomCode(roomCode)
        // This check runs before prepareForConnection, so an incomplete code leaves any current
        // session untouched.
        if (normalizedRoomCode.length != RoomCodeLength) {
            update { it.copy(statusMessage = "Enter the complete 8-character room code.") }
            return
        }

        if (!prepareForConnection(CrossPlatformRole.Joining, displayName)) {
            return
        }

        authenticatedUserID { userID ->
            localUserID = userID
            requestRoomJoin(normalizedRoomCode, userID)
        }
    }

    /** Accepts exactly one waiting guest and declines every other waiting request. */
    override fun acceptPendingJoinRequest(requestID: String) {
        val roomReference = roomReference ?: return
        // A blank requestID falls back to the earliest pending request recorded by
        // handleHostedRoom. An empty result, or any role other than Hosting, makes the call do
        // nothing.
        val userID = requestID.ifBlank { pendingJoinRequestUserID }

        if (state.value.role != CrossPlatformRole.Hosting || userID.isEmpty()) {
            return
        }

        // The name is used only for the status text. It comes from the matching pending request,
        // then the first pending name, then a fixed fallback.
        val displayName = state.value.pendingJoinRequests
            .firstOrNull { request -> request.id == userID }
            ?.displayName
            ?: state.value.pendingJoinRequestDisplayName
            ?: "Player 2"

        update { it.copy(statusMessage = "Accepting $displayName...") }

        // The transaction checks and claims the guest slot in one atomic write. A later accept for
        // another user then finds guestUID set and aborts.
        roomReference.runTransaction(object : Transaction.Handler {
            override fun doTransaction(currentData: MutableData): Transaction.Result {
                val protocolVersion = (currentData.child("protocolVersion").value as? Number)?.toInt() ?: 0
                val expiresAt = (currentData.child("expiresAt").value as? Number)?.toLong() ?: 0L
                val status = currentData.child("status").getValue(String::class.java) ?: "waiting"
                val currentGuestUID = currentData.child("guestUID").getValue(String::class.java)
                val requestSnapshot = currentData.child("joinRequests").child(userID)
                val guestName = requestSnapshot.child("guestName").getValue(String::class.java)

                // Aborts on a version mismatch, a device clock at or past expiresAt, a request
                // without a guest name, a guest slot held by another user, or a status other than
                // waiting or requested. Example: accepting user B while guestUID holds A aborts.
                if (
                    protocolVersion != CrossPlatformPacket.ProtocolVersion ||
                    expiresAt <= System.currentTimeMillis() ||
                    guestName.isNullOrBlank() ||
                    (currentGuestUID != null && currentGuestUID != userID) ||
                    (status != "waiting" && status != "requested")
                ) {
                    return Transaction.abort()
                }

                currentData.child("guestUID").value = userID
                currentData.child("guestName").value = guestName
                // Clearing every request is what turns the other requesters away. Their
                // handleJoinedRoom sees status active with a guestUID that is not theirs, and
                // resets with "Player 1 chose another Player 2."
                currentData.child("joinRequests").value = null
                currentData.child("status").value = "active"
                currentData.child("updatedAt").value = System.currentTimeMillis()
                return Transaction.success(currentData)
            }

            override fun onComplete(
                error: DatabaseError?,
                committed: Boolean,
                currentData: DataSnapshot?
            ) {
                // A committed accept needs nothing here, because the room listener's next snapshot
                // moves handleHostedRoom into its connected branch.
                if (error != null || !committed) {
                    update {
                        it.copy(statusMessage = "That join request is no longer available.")
                    }
                }
            }
        })
    }

    /** Removes one waiting join request while keeping the room open. */
    override fun declinePendingJoinRequest(requestID: String) {
        val roomReference = roomReference ?: return
        val userID = requestID.ifBlank { pendingJoinRequestUserID }
        if (state.value.role != CrossPlatformRole.Hosting || userID.isEmpty()) {
            return
        }

        // Only that request entry is removed, and the status is left as it is. The declined
        // guest's listener then finds neither its request nor an active status, so it resets as
        // declined. The host shows the waiting branch once no requests remain.
        roomReference.updateChildren(
            mapOf(
                "joinRequests/$userID" to null,
                "updatedAt" to ServerValue.TIMESTAMP
            )
        ).addOnFailureListener {
            update { it.copy(statusMessage = "That join request is no longer available.") }
        }
    }

    /** Clears every waiting join request without closing the room. */
    override fun declineAllPendingJoinRequests() {
        val roomReference = roomReference ?: return
        if (state.value.role != CrossPlatformRole.Hosting) {
            return
        }

        // Besides dropping the requests, this frees the guest slot and resets status to waiting,
        // so the room accepts new requests. Each waiting guest then lands in the declined branch
        // of handleJoinedRoom.
        roomReference.updateChildren(
            mapOf(
                "joinRequests" to null,
                "guestUID" to null,
                "guestName" to null,
                "status" to "waiting",
                "updatedAt" to ServerValue.TIMESTAMP
            )
        ).addOnSuccessListener {
            // Runs after the server acknowledges the write. The room listener may already have
            // cleared these fields from the local event, and this status text then replaces its
            // waiting message.
            pendingJoinRequestUserID = ""
            pendingJoinRequestUserIDs = emptySet()
            update {
                it.copy(
                    statusMessage = "Declined all waiting join requests.",
                    pendingJoinRequests = emptyList(),
                    pendingJoinRequestDisplayName = null
                )
            }
        }.addOnFailureListener {
            update { it.copy(statusMessage = "Waiting join requests could not be declined.") }
        }
    }

    /** Sends a packet through the active room for the opposite device to receive. */
    override fun send(packet: CrossPlatformPacket) {
        // A packet of another version, or a send without a user ID, is dropped silently with no
        // status change.
        if (packet.protocolVersion != CrossPlatformPacket.ProtocolVersion || localUserID.isEmpty()) {
            return
        }

        // push adds a new child with a unique, time-ordered key, so each packet becomes its own
        // entry and reaches the other device through onChildAdded.
        val messageReference = messagesReference?.push() ?: return
        // The packet becomes JSON, then UTF-8 bytes, then Base64 text without line breaks.
        // observeMessages reverses the same steps.
        val payload = Base64.encodeToString(
            json.encodeToString(packet).encodeToByteArray(),
            Base64.NO_WRAP
        )

        // The envelope carries its own version and sender ID, so receivers can filter messages
        // before decoding the payload.
        messageReference.setValue(
            mapOf(
                "protocolVersion" to CrossPlatformPacket.ProtocolVersion,
                "senderUID" to localUserID,
                "sentAt" to ServerValue.TIMESTAMP,
                "payload" to payload
            )
        ).addOnFailureListener {
            update { it.copy(statusMessage = "Remote play send failed. Reconnecting...") }
        }
    }

    /** Leaves locally and releases or removes the remote room. */
    override fun leave(displayName: String?, notifyRemote: Boolean) {
        val current = state.value
        // A session in the Idle role has nothing to release.
        if (current.role == CrossPlatformRole.Idle) {
            return
        }

        // Set before the remote removal below, so a room-missing snapshot arriving during leave is
        // ignored by observeRoom.
        isLeaving = true
        // The end packet must go out before clearSession, which blanks localUserID and
        // messagesReference and would make send return early.
        if (notifyRemote && current.isConnected) {
            send(
                CrossPlatformPacket(
                    kind = "sessionEnded",
                    sessionEndedPlayer = current.localAssignedPlayer.crossPlatformValue(),
                    sessionEndedDisplayName = displayName
                )
            )
        }

        // The reference is captured before clearSession nulls the field, so the remote write below
        // still has a target.
        val room = roomReference
        detachObservers()

        // The host deletes the whole room, including messages and presence, and the guest's
        // observer then reports that the host ended the game. A guest only frees the guest slot
        // and resets status to waiting, leaving join requests in place.
        if (current.role == CrossPlatformRole.Hosting) {
            room?.removeValue()
        } else {
            room?.updateChildren(
                mapOf(
                    "guestUID" to null,
                    "guestName" to null,
                    "status" to "waiting",
                    "updatedAt" to ServerValue.TIMESTAMP
                )
            )
        }

        clearSession("Left cross-platform game")
        isLeaving = false
    }

    /**
     * Uses the signed-in Firebase user or signs in anonymously to obtain a user ID.
     */
    private fun authenticatedUserID(onSuccess: (String) -> Unit) {
        val auth = auth ?: return
        // Any existing Firebase user, anonymous or not, is reused. Only when there is none does an
        // anonymous sign-in start, and its failure resets the session with a mapped message.
        auth.currentUser?.uid?.let {
            onSuccess(it)
            return
        }

        auth.signInAnonymously()
            .addOnSuccessListener { result -> onSuccess(result.user?.uid.orEmpty()) }
            .addOnFailureListener { error -> resetAfterFailure(error.friendlyErrorMessage()) }
    }

    /** Creates a room under a fresh code, aborting if an unexpired room already uses it. */
    private fun createRoom(userID: String) {
        val database = database ?: return
        val roomsReference = database.reference.child(RoomPath)
        // One code is drawn per attempt. A collision ends the attempt with a message and is not
        // retried.
        val roomCode = makeRoomCode()

        // Both timestamps come from the device clock, and the transactions compare expiresAt
        // against that clock.
        val room = mapOf(
            "protocolVersion" to CrossPlatformPacket.ProtocolVersion,
            "status" to "waiting",
            "createdAt" to System.currentTimeMillis(),
            "expiresAt" to System.currentTimeMillis() + RoomLifetimeMilliseconds,
            "hostUID" to userID,
            "hostName" to normalizedDisplayName(preferredDisplayName, "Player 1")
        )

        roomsReference.child(roomCode).runTransaction(object : Transaction.Handler {
            override fun doTransaction(currentData: MutableData): Transaction.Result {
                // A missing room reads as expiresAt 0, and it is overwritten just like an expired
                // one. Example: a stored expiresAt of 1,000 checked at clock 2,000 is replaced by
                // the new room, while one at 3,000 aborts.
                val expiresAt = currentData.child("expiresAt").getValue(Long::class.java) ?: 0L
                val currentRoomExists = expiresAt > System.currentTimeMillis()
                if (currentRoomExists) {
                    return Transaction.abort()
                }
                currentData.value = room
                return Transaction.success(currentData)
            }

            override fun onComplete(
                error: DatabaseError?,
                committed: Boolean,
                currentData: DataSnapshot?
            ) {
                if (error != null) {
                    resetAfterFailure(error.toException().friendlyErrorMessage())
                    return
                }
                if (!committed) {
                    resetAfterFailure("That room code was already in use. Please try again.")
                    return
                }

                // The references are set only after commit. Observers start after the state holds
                // the code and Player.ONE, so handleHostedRoom's status text can use
                // activeRoomCode.
                roomReference = roomsReference.child(roomCode)
                messagesReference = roomReference!!.child("messages")
                update {
                    it.copy(
                        statusMessage = "Room $roomCode is ready. Share this code with Player 2.",
                        activeRoomCode = roomCode,
                        localAssignedPlayer = Player.ONE
                    )
                }
                observeRoom()
                observeMessages()
                observeConnectionPresence()
            }
        })
    }

    /** Records a join request in an open room and waits for the host's approval. */
    private fun requestRoomJoin(roomCode: String, userID: String) {
        val database = database ?: return
        val roomsReference = database.reference.child(RoomPath)

        // Computed once outside the transaction, so every server retry writes the same name.
        val normalizedDisplayName = normalizedDisplayName(preferredDisplayName, "Player 2")

        val roomReference = roomsReference.child(roomCode)
        roomReference.runTransaction(object : Transaction.Handler {
            override fun doTransaction(currentData: MutableData): Transaction.Result {
                // A room this device has never loaded first reads as empty; committing that lets the
                // server run the transaction again on the stored room.
                if (currentData.value == null) return Transaction.success(currentData)
                val protocolVersion = (currentData.child("protocolVersion").value as? Number)?.toInt() ?: 0
                val expiresAt = (currentData.child("expiresAt").value as? Number)?.toLong() ?: 0L
                val hostUID = currentData.child("hostUID").getValue(String::class.java)
                val status = currentData.child("status").getValue(String::class.java) ?: "waiting"
                val guestUID = currentData.child("guestUID").getValue(String::class.java)
                // Example: status requested with guestUID null passes, so several guests can
                // queue. The user already in guestUID passes again. A hostUID equal to this user
                // fails, so the host cannot request to join its own room.
                val isJoinable = protocolVersion == CrossPlatformPacket.ProtocolVersion &&
                    expiresAt > System.currentTimeMillis() &&
                    hostUID != userID &&
                    status != "active" &&
                    (guestUID == null || guestUID == userID)

                if (!isJoinable) {
                    return Transaction.abort()
                }

                currentData.child("joinRequests").child(userID).child("guestName").value = normalizedDisplayName
                currentData.child("joinRequests").child(userID).child("requestedAt").value = System.currentTimeMillis()
                // Marks the room as having a pending request. handleHostedRoom, however, decides
                // from the joinRequests children rather than from this status.
                currentData.child("status").value = "requested"
                // Packets of an earlier guest's session are dropped, so this guest receives none.
                currentData.child("messages").value = null
                currentData.child("updatedAt").value = System.currentTimeMillis()
                return Transaction.success(currentData)
            }

            override fun onComplete(
                error: DatabaseError?,
                committed: Boolean,
                snapshot: DataSnapshot?
            ) {
                // The committed snapshot is required because the host's name is read from it; an
                // empty one means there was no room.
                if (error != null || !committed || snapshot?.exists() != true) {
                    resetAfterFailure("That room is unavailable, full, expired, or uses a newer version of PIG.")
                    return
                }

                // Qualified so it sets the field, because the local val of the same name shadows
                // it.
                this@AndroidCrossPlatformMultiplayerController.roomReference = roomReference
                messagesReference = roomReference.child("messages")
                update {
                    it.copy(
                        statusMessage = "Join request sent. Waiting for Player 1 approval.",
                        activeRoomCode = roomCode,
                        localAssignedPlayer = Player.TWO,
                        peerName = snapshot.child("hostName").getValue(String::class.java)
                    )
                }
                observeRoom()
                observeMessages()
                observeConnectionPresence()
            }
        })
    }

    /** Applies room state changes and ends the session when the room disappears. */
    private fun observeRoom() {
        val roomReference = roomReference ?: return
        val listener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // A missing room means it was deleted: by the host leaving, by the guest's own
                // leave, or by another writer.
                if (!snapshot.exists()) {
                    if (!isLeaving) {
                        // The guest reads a missing room as the host ending the game. The other
                        // roles get a generic ending message.
                        val message = when (state.value.role) {
                            CrossPlatformRole.Joining -> "The host ended the remote game."
                            CrossPlatformRole.Hosting -> "The remote room ended."
                            CrossPlatformRole.Idle -> "The remote room ended."
                        }
                        clearSession(message)
                        onSessionEnded?.invoke(message)
                    }
                    return
                }

                // The version is checked on every snapshot, not only on join, so a room rewritten
                // with another version ends the session.
                val protocolVersion = (snapshot.child("protocolVersion").value as? Number)?.toInt() ?: 0
                if (protocolVersion != CrossPlatformPacket.ProtocolVersion) {
                    val message = "This room uses an incompatible version of PIG."
                    clearSession(message)
                    onSessionEnded?.invoke(message)
                    return
                }

                val status = snapshot.child("status").getValue(String::class.java) ?: "waiting"
                // The branch is chosen from the local role, not from anything stored in the room.
                when (state.value.role) {
                    CrossPlatformRole.Hosting -> handleHostedRoom(snapshot, status)
                    CrossPlatformRole.Joining -> handleJoinedRoom(snapshot, status)
                    CrossPlatformRole.Idle -> Unit
                }
            }

            override fun onCancelled(error: DatabaseError) {
                // For example, a read denied by database rules lands here and clears the session
                // with the mapped message.
                resetAfterFailure(error.toException().friendlyErrorMessage())
            }
        }
        roomReference.addValueEventListener(listener)
        roomListener = listener
    }

    /** Tracks waiting join requests and the guest who has entered the host's private room. */
    private fun handleHostedRoom(snapshot: DataSnapshot, status: String) {
        val guestUID = snapshot.child("guestUID").getValue(String::class.java).orEmpty()
        val guestName = snapshot.child("guestName").getValue(String::class.java)
        val pendingRequests = snapshot.pendingJoinRequests()

        when {
            // The active branch is checked first, so the connected state wins whenever a guest
            // holds the slot. Example: status active with guestUID set reports connected even if
            // joinRequests still has entries.
            status == "active" && guestUID.isNotEmpty() -> {
                pendingJoinRequestUserID = ""
                pendingJoinRequestUserIDs = emptySet()
                update {
                    it.copy(
                        statusMessage = "Connected to ${guestName ?: "Player 2"} in room ${it.activeRoomCode}.",
                        isConnected = true,
                        peerName = guestName,
                        pendingJoinRequests = emptyList(),
                        pendingJoinRequestDisplayName = null
                    )
                }
                // Each new guest connection fires onPeerConnected once. Activation, however,
                // happens once per session, so a second guest accepted in the same hosting session
                // gets no new onSessionActivated call.
                if (!didReportPeerConnection) {
                    didReportPeerConnection = true
                    // The host passes true, so its local game snapshot is the one used.
                    activateSessionIfNeeded(Player.ONE, usesLocalSnapshot = true)
                    onPeerConnected?.invoke()
                }
            }
            pendingRequests.isNotEmpty() -> {
                // Example: requests stamped 900 and 1000 keep the 900 request as the default for
                // accept and decline, and the text reads "2 players are waiting. Choose Player 2."
                pendingJoinRequestUserID = pendingRequests.first().id
                pendingJoinRequestUserIDs = pendingRequests.map { it.id }.toSet()
                didReportPeerConnection = false
                update {
                    it.copy(
                        statusMessage = if (pendingRequests.size == 1) {
                            "${pendingRequests.first().displayName} wants to join room ${it.activeRoomCode}."
                        } else {
                            "${pendingRequests.size} players are waiting. Choose Player 2."
                        },
                        isConnected = false,
                        peerName = null,
                        pendingJoinRequests = pendingRequests,
                        pendingJoinRequestDisplayName = pendingRequests.first().displayName
                    )
                }
            }
            else -> {
                // Reached when no guest is active and no requests remain, which includes after
                // declines and after a guest leaves.
                pendingJoinRequestUserID = ""
                pendingJoinRequestUserIDs = emptySet()
                didReportPeerConnection = false
                update {
                    it.copy(
                        statusMessage = "Room ${it.activeRoomCode} is ready. Waiting for Player 2.",
                        isConnected = false,
                        pendingJoinRequests = emptyList(),
                        pendingJoinRequestDisplayName = null
                    )
                }
            }
        }
    }

    /** Detects when the host accepts this guest or resets the room without it. */
    private fun handleJoinedRoom(snapshot: DataSnapshot, status: String) {
        val guestUID = snapshot.child("guestUID").getValue(String::class.java).orEmpty()
        val hostName = snapshot.child("hostName").getValue(String::class.java)
        // Only this device's own request entry decides whether it is still waiting.
        val requestSnapshot = snapshot.child("joinRequests").child(localUserID)

        when {
            status == "active" -> {
                // An active room holding another guest means the host accepted someone else.
                if (guestUID != localUserID) {
                    resetAfterFailure("Player 1 chose another Player 2.")
                    return
                }
                update {
                    it.copy(
                        statusMessage = "Connected to room ${it.activeRoomCode} as Player 2.",
                        isConnected = true,
                        peerName = hostName
                    )
                }
                // On the first active snapshot, the guest activates without its local snapshot and
                // asks the host for one by packet.
                if (!didReportPeerConnection) {
                    didReportPeerConnection = true
                    activateSessionIfNeeded(Player.TWO, usesLocalSnapshot = false)
                    send(CrossPlatformPacket(kind = "requestSnapshot"))
                }
            }
            // The request is still pending, and a later snapshot may move to active or remove it.
            requestSnapshot.exists() -> {
                didReportPeerConnection = false
                update {
                    it.copy(
                        statusMessage = "Join request sent to ${hostName ?: "Player 1"}. Waiting for approval.",
                        isConnected = false,
                        peerName = hostName
                    )
                }
            }
            else -> resetAfterFailure("Player 1 declined the join request.")
        }
    }

    /** Observes the last 250 room messages and delivers packets sent by the other device. */
    private fun observeMessages() {
        val messagesReference = messagesReference ?: return
        val listener = object : ChildEventListener {
            override fun onChildAdded(snapshot: DataSnapshot, previousChildName: String?) {
                val messageID = snapshot.key ?: return
                // add returns false for a key already seen, so a replayed child is skipped.
                if (!observedMessageIDs.add(messageID)) {
                    return
                }
                // The listener also sees this device's own writes, which are skipped by matching
                // the sender ID.
                if (snapshot.child("senderUID").getValue(String::class.java) == localUserID) {
                    return
                }

                // An entry without a numeric version or a payload string is ignored before any
                // decoding.
                val protocolVersion = (snapshot.child("protocolVersion").value as? Number)?.toInt() ?: return
                val payload = snapshot.child("payload").getValue(String::class.java) ?: return
                if (protocolVersion != CrossPlatformPacket.ProtocolVersion) {
                    return
                }

                // Bad Base64 or bad JSON yields null, and the message is dropped without any
                // status change.
                val packet = runCatching {
                    val decoded = Base64.decode(payload, Base64.DEFAULT).decodeToString()
                    json.decodeFromString<CrossPlatformPacket>(decoded)
                }.getOrNull()
                if (packet != null && packet.protocolVersion == CrossPlatformPacket.ProtocolVersion) {
                    onPacketReceived?.invoke(packet)
                }
            }

            // Only newly added messages matter. Changes, removals, moves and cancellation are
            // ignored.
            override fun onChildChanged(snapshot: DataSnapshot, previousChildName: String?) = Unit
            override fun onChildRemoved(snapshot: DataSnapshot) = Unit
            override fun onChildMoved(snapshot: DataSnapshot, previousChildName: String?) = Unit
            override fun onCancelled(error: DatabaseError) = Unit
        }
        // On attach, up to the 250 most recent existing messages are replayed as added children,
        // and older ones are never delivered.
        messagesReference.limitToLast(250).addChildEventListener(listener)
        messageListener = listener
    }

    /** Publishes this device's presence in the room and removes it on disconnect. */
    private fun observeConnectionPresence() {
        val roomReference = roomReference ?: return
        val connectedReference = database?.getReference(".info/connected") ?: return
        val listener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // The connected flag turns true on each connect and reconnect, so presence is
                // written again every time.
                if (snapshot.getValue(Boolean::class.java) != true || localUserID.isEmpty()) {
                    return
                }
                val presenceReference = roomReference.child("presence").child(localUserID)
                // The disconnect removal is registered before the write, so the server deletes the
                // entry if this connection drops.
                presenceReference.onDisconnect().removeValue()
                presenceReference.setValue(
                    mapOf(
                        "online" to true,
                        "lastSeenAt" to ServerValue.TIMESTAMP
                    )
                )
            }

            override fun onCancelled(error: DatabaseError) = Unit
        }
        connectedReference.addValueEventListener(listener)
        connectionListener = listener
    }

    /**
     * Leaves any current session and resets transient session state before beginning a new room attempt.
     */
    private fun prepareForConnection(role: CrossPlatformRole, displayName: String): Boolean {
        // When unavailable, the status shows availabilityMessage and no leave or reset happens.
        if (!state.value.isAvailable) {
            update { it.copy(statusMessage = it.availabilityMessage) }
            return false
        }

        if (state.value.role != CrossPlatformRole.Idle) {
            // Any current session is left first, and that leave replaces the state through
            // clearSession before the new role is set below.
            leave(notifyRemote = true)
        }

        preferredDisplayName = normalizedDisplayName(displayName, "Android Player")
        didActivateCurrentSession = false
        didReportPeerConnection = false
        // Message IDs from the previous room are forgotten, so packets in the new room are not
        // skipped.
        observedMessageIDs.clear()

        val statusMessage = if (role == CrossPlatformRole.Hosting) {
            "Creating a private room..."
        } else {
            "Joining private room..."
        }
        update {
            it.copy(
                role = role,
                statusMessage = statusMessage,
                isConnected = false,
                activeRoomCode = "",
                peerName = null,
                pendingJoinRequests = emptyList(),
                pendingJoinRequestDisplayName = null
            )
        }
        return true
    }

    /** Starts a new game exactly once for the current session. */
    private fun activateSessionIfNeeded(localPlayer: Player, usesLocalSnapshot: Boolean) {
        // Later calls in the same session return without invoking the callback.
        if (didActivateCurrentSession) {
            return
        }
        didActivateCurrentSession = true
        onSessionActivated?.invoke(localPlayer, usesLocalSnapshot)
    }

    /**
     * Listeners are removed from the references still stored in the fields, so this must run
     * before clearSession nulls them.
     */
    private fun detachObservers() {
        roomListener?.let { valueEventListener ->
            roomReference?.removeEventListener(valueEventListener)
        }
        messageListener?.let { childEventListener ->
            messagesReference?.removeEventListener(childEventListener)
        }
        connectionListener?.let { valueEventListener ->
            database?.getReference(".info/connected")?.removeEventListener(valueEventListener)
        }
        roomListener = null
        messageListener = null
        connectionListener = null
    }

    /**
     * Detaching comes first because clearSession nulls the references used to remove listeners.
     */
    private fun resetAfterFailure(message: String) {
        detachObservers()
        clearSession(message)
    }

    /**
     * Resets every per-session field and leaves listener removal to callers. The new state keeps
     * only availability and the message, with all other fields at their defaults.
     */
    private fun clearSession(message: String) {
        roomReference = null
        messagesReference = null
        localUserID = ""
        pendingJoinRequestUserID = ""
        pendingJoinRequestUserIDs = emptySet()
        observedMessageIDs.clear()
        didActivateCurrentSession = false
        didReportPeerConnection = false
        mutableState.value = CrossPlatformSessionState(
            isAvailable = state.value.isAvailable,
            availabilityMessage = state.value.availabilityMessage,
            statusMessage = message
        )
    }

    /**
     * Reads the current value and stores the transformed copy, so the fields a caller does not
     * touch in copy keep their values.
     */
    private fun update(transform: (CrossPlatformSessionState) -> CrossPlatformSessionState) {
        mutableState.value = transform(mutableState.value)
    }

    /** Trims a display name, falls back when it is empty, and limits it to 40 characters. */
    private fun normalizedDisplayName(rawDisplayName: String, fallback: String): String =
        rawDisplayName.trim().ifEmpty { fallback }.take(40)

    /**
     * The checks run in order, so a message containing both words gets the anonymous sign-in text.
     */
    private fun Throwable.friendlyErrorMessage(): String {
        return when {
            message?.contains("anonymous", ignoreCase = true) == true ->
                "Anonymous Firebase sign-in is not enabled for this project."

            message?.contains("permission", ignoreCase = true) == true ->
                "Firebase room access was denied. Publish the PIG database rules and try again."

            else -> localizedMessage ?: "Cross-platform play could not connect."
        }
    }

    /** Creates an eight-character room identifier from the shared room alphabet. */
    private fun makeRoomCode(): String = buildString(RoomCodeLength) {
        // The alphabet has 32 characters, so eight uniform picks give 32^8, about 1.1 trillion,
        // possible codes.
        repeat(RoomCodeLength) {
            append(RoomAlphabet[Random.nextInt(RoomAlphabet.length)])
        }
    }

    /**
     * Builds one entry per joinRequests child with a trimmed name capped at 40 characters, or
     * Player 2 when blank. Entries are sorted by requestedAt ascending; one without a numeric time
     * sorts last, and ties go by lowercase name. Example: B at 900 comes before A at 1000.
     */
    private fun DataSnapshot.pendingJoinRequests(): List<CrossPlatformPendingJoinRequest> =
        child("joinRequests").children
            .mapNotNull { snapshot ->
                val userID = snapshot.key ?: return@mapNotNull null
                val display = snapshot.child("guestName").getValue(String::class.java)
                    ?.trim()
                    ?.takeIf(String::isNotEmpty)
                    ?: "Player 2"
                CrossPlatformPendingJoinRequest(
                    id = userID,
                    displayName = display.take(40)
                )
            }
            .sortedWith(
                compareBy<CrossPlatformPendingJoinRequest> { request ->
                    (child("joinRequests").child(request.id).child("requestedAt").value as? Number)?.toLong()
                        ?: Long.MAX_VALUE
                }.thenBy { request -> request.displayName.lowercase() }
            )

    private fun asStringMap(value: Any?): Map<String, String>? {
        val map = value as? Map<*, *> ?: return null
        return buildMap {
            map.forEach { (k, v) ->
                put(k.toString(), v.toString())
            }
        }
    }

    private companion object {
        /**
         * Each room lives at this node under its code, with the messages, joinRequests and
         * presence children that this class writes.
         */
        const val RoomPath = "crossPlatformRooms"

        // Six hours.
        const val RoomLifetimeMilliseconds = 21_600_000L
        /**
         * Shared by join's length check and makeRoomCode.
         */
        const val RoomCodeLength = 8
        /**
         * Contains no I, O, 0 or 1.
         */
        const val RoomAlphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
    }
}
