// Stand-in for CameraX's Preview use case, for running under Robolectric: it shows nothing and
// records the surface provider it was given.
package androidx.camera.core

class Preview private constructor() : UseCase() {
    var surfaceProvider: SurfaceProvider? = null
        private set

    fun setSurfaceProvider(provider: SurfaceProvider?) {
        surfaceProvider = provider
    }

    interface SurfaceProvider

    class Builder {
        fun build() = Preview()
    }
}
