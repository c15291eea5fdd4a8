/*
 * Stand-in for CameraX's ImageProxy (androidx.camera:camera-core, not served by the registry; the
 * camera is a device): a captured JPEG frame.
 */
package androidx.camera.core

import android.media.Image

interface ImageProxy : AutoCloseable {
    val width: Int
    val height: Int

    /** The frame as a JPEG image: one plane holding the encoded bytes. */
    val image: Image?

    val imageInfo: ImageInfo
}
