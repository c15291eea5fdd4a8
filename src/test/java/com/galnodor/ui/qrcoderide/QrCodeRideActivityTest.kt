package com.galnodor.ui.qrcoderide

import android.Manifest
import com.galnodor.ui.signInAna
import com.galnodor.ui.signOut
import com.galnodor.ui.waitUntil
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.parse.ParseObject
import com.parse.ParseQuery
import io.fotoapparat.Fotoapparat
import io.fotoapparat.parameter.Resolution
import io.fotoapparat.preview.Frame
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class QrCodeRideActivityTest {

    @After
    fun tearDown() = signOut()

    /** A camera preview frame (luminance plane) that shows [text] as a QR code. */
    private fun frameOf(text: String): Frame {
        val size = 300
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size)
        val bytes = ByteArray(size * size * 3 / 2) { 0x80.toByte() }
        for (y in 0 until size) for (x in 0 until size) bytes[y * size + x] = if (matrix[x, y]) 0 else 0xFF.toByte()
        return Frame(Resolution(size, size), bytes, 0)
    }

    @Test
    fun aScannedDriverCodeAttachesThePassengerToTheRide() {
        signInAna()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val activity = Robolectric.buildActivity(QrCodeRideActivity::class.java).setup().get()

        Fotoapparat.showToLens(frameOf("RideQr0001"))

        assertTrue(waitUntil { activity.isFinishing })
        val ride = ParseQuery.getQuery<ParseObject>("Corrida").get("RideQr0001")
        assertEquals("CliFly0001", ride.getParseObject("cliente")!!.objectId)
    }

    @Test
    fun anUnknownRideShowsTheServersErrorCode() {
        signInAna()
        val activity = Robolectric.buildActivity(QrCodeRideActivity::class.java).setup().get()

        QrCodeRidePresenter(activity).typeCode("NoSuchRide${System.nanoTime() % 1000}")

        assertTrue(waitUntil { ShadowToast.getTextOfLatestToast()?.contains("101") == true })
        assertTrue(!activity.isFinishing)
    }
}
