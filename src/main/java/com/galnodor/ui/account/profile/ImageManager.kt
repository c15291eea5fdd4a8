package com.galnodor.ui.account.profile

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.net.Uri
import com.galnodor.utils.runOnMainThread
import com.parse.ParseFile
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import kotlin.concurrent.thread
import kotlin.math.max
import kotlin.math.min

/**
 * Reads, shrinks and downloads profile pictures, and holds the last uploaded one (parseFile).
 */
class ImageManager private constructor(private val context: Context) {

    var parseFile: ParseFile? = null

    fun read(uri: Uri): ByteArray =
        context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
            ?: throw IllegalArgumentException("no picture at $uri")

    /**
     * A JPEG copy of the picture, no larger than MAX_SIDE on either side, in the cache directory;
     * null when the picture cannot be read.
     */
    fun compress(uri: Uri): Uri? = try {
        val bytes = read(uri)
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: throw IllegalArgumentException("not a picture")
        val scale = min(1f, MAX_SIDE.toFloat() / max(bitmap.width, bitmap.height))
        val scaled = Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt().coerceAtLeast(1), (bitmap.height * scale).toInt().coerceAtLeast(1), true)
        val file = File(context.cacheDir, "profile_${System.currentTimeMillis()}.jpg")
        FileOutputStream(file).use { scaled.compress(Bitmap.CompressFormat.JPEG, QUALITY, it) }
        Uri.fromFile(file)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    /**
     * Downloads the picture at url into path, decoded with the options the decoding callback sets
     * and, in ROUNDED_MODE, cut to a circle; then hands the file to onLoaded on the main thread.
     * With compress the file is a JPEG, else a PNG.
     */
    fun load(
        url: String,
        path: String,
        compress: Boolean,
        mode: Int,
        decodingOptions: (BitmapFactory.Options) -> Unit,
        onLoaded: (File) -> Unit
    ) {
        thread {
            try {
                val bytes = URL(url).openStream().use { it.readBytes() }
                val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
                decodingOptions(options)
                var bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options) ?: return@thread
                if (mode == ROUNDED_MODE) bitmap = rounded(bitmap)
                val file = File(path)
                FileOutputStream(file).use {
                    if (compress) bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, it)
                    else bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                }
                runOnMainThread { onLoaded(file) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun rounded(source: Bitmap): Bitmap {
        val side = min(source.width, source.height)
        val output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(source, (side - source.width) / 2f, (side - source.height) / 2f, paint)
        return output
    }

    companion object {
        const val ROUNDED_MODE = 1
        private const val MAX_SIDE = 1024
        private const val QUALITY = 80

        @Volatile
        private var instance: ImageManager? = null

        fun getInstance(context: Context): ImageManager =
            instance ?: synchronized(this) {
                instance ?: ImageManager(context.applicationContext).also { instance = it }
            }
    }
}
