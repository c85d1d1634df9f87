/*
 * Compose effect cleanup that unbinds every use case from the process camera provider when the
 * effect leaves composition.
 */
package com.galderix.pig

import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import com.google.common.util.concurrent.ListenableFuture

internal class CameraProviderDisposable(
    private val cameraProviderFuture: ListenableFuture<ProcessCameraProvider>,
    private val scope: DisposableEffectScope
) : DisposableEffectResult {
    override fun dispose() {
        // Only a finished future is read, so get() cannot block disposal; runCatching swallows any
        // failure from get or unbindAll.
        if (cameraProviderFuture.isDone) {
            runCatching { cameraProviderFuture.get().unbindAll() }
        }
    }
}
