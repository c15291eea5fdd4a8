/*
 * Stand-in for Fotoapparat's CameraException (io.fotoapparat:fotoapparat, not served by the
 * registry; the camera is a device).
 */
package io.fotoapparat.exception.camera

class CameraException(message: String, cause: Throwable? = null) : RuntimeException(message, cause)
