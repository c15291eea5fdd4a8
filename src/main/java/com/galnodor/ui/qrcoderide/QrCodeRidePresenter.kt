/*
 * Validates a ride by its id, read either from a camera frame's QR code or from typed input,
 * through the Parse cloud function validateQrCode. Each frame is decoded on its own. Frames with
 * no readable code are ignored, so scanning simply continues. The first successful decode stops
 * scanning and then validates. Validation sends the current client id with the ride id. The view
 * then shows either success or the Parse error code.
 */
package com.galnodor.ui.qrcoderide

import android.util.Log
import com.google.zxing.BinaryBitmap
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.galnodor.core.ClientManager
import com.galnodor.core.view.Presenter
import com.galnodor.utils.runOnMainThread
import com.parse.ParseCloud
import com.parse.ParseException
import io.fotoapparat.preview.Frame
import kotlinx.coroutines.launch

class QrCodeRidePresenter(
    private val view: QrCodeViewable,
) : Presenter() {

    private val reader: QRCodeReader = QRCodeReader()

    fun decodeFrame(frame: Frame) {
        val width = frame.size.width
        val height = frame.size.height
        // The frame bytes are read as the luminance plane of a YUV image. The crop is the whole
        // frame with no horizontal flip.
        val source = PlanarYUVLuminanceSource(frame.image, width, height, 0, 0, width, height, false)
        val bitmap = BinaryBitmap(HybridBinarizer(source))
        try {
            val result = reader.decode(bitmap)
            // Scanning stops before validation starts, so later frames cannot start duplicate
            // validation calls.
            view.stopScanning()
            validateQrCode(result.text)
        } catch (e: Exception) {
            // no QR code in this frame
        }
    }

    fun typeCode(rideId: String) {
        // Only an empty id is rejected locally, and a whitespace-only id still goes to the server.
        if (rideId.isEmpty()) {
            view.showError()
            return
        }
        validateQrCode(rideId)
    }

    private fun validateQrCode(rideId: String) {
        Log.d(TAG, "validateQrCode: rideId-> $rideId")
        launch {
            val clientId: String = ClientManager.getCurrentClient()?.objectId ?: run {
                Log.d(TAG, "error validateQrCode: no client")
                view.showError()
                return@launch
            }
            try {
                // ParseCloud.callFunction blocks until the server replies. Its result is ignored,
                // so any non-exception return counts as validated.
                ParseCloud.callFunction<Any>(
                    "validateQrCode",
                    mapOf("clientId" to clientId, "rideId" to rideId)
                )
                runOnMainThread { view.showRideValidated() }
            } catch (e: ParseException) {
                Log.d(TAG, "error validateQrCode: code: " + e.code + " message: " + e.message)
                // The view receives the Parse error code so it can choose the message to show.
                runOnMainThread { view.showValidationError(e.code) }
            }
        }
    }

    companion object {
        const val TAG: String = "QrCodeRidePresenter"
    }
}
