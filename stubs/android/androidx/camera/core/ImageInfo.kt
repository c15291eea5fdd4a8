/*
 * Stand-in for CameraX's ImageInfo (androidx.camera:camera-core, not served by the registry; the
 * camera is a device): what is known of a captured frame.
 */
package androidx.camera.core

interface ImageInfo {
    /** Degrees to turn the frame clockwise so that it stands upright. */
    val rotationDegrees: Int
}
