// In-memory stand-in of the Play services Task used by Firebase, for running under Robolectric.
// Every task has already succeeded; listeners are posted to the main Looper like the real ones.
package com.google.android.gms.tasks

import android.os.Handler
import android.os.Looper

class Task<T>(private val result: T) {
    fun addOnSuccessListener(listener: (T) -> Unit): Task<T> = apply {
        Handler(Looper.getMainLooper()).post { listener(result) }
    }

    fun addOnFailureListener(listener: (Exception) -> Unit): Task<T> = this
}
