/*
 * Stand-in for CameraX's Preview (androidx.camera:camera-core, not served by the registry; the
 * camera is a device): it only remembers where the preview would be drawn.
 */
package androidx.camera.core

class Preview private constructor() : UseCase() {

    fun interface SurfaceProvider {
        fun onSurfaceRequested(lensFacing: Int)
    }

    var surfaceProvider: SurfaceProvider? = null
        private set

    fun setSurfaceProvider(provider: SurfaceProvider?) {
        surfaceProvider = provider
        boundCamera?.let { provider?.onSurfaceRequested(it.lensFacing) }
    }

    class Builder {
        fun build(): Preview = Preview()
    }
}
