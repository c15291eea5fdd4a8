/*
 * Stand-in for Fotoapparat's preview Frame (io.fotoapparat:fotoapparat, not served by the
 * registry; the camera is a device): one preview image, its luminance plane first, as a frame
 * processor receives it.
 */
package io.fotoapparat.preview

import io.fotoapparat.parameter.Resolution

class Frame(val size: Resolution, val image: ByteArray, val rotation: Int)
