// In-memory stand-in of the Firebase Realtime Database for running under Robolectric. One tree of
// immutable sorted maps per process, so a host and a guest controller in one JVM reach each other.
// Writes apply at once; listener and completion callbacks are posted to the main Looper, carrying
// the data as it was at the write. .info/connected is always true and onDisconnect never runs.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import java.util.TreeMap

/**
 * Keeps one value tree in root and a list of listener registrations for the whole process. Each
 * write installs a new root, then compares the old and new trees at each registered path to choose
 * which callbacks to post. A newly added listener is compared against a null root to get its first
 * events.
 */
private var root: Any? = normalized(mapOf(".info" to mapOf("connected" to true)))
private val registrations = mutableListOf<Registration>()
private var nextPushNumber = 0L

private class Registration(val path: List<String>, val limit: Int?, val listener: Any)

private fun post(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post(block)
}

private fun split(path: String): List<String> = path.split('/').filter(String::isNotEmpty)

private fun valueAt(node: Any?, path: List<String>): Any? = path.fold(node) { value, key -> (value as? Map<*, *>)?.get(key) }

// Copies the maps along the path, so older roots and snapshots never change; empty maps become null.
private fun withValue(node: Any?, path: List<String>, value: Any?): Any? {
    if (path.isEmpty()) return value
    val map = TreeMap<String, Any?>((node as? Map<String, Any?>).orEmpty())
    val child = withValue(map[path[0]], path.drop(1), value)
    if (child == null) map.remove(path[0]) else map[path[0]] = child
    return map.takeIf { it.isNotEmpty() }
}

private fun normalized(value: Any?): Any? = when {
    // ServerValue.TIMESTAMP becomes the local clock at write time, unlike the real database, which
    // fills in server time.
    value == ServerValue.TIMESTAMP -> System.currentTimeMillis()
    value is Map<*, *> -> value.entries.fold(null as Any?) { map, (key, child) ->
        withValue(map, listOf(key.toString()), normalized(child))
    }
    else -> value
}

@Suppress("UNCHECKED_CAST")
private fun <T> converted(value: Any?, type: Class<T>): T? = when (type) {
    // Any other requested type comes back only if the value already is an instance of it, and
    // otherwise null, whereas the real SDK maps stored data onto plain classes.
    Long::class.java, Long::class.javaObjectType -> (value as? Number)?.toLong()
    Boolean::class.java, Boolean::class.javaObjectType -> value as? Boolean
    else -> value?.takeIf(type::isInstance)
} as T?

private fun childrenOf(node: Any?, limit: Int?): Map<String, Any?> =
    (node as? Map<String, Any?>).orEmpty().entries.toList()
        .let { if (limit == null) it else it.takeLast(limit) }
        .associate { it.key to it.value }

private fun write(changes: Map<List<String>, Any?>) {
    val old = root
    changes.forEach { (path, value) -> root = withValue(root, path, normalized(value)) }
    registrations.toList().forEach { registration -> deliver(registration, old, root) }
}

// Passing a null old root delivers the initial events of a newly added listener.
private fun deliver(registration: Registration, old: Any?, new: Any?) {
    val path = registration.path
    fun whileRegistered(block: () -> Unit) = post { if (registration in registrations) block() }
    when (val listener = registration.listener) {
        is ValueEventListener -> {
            val value = valueAt(new, path)
            if (old == null || valueAt(old, path) != value) {
                whileRegistered { listener.onDataChange(DataSnapshot(path.lastOrNull(), value)) }
            }
        }
        is ChildEventListener -> {
            val before = childrenOf(valueAt(old, path), registration.limit)
            val after = childrenOf(valueAt(new, path), registration.limit)
            after.forEach { (key, value) ->
                when {
                    // previousChildName is always null and onChildMoved is never called here,
                    // unlike the real SDK, which passes the preceding sibling's key.
                    key !in before -> whileRegistered { listener.onChildAdded(DataSnapshot(key, value), null) }
                    before[key] != value -> whileRegistered { listener.onChildChanged(DataSnapshot(key, value), null) }
                }
            }
            (before - after.keys).forEach { (key, value) ->
                whileRegistered { listener.onChildRemoved(DataSnapshot(key, value)) }
            }
        }
    }
}

class FirebaseDatabase private constructor() {
    val reference: DatabaseReference
        get() = DatabaseReference(emptyList())

