/*
 * Stand-in for Fotoapparat (io.fotoapparat:fotoapparat, not served by the registry; the camera is
 * a device). With no camera, a picture is a generated frame: a JPEG of the highest resolution the
 * configuration picks among SUPPORTED_RESOLUTIONS, filled with a gradient whose hue tells the
 * front lens from the back one, with the time written on it; a front picture comes with a
 * rotation of 270 degrees, as a front sensor's does. While started, the camera hands a preview
 * frame of the same generated image (its luminance plane, at the configuration's preview
 * resolution, chroma left grey) to the configuration's frame processor every
 * PREVIEW_INTERVAL_MS, on a worker thread, as Fotoapparat does. As on a device, the device's
 * one camera belongs to the camera started last: an earlier one that was never stopped gets no
 * more frames.
 *
 * Stand-in only, for tests: showToLens(frame) makes the next preview frame a started camera hands
 * on that frame, as though its lens saw it.
 */
package io.fotoapparat

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.exception.camera.CameraException
import io.fotoapparat.log.Logger
import io.fotoapparat.parameter.Resolution
import io.fotoapparat.parameter.ScaleType
import io.fotoapparat.preview.Frame
import io.fotoapparat.result.PhotoResult
import io.fotoapparat.selector.LensPosition
import io.fotoapparat.selector.LensPositionSelector
import io.fotoapparat.view.CameraView
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class Fotoapparat(
    private val context: Context,
    private val view: CameraView,
    lensPosition: LensPositionSelector,
    private var cameraConfiguration: CameraConfiguration = CameraConfiguration(),
    private val logger: Logger = Logger { },
    private val scaleType: ScaleType = ScaleType.CenterCrop,
    private val cameraErrorCallback: (CameraException) -> Unit = { }
) {
    private var lens: LensPosition? = lensPosition(LensPosition.values().asIterable())
    private var started = false
    private var preview: ScheduledFuture<*>? = null

    fun start() {
        if (lens == null) {
            cameraErrorCallback(CameraException("No camera matches the lens selector"))
            return
        }
        started = true
        open = this
        preview?.cancel(false)
        preview = previewWorker.scheduleWithFixedDelay({ previewFrame() }, 0, PREVIEW_INTERVAL_MS, TimeUnit.MILLISECONDS)
        logger.log("start: lens=$lens scaleType=$scaleType")
    }

    fun stop() {
        started = false
        if (open === this) open = null
        preview?.cancel(false)
        preview = null
        logger.log("stop")
    }

    fun switchTo(lensPosition: LensPositionSelector, cameraConfiguration: CameraConfiguration) {
        val selected = lensPosition(LensPosition.values().asIterable())
        if (selected == null) {
            cameraErrorCallback(CameraException("No camera matches the lens selector"))
            return
        }
        lens = selected
        this.cameraConfiguration = cameraConfiguration
        logger.log("switchTo: lens=$selected")
    }

    fun takePicture(): PhotoResult {
        val lensNow = lens
        val configuration = cameraConfiguration
        return PhotoResult({
            if (!started || lensNow == null) throw CameraException("The camera is not started")
            frame(lensNow, configuration)
        }, if (lensNow == LensPosition.Front) 270 else 0)
    }

    /** Hands the frame shown to the lens, or else one of the generated image, to the frame processor. */
    private fun previewFrame() {
        val lensNow = lens ?: return
        if (open !== this) return
        val configuration = cameraConfiguration
        val frame = shown.poll() ?: run {
            val size = configuration.previewResolution(SUPPORTED_RESOLUTIONS) ?: SUPPORTED_RESOLUTIONS.first()
            val pixels = IntArray(size.area)
            image(lensNow, size).getPixels(pixels, 0, size.width, 0, 0, size.width, size.height)
            // NV21: the BT.601 luminance of each pixel, then the chroma plane, left grey.
            val yuv = ByteArray(size.area * 3 / 2) { 0x80.toByte() }
            pixels.forEachIndexed { i, c -> yuv[i] = (((66 * Color.red(c) + 129 * Color.green(c) + 25 * Color.blue(c) + 128) shr 8) + 16).toByte() }
            Frame(size, yuv, if (lensNow == LensPosition.Front) 270 else 0)
        }
        configuration.frameProcessor(frame)
    }

    private fun frame(lens: LensPosition, configuration: CameraConfiguration): ByteArray {
        val size = configuration.pictureResolution(SUPPORTED_RESOLUTIONS) ?: SUPPORTED_RESOLUTIONS.first()
        val quality = configuration.jpegQuality(0..100) ?: 90
        return ByteArrayOutputStream().use {
            image(lens, size).compress(Bitmap.CompressFormat.JPEG, quality, it)
            it.toByteArray()
        }
    }

    private fun image(lens: LensPosition, size: Resolution): Bitmap {
        val bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val hue = if (lens == LensPosition.Front) 30f else 210f
        val paint = Paint().apply {
            shader = LinearGradient(
                0f, 0f, 0f, size.height.toFloat(),
                Color.HSVToColor(floatArrayOf(hue, 0.4f, 0.9f)), Color.HSVToColor(floatArrayOf(hue, 0.6f, 0.3f)),
                Shader.TileMode.CLAMP
            )
        }
        canvas.drawRect(0f, 0f, size.width.toFloat(), size.height.toFloat(), paint)
        val text = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; textSize = size.height / 20f }
        canvas.drawText(SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date()), 24f, size.height - 24f, text)
        return bitmap
    }

    companion object {
        private val SUPPORTED_RESOLUTIONS = listOf(Resolution(640, 480), Resolution(1280, 720))
        private const val PREVIEW_INTERVAL_MS = 200L
        private val previewWorker = Executors.newSingleThreadScheduledExecutor { Thread(it, "fotoapparat-preview").apply { isDaemon = true } }
        private val shown = ConcurrentLinkedQueue<Frame>()
        @Volatile
        private var open: Fotoapparat? = null

        /** Stand-in only, for tests: the next preview frame a started camera hands on is [frame]. */
        fun showToLens(frame: Frame) {
            shown.add(frame)
        }
    }
}
