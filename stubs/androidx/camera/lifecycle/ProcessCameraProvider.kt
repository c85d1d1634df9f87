// Stand-in for CameraX's ProcessCameraProvider, for running under Robolectric: no camera is
// opened; it records what was bound and to which lifecycle owner.
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCase
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture

class ProcessCameraProvider private constructor() {
    var lifecycleOwner: LifecycleOwner? = null
        private set
    val boundUseCases = mutableListOf<UseCase>()

    fun bindToLifecycle(lifecycleOwner: LifecycleOwner, cameraSelector: CameraSelector, vararg useCases: UseCase) {
        this.lifecycleOwner = lifecycleOwner
        boundUseCases += useCases
    }

    fun unbindAll() {
        lifecycleOwner = null
        boundUseCases.clear()
    }

    companion object {
        private val instance = ProcessCameraProvider()

        /** The provider is ready at once: the future is already done. */
        @JvmStatic
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> = Futures.immediateFuture(instance)
    }
}
