/*
 * Stand-in for Fotoapparat's BitmapPhoto (io.fotoapparat:fotoapparat, not served by the
 * registry): a taken picture and how far it must be turned to stand upright.
 */
package io.fotoapparat.result

import android.graphics.Bitmap

class BitmapPhoto(@JvmField val bitmap: Bitmap, @JvmField val rotationDegrees: Int)
