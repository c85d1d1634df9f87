// In-memory stand-in of Firebase for running under Robolectric: the real SDK is not in any registry.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor() {
    companion object {
        private val app = FirebaseApp()

        /** Always configured here, so the cross-platform feature reports itself available. */
        @JvmStatic
        fun initializeApp(context: Context): FirebaseApp? = app
    }
}