    fun getReference(path: String): DatabaseReference = DatabaseReference(split(path))

    companion object {
        private val instance = FirebaseDatabase()

        @JvmStatic
        fun getInstance(app: FirebaseApp): FirebaseDatabase = instance
    }
}

open class Query internal constructor(internal val path: List<String>, private val limit: Int?) {
    fun addValueEventListener(listener: ValueEventListener): ValueEventListener = listener.also { add(it) }

    fun addChildEventListener(listener: ChildEventListener): ChildEventListener = listener.also { add(it) }

    fun removeEventListener(listener: ValueEventListener) {
        registrations.removeAll { it.path == path && it.listener === listener }
    }

    fun removeEventListener(listener: ChildEventListener) {
        registrations.removeAll { it.path == path && it.listener === listener }
    }

    private fun add(listener: Any) {
        val registration = Registration(path, limit, listener)
        registrations += registration
        deliver(registration, null, root)
    }
}

class DatabaseReference internal constructor(path: List<String>) : Query(path, null) {
    val key: String?
        get() = path.lastOrNull()

    fun child(pathString: String): DatabaseReference = DatabaseReference(path + split(pathString))

    // Zero-padded counters sort in push order, like real push IDs.
    fun push(): DatabaseReference = child("-" + (nextPushNumber++).toString().padStart(19, '0'))

    fun limitToLast(limit: Int): Query = Query(path, limit)

    fun onDisconnect(): OnDisconnect = OnDisconnect()

    fun setValue(value: Any?): Task<Void?> = updateChildren(mapOf("" to value))

    fun removeValue(): Task<Void?> = setValue(null)

    fun updateChildren(update: Map<String, Any?>): Task<Void?> {
        write(update.mapKeys { (childPath, _) -> path + split(childPath) })
        return Task(null)
    }

    // Runs the handler once on the current data and writes its result unless it aborts.
    fun runTransaction(handler: Transaction.Handler) {
        val data = MutableData(arrayOf(valueAt(root, path)), emptyList())
        val committed = handler.doTransaction(data).committed
        if (committed) write(mapOf(path to data.value))
        val snapshot = DataSnapshot(key, valueAt(root, path))
        post { handler.onComplete(null, committed, snapshot) }
    }
}

class OnDisconnect internal constructor() {
    fun removeValue(): Task<Void?> = Task(null)
}

class DataSnapshot internal constructor(val key: String?, val value: Any?) {
    val children: Iterable<DataSnapshot>
        get() = childrenOf(value, null).map { (key, value) -> DataSnapshot(key, value) }

    fun child(path: String): DataSnapshot = DataSnapshot(split(path).lastOrNull(), valueAt(value, split(path)))

    fun exists(): Boolean = value != null

    fun <T> getValue(valueType: Class<T>): T? = converted(value, valueType)
}

class MutableData internal constructor(private val holder: Array<Any?>, private val path: List<String>) {
    var value: Any?
        get() = valueAt(holder[0], path)
        set(value) {
            holder[0] = withValue(holder[0], path, normalized(value))
        }

    fun child(pathString: String): MutableData = MutableData(holder, path + split(pathString))

    fun <T> getValue(valueType: Class<T>): T? = converted(value, valueType)
}

object Transaction {
    interface Handler {
        fun doTransaction(currentData: MutableData): Result
        fun onComplete(error: DatabaseError?, committed: Boolean, currentData: DataSnapshot?)
    }

    class Result internal constructor(internal val committed: Boolean)

    @JvmStatic
    fun success(data: MutableData): Result = Result(true)

    @JvmStatic
    fun abort(): Result = Result(false)
}

object ServerValue {
    @JvmField
    val TIMESTAMP: Map<String, String> = mapOf(".sv" to "timestamp")
}

class DatabaseError internal constructor(val message: String) {
    fun toException(): Exception = Exception(message)
}

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)
    fun onCancelled(error: DatabaseError)
}

interface ChildEventListener {
    fun onChildAdded(snapshot: DataSnapshot, previousChildName: String?)
    fun onChildChanged(snapshot: DataSnapshot, previousChildName: String?)
    fun onChildRemoved(snapshot: DataSnapshot)
    fun onChildMoved(snapshot: DataSnapshot, previousChildName: String?)
    fun onCancelled(error: DatabaseError)
}
