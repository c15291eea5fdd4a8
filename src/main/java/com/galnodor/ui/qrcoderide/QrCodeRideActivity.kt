package com.galnodor.ui.qrcoderide

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import com.mobapps.client.fly.R
import com.galnodor.ui.base.BaseActivity
import io.fotoapparat.Fotoapparat
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.selector.back
import io.fotoapparat.view.CameraView

/**
 * Validates a ride started on the street: the passenger scans the driver's QR code, or types the
 * ride's code.
 */
class QrCodeRideActivity : BaseActivity(), QrCodeViewable {

    private val presenter = QrCodeRidePresenter(this)
    private var camera: Fotoapparat? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_code_ride)
        findViewById<ImageView>(R.id.btReturn).setOnClickListener { onBackPressed() }
        findViewById<Button>(R.id.btTypeCode).setOnClickListener { showTypeCodeDialog() }
        findViewById<Button>(R.id.btHelpQrCode).setOnClickListener { showHelp() }
        // Each preview frame goes to the presenter, which validates the first QR code it reads.
        camera = Fotoapparat(this, view = findViewById<CameraView>(R.id.cameraViewQr), lensPosition = back(),
            cameraConfiguration = CameraConfiguration(frameProcessor = presenter::decodeFrame))
    }

    override fun onStart() {
        super.onStart()
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startScanning()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), CAMERA_REQUEST_CODE)
        }
    }

    override fun onStop() {
        camera?.stop()
        super.onStop()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Without the camera the code can still be typed.
        if (requestCode == CAMERA_REQUEST_CODE && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            startScanning()
        }
    }

    private fun startScanning() {
        camera?.start()
    }

    private fun showTypeCodeDialog() {
        val content = LayoutInflater.from(this).inflate(R.layout.activity_qr_code_type_dialog, null)
        AlertDialog.Builder(this)
            .setView(content)
            .setPositiveButton(R.string.activity_qr_code_ride_type_confirm) { _, _ ->
                presenter.typeCode(content.findViewById<EditText>(R.id.typeQrDialogTextInput).text.toString().trim())
            }
            .setNegativeButton(R.string.activity_qr_code_ride_type_cancel, null)
            .show()
    }

    private fun showHelp() {
        AlertDialog.Builder(this)
            .setTitle(R.string.activity_qr_code_ride_help_title)
            .setMessage(R.string.activity_qr_code_ride_help_message)
            .setPositiveButton(R.string.master_ok, null)
            .show()
    }

    override fun stopScanning() {
        runOnUiThread { camera?.stop() }
    }

    override fun showError() {
        runOnUiThread { showToast(R.string.activity_qr_code_ride_error) }
    }

    override fun showRideValidated() {
        showToast(R.string.activity_qr_code_ride_validated)
        finish()
    }

    override fun showValidationError(code: Int) {
        Toast.makeText(this, getString(R.string.activity_qr_code_ride_validation_error, code), Toast.LENGTH_LONG).show()
        // Scanning resumes so another code can be read, unless the screen is no longer visible.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) startScanning()
    }

    companion object {
        private const val CAMERA_REQUEST_CODE = 31
    }
}
