// In-memory stand-in of Firebase Auth for running under Robolectric. Each getInstance call gives its
// own signed-out auth, so two controllers in one JVM sign in as two different anonymous users.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp

class FirebaseUser(val uid: String)

class AuthResult(val user: FirebaseUser?)

class FirebaseAuth private constructor() {
    var currentUser: FirebaseUser? = null
        private set

    fun signInAnonymously(): Task<AuthResult> {
        val user = FirebaseUser("anonymous-user-${nextUserNumber++}")
        currentUser = user
        return Task(AuthResult(user))
    }

    companion object {
        private var nextUserNumber = 1

        @JvmStatic
        fun getInstance(app: FirebaseApp): FirebaseAuth = FirebaseAuth()
    }
}
