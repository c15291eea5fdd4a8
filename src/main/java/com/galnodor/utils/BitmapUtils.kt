package com.galnodor.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.Image
import io.fotoapparat.result.BitmapPhoto
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL

class BitmapUtils {

    /**
     * Convert Bitmap to ByteArray
     */
    fun convertBitmapInByteArray(bitmap: Bitmap, quality: Int): ByteArray? {
        // Any failure, including a quality outside 0..100, yields null instead of throwing.
        return try {
            val stream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)
            val byteArray = stream.toByteArray()
            stream.close()
            byteArray
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Convert Image to Bitmap
     */
    fun convertProxyImageInBitMap(image: Image): Bitmap? {
        // Only the first plane is read, so this works only when that plane holds complete encoded
        // data such as JPEG. Otherwise decodeByteArray returns null.
        val buffer = image.planes[0].buffer
        val bytes = ByteArray(buffer.remaining())
        // get() moves the buffer position to its limit, so a second read of the same image finds
        // zero bytes.
        buffer.get(bytes)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    /**
     * Download a Bitmap from the provided URL
     */
    fun getBitMapFromUrl(imageUrl: String?): Bitmap? {
        var bitmap: Bitmap? = null
        var connection: HttpURLConnection? = null

        try {
            connection = URL(imageUrl).openConnection() as HttpURLConnection
            connection.doInput = true
            connection.connect()
            val input = connection.inputStream
            // Undecodable data and connection errors both end with a null bitmap.
            bitmap = input.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            connection?.disconnect()
        }

        return bitmap
    }

    /**
     * Rotate the provided Bitmap with the provided rotation
     */
    fun rotateBitmap(source: Bitmap, degrees: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degrees)
        // For 90 or 270 degrees the width and height swap, so a 400x300 source becomes 300x400.
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
    }

    /**
     * Rotate the provided BitmapPhoto back by its own rotation degrees
     */
    fun rotateBitmapPhoto(photo: BitmapPhoto): BitmapPhoto? {

        // Failures are printed and return null.
        return try {
            // create new matrix object
            val matrix = Matrix()
            // pass rotation value inside the matrix object
            matrix.postRotate(-photo.rotationDegrees.toFloat())
            // create a new bitmap from the original using the matrix to transform the result
            // pass "0" because the rotation is already applied to the bitmap
            val rotatedBitmap = Bitmap.createBitmap(photo.bitmap, 0, 0, photo.bitmap.width, photo.bitmap.height, matrix, true)
            // create new bitmap photo
            BitmapPhoto(rotatedBitmap, 0)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            null
        }
    }
}
