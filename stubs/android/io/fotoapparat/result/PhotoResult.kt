/*
 * Stand-in for Fotoapparat's PhotoResult (io.fotoapparat:fotoapparat, not served by the
 * registry): a taken picture, as JPEG bytes with the rotation that makes it stand upright.
 */
package io.fotoapparat.result

import android.graphics.BitmapFactory

class PhotoResult internal constructor(private val jpeg: () -> ByteArray, private val rotationDegrees: Int) {

    fun toBitmap(): PendingResult<BitmapPhoto> = PendingResult {
        val bytes = jpeg()
        BitmapPhoto(BitmapFactory.decodeByteArray(bytes, 0, bytes.size), rotationDegrees)
    }
}
