/*
 * Stand-in for Fotoapparat (io.fotoapparat:fotoapparat, not served by the registry; the camera is
 * a device). With no camera, a picture is a generated frame: a JPEG of the highest resolution the
 * configuration picks among SUPPORTED_RESOLUTIONS, filled with a gradient whose hue tells the
 * front lens from the back one, with the time written on it; a front picture comes with a
 * rotation of 270 degrees, as a front sensor's does.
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
import io.fotoapparat.result.PhotoResult
import io.fotoapparat.selector.LensPosition
import io.fotoapparat.selector.LensPositionSelector
import io.fotoapparat.view.CameraView
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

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

    fun start() {
        if (lens == null) {
            cameraErrorCallback(CameraException("No camera matches the lens selector"))
            return
        }
        started = true
        logger.log("start: lens=$lens scaleType=$scaleType")
    }

    fun stop() {
        started = false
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

    private fun frame(lens: LensPosition, configuration: CameraConfiguration): ByteArray {
        val size = configuration.pictureResolution(SUPPORTED_RESOLUTIONS) ?: SUPPORTED_RESOLUTIONS.first()
        val quality = configuration.jpegQuality(0..100) ?: 90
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
        return ByteArrayOutputStream().use {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it)
            it.toByteArray()
        }
    }

    private companion object {
        val SUPPORTED_RESOLUTIONS = listOf(Resolution(640, 480), Resolution(1280, 720))
    }
}
