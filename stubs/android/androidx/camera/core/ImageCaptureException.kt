/*
 * Stand-in for CameraX's ImageCaptureException (androidx.camera:camera-core, not served by the
 * registry; the camera is a device).
 */
package androidx.camera.core

class ImageCaptureException(val imageCaptureError: Int, message: String, cause: Throwable?) : Exception(message, cause) {
    companion object {
        const val ERROR_CAMERA_CLOSED = 3
        const val ERROR_CAPTURE_FAILED = 2
    }
}
