/*
 * Stand-in for CameraX's UseCase (androidx.camera:camera-core, not served by the registry; the
 * camera is a device): a use case knows the lens it is bound to, or none.
 */
package androidx.camera.core

abstract class UseCase {
    internal var boundCamera: CameraSelector? = null
}
