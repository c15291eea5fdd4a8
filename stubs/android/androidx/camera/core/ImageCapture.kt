/*
 * Stand-in for CameraX's ImageCapture (androidx.camera:camera-core, not served by the registry;
 * the camera is a device). With no camera, a capture hands back a generated frame: a JPEG of
 * FRAME_WIDTH x FRAME_HEIGHT, a vertical gradient whose hue tells the front lens from the back one,
 * with the capture time written on it.
 */
package androidx.camera.core

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.media.Image
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executor

class ImageCapture private constructor() : UseCase() {

    abstract class OnImageCapturedCallback {
        open fun onCaptureSuccess(image: ImageProxy) {}

        open fun onError(exception: ImageCaptureException) {}
    }

    /** Captures a frame from the bound lens and hands it to callback on executor. */
    fun takePicture(executor: Executor, callback: OnImageCapturedCallback) {
        val lens = boundCamera
        executor.execute {
            if (lens == null) {
                callback.onError(ImageCaptureException(ImageCaptureException.ERROR_CAMERA_CLOSED, "Not bound to a camera", null))
            } else {
                try {
                    callback.onCaptureSuccess(JpegImageProxy(frame(lens)))
                } catch (e: RuntimeException) {
                    callback.onError(ImageCaptureException(ImageCaptureException.ERROR_CAPTURE_FAILED, "Capture failed", e))
                }
            }
        }
    }

    private fun frame(lens: CameraSelector): ByteArray {
        val bitmap = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val hue = if (lens.lensFacing == CameraSelector.LENS_FACING_FRONT) 30f else 210f
        val paint = Paint().apply {
            shader = LinearGradient(
                0f, 0f, 0f, FRAME_HEIGHT.toFloat(),
                Color.HSVToColor(floatArrayOf(hue, 0.4f, 0.9f)), Color.HSVToColor(floatArrayOf(hue, 0.6f, 0.3f)),
                Shader.TileMode.CLAMP
            )
        }
        canvas.drawRect(0f, 0f, FRAME_WIDTH.toFloat(), FRAME_HEIGHT.toFloat(), paint)
        val text = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; textSize = 28f }
        canvas.drawText(SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date()), 24f, FRAME_HEIGHT - 24f, text)
        return ByteArrayOutputStream().use {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it)
            it.toByteArray()
        }
    }

    private class JpegImageProxy(private val jpeg: ByteArray) : ImageProxy {
        override val width = FRAME_WIDTH
        override val height = FRAME_HEIGHT

        // The stand-in draws its frames upright.
        override val imageInfo = object : ImageInfo {
            override val rotationDegrees = 0
        }
        override val image: Image = object : Image() {
            private val plane = object : Plane() {
                override fun getRowStride() = 0
                override fun getPixelStride() = 0
                override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(jpeg)
            }

            override fun getFormat() = android.graphics.ImageFormat.JPEG
            override fun getWidth() = FRAME_WIDTH
            override fun getHeight() = FRAME_HEIGHT
            override fun getTimestamp() = System.nanoTime()
            override fun getTransform() = 0
            override fun getScalingMode() = 0
            override fun getPlanes(): Array<Plane> = arrayOf(plane)
            override fun close() {}
        }

        override fun close() {}
    }

    class Builder {
        fun build(): ImageCapture = ImageCapture()
    }

    companion object {
        const val FRAME_WIDTH = 640
        const val FRAME_HEIGHT = 480
    }
}
