/*
 * Shows a capture screen and hands a photo back to its caller as a compressed byte array in the
 * "result" extra with RESULT_OK. onResume checks the camera permission. With it, API 21 and above
 * bind a CameraX preview and ImageCapture through startCameraX, while older versions drive
 * Fotoapparat through startDefaultCamera; without it, a request goes out and
 * onRequestPermissionsResult carries on. Both camera paths end in initListeners, which wires the
 * shutter, gallery and switch buttons. A photo arrives through PhotoCaptureCallback, the
 * Fotoapparat bitmap callback or onActivityResult for a gallery pick, and each success sets the
 * result and finishes.
 */
package com.galnodor.ui.account.photo

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.widget.ImageButton
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.common.util.concurrent.ListenableFuture
import com.mobapps.client.fly.R
import com.galnodor.Ids
import com.galnodor.utils.BitmapUtils
import com.galnodor.utils.gone2
import com.galnodor.utils.hasPermissions
import com.galnodor.utils.isValid
import com.galnodor.utils.visible
import io.fotoapparat.Fotoapparat
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.log.loggers
import io.fotoapparat.log.logcat
import io.fotoapparat.parameter.ScaleType
import io.fotoapparat.selector.autoFocus
import io.fotoapparat.selector.back
import io.fotoapparat.selector.continuousFocusPicture
import io.fotoapparat.selector.manualJpegQuality
import io.fotoapparat.selector.firstAvailable
import io.fotoapparat.selector.fixed
import io.fotoapparat.selector.front
import io.fotoapparat.selector.highestFps
import io.fotoapparat.selector.highestResolution
import io.fotoapparat.selector.lowestSensorSensitivity
import io.fotoapparat.view.CameraView
import java.io.IOException

class PhotoActivity : AppCompatActivity() {

    /**
     * Replaced by each startCameraX call. Whether it has been set also decides which camera onStop
     * releases.
     */
    private lateinit var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>
    /**
     * Replaced on every bind. It stays null until the first provider callback runs, and until then
     * takePhoto does nothing on API 21 and above.
     */
    private var imageCapture: ImageCapture? = null

    /**
     * Fotoapparat instance, created only in startDefaultCamera.
     */
    private lateinit var camera: Fotoapparat
    /**
     * The switch button reads and flips this flag. On CameraX it picks the selector for the next
     * bind; on Fotoapparat it picks the lens to switch to.
     */
    private var cameraIsFront = false
    /**
     * Shared by construction and every switchTo. It uses the first focus mode the device offers
     * among continuous picture, auto and fixed, the highest preview fps range, JPEG quality 90,
     * the lowest sensor sensitivity and the highest resolution for both picture and preview.
     */
    private val cameraConfiguration = CameraConfiguration(
        focusMode = firstAvailable(
            continuousFocusPicture(),
            autoFocus(),
            fixed()
        ),
        previewFpsRange = highestFps(),
        jpegQuality = manualJpegQuality(90),
        sensorSensitivity = lowestSensorSensitivity(),
        pictureResolution = highestResolution(),
        previewResolution = highestResolution()
    )

    /**
     * Only inflates the layout; the camera is started in onResume, so it starts again after every
     * onStop.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_photo)
        Log.d(TAG, "onCreateView")
    }

    /**
     * Does not call super, so the back key only shows a toast and the activity stays open.
     */
    override fun onBackPressed() {
        Toast.makeText(
            this,
            getString(R.string.activity_photo_alert_back_press),
            Toast.LENGTH_LONG
        ).show()
    }

    /**
     * CameraX use cases stop with the lifecycle they are bound to. Cancelling the future matters
     * only while the provider has not arrived, because the listener then returns early. The
     * Fotoapparat branch is reached only when startCameraX never ran in this instance.
     */
    override fun onStop() {
        super.onStop()
        if (::cameraProviderFuture.isInitialized) {
            cameraProviderFuture.cancel(true)
        } else if (::camera.isInitialized) {
            camera.stop()
        }
    }

    /**
     * Runs on each return to the foreground. With the permission granted, the SDK level picks
     * CameraX with the front selector or Fotoapparat; otherwise the permission is requested.
     */
    override fun onResume() {
        super.onResume()
        if (hasPermissions(
                this,
                this, PERMISSIONS_REQUIRED
            ) && Build.VERSION.SDK_INT >= 21
        ) {
            val cameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA
            startCameraX(cameraSelector)
        } else if (hasPermissions(
                this,
                this, PERMISSIONS_REQUIRED
            )
        ) {
            startDefaultCamera()
        } else {
            ActivityCompat.requestPermissions(
                this,
                PERMISSIONS_REQUIRED,
                PERMISSIONS_REQUEST_CODE
            )
        }
    }

    /**
     * Only the first grant result is read, which matches the single CAMERA entry in
     * PERMISSIONS_REQUIRED. A grant on API 21 and above starts CameraX with the back selector. A
     * denial, or a grant below API 21, shows an error toast and finishes.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        Log.d(TAG, "onRequestPermissionsResult")

        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= 21) {
                val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
                startCameraX(cameraSelector)
            } else {
                Toast.makeText(
                    this,
                    R.string.fragment_sign_up_photo_error,
                    Toast.LENGTH_LONG
                ).show()
                finish()
            }
        } else {
            // Request codes other than PERMISSIONS_REQUEST_CODE go to the default handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Fetches the process-wide camera provider asynchronously, then binds a new Preview and
     * ImageCapture to this activity's lifecycle on the main thread. Calling it again, as the
     * switch button does, replaces the stored future and rebinds with the new selector.
     */
    private fun startCameraX(cameraSelector: CameraSelector) {
        if (Build.VERSION.SDK_INT >= 21) {
            cameraProviderFuture =
                ProcessCameraProvider.getInstance(this)

            cameraProviderFuture.addListener(
                {
                    // A future cancelled in onStop has no provider; onResume fetches a new one.
                    if (cameraProviderFuture.isCancelled) return@addListener
                    // Used to bind the lifecycle of cameras to the lifecycle owner
                    val cameraProvider = cameraProviderFuture.get()

                    // Preview
                    val preview = Preview.Builder()
                        .build()
                        .also {
                            // Preview frames go to the surface provider of the CameraX
                            // PreviewView.
                            it.setSurfaceProvider(findViewById<PreviewView>(Ids.ViewIds.cameraView).surfaceProvider)
                        }

                    imageCapture = ImageCapture.Builder().build()

                    // unbindAll runs first so that a rebind for another lens leaves no earlier use
                    // cases attached. A failing bind is only printed, and the screen stays open.
                    try {
                        // Unbind use cases before rebinding
                        cameraProvider.unbindAll()
                        // Bind use cases to camera
                        cameraProvider.bindToLifecycle(
                            this,
                            cameraSelector,
                            preview,
                            imageCapture
                        )
                    } catch (exc: Exception) {
                        exc.printStackTrace()
                    }
                },
                ContextCompat.getMainExecutor(this)
            )
        }
        // Runs at once, before the provider arrives, and on every call. setOnClickListener
        // replaces any earlier listener, so each button keeps a single handler.
        initListeners()
    }

    /**
     * Shows the Fotoapparat view, hides the PreviewView with gone2 and builds the camera on the
     * back lens, with errors sent to CameraErrorLogger.
     */
    private fun startDefaultCamera() {
        visible(findViewById<CameraView>(Ids.ViewIds.cameraViewFotopparat))
        gone2(findViewById<PreviewView>(Ids.ViewIds.cameraView))
        findViewById<CameraView>(Ids.ViewIds.cameraViewFotopparat).let {
            camera =
                Fotoapparat(
                    this,
                    view = it,
                    lensPosition = back(),
                    cameraConfiguration = cameraConfiguration,
                    logger = loggers(
                        logcat()
                    ),
                    scaleType = ScaleType.CenterCrop,
                    cameraErrorCallback = CameraErrorLogger
                )
            camera.start()
            // Switching right after start makes the preview open on the front lens, even though
            // construction named back().
            camera.switchTo(front(), cameraConfiguration)

        }
        initListeners()
    }

    private fun initListeners() {
        findViewById<ImageButton>(Ids.ViewIds.takePhotoButton).setOnClickListener {
            takePhoto()
        }

        findViewById<FloatingActionButton>(Ids.ViewIds.galleryButton).setOnClickListener {
            val intent = Intent()
            // The chooser's result comes back in onActivityResult under IMAGE_GALLERY.
            intent.type = "image/*"
            intent.action = Intent.ACTION_GET_CONTENT
            startActivityForResult(
                Intent.createChooser(
                    intent,
                    resources.getString(R.string.sign_up_choose_from_gallery)
                ), IMAGE_GALLERY
            )
        }

        findViewById<FloatingActionButton>(Ids.ViewIds.switchCameraButton).setOnClickListener {
            isValid(this) {
                // On CameraX each tap rebinds through startCameraX, which also reruns
                // initListeners. Example: with cameraIsFront false, a tap binds the back camera
                // and sets it true, and the next tap binds the front one and sets it false.
                if (Build.VERSION.SDK_INT >= 21) {
                    cameraIsFront = if (cameraIsFront) {
                        val cameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA
                        startCameraX(cameraSelector)
                        false
                    } else {
                        val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
                        startCameraX(cameraSelector)
                        true
                    }

                } else if (::camera.isInitialized) {
                    // Fotoapparat switches lens live without being rebuilt, then the flag flips.
                    camera.switchTo(if (cameraIsFront) front() else back(), cameraConfiguration)
                    cameraIsFront = !cameraIsFront
                }
            }

        }

    }

    /**
     * The result intent goes to whichever capture path runs. On API 21 and above,
     * PhotoCaptureCallback fills it, sets the result and finishes.
     */
    private fun takePhoto() {
        val intentResult = Intent()
        if (Build.VERSION.SDK_INT >= 21) {
            Toast.makeText(this, getString(R.string.sign_up_wait_ellipsis), Toast.LENGTH_LONG).show()
            // Get a stable reference of the modifiable image capture use case
            imageCapture?.apply {

                // Setup image capture listener which is triggered after photo has
                // been taken
                this.takePicture(
                    ContextCompat.getMainExecutor(this@PhotoActivity),
                    PhotoCaptureCallback(intentResult, this@PhotoActivity)
                )
            }
        } else {
            // The bitmap conversion is asynchronous, and whenAvailable runs once it is ready.
            val image = camera.takePicture()
            image.toBitmap().whenAvailable {
                Toast.makeText(this, getString(R.string.sign_up_wait_ellipsis), Toast.LENGTH_LONG)
                    .show()
                var photo = it
                // A null photo, or a rotation that yields no bitmap, still ends with RESULT_OK and
                // an intent without the result extra.
                if (photo != null) {
                    photo = BitmapUtils().rotateBitmapPhoto(photo)
                    photo?.bitmap?.let { bitmap ->
                        intentResult.putExtra(
                            "result",
                            BitmapUtils().convertBitmapInByteArray(
                                bitmap,
                                COMPRESS_QUALITY
                            )
                        )
                    }
                }
                setResult(Activity.RESULT_OK, intentResult)
                finish()
            }
        }
    }

    /**
     * Only IMAGE_GALLERY is handled. RESULT_OK with null data does nothing. RESULT_CANCELED only
     * shows a toast, so in both cases the activity stays open for another try.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d(TAG, "onActivityResult: ")
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            IMAGE_GALLERY -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        if (data != null) {
                            try {
                                //Getting the Bitmap from Gallery
                                var bitmap = MediaStore.Images.Media.getBitmap(
                                    contentResolver,
                                    data.data
                                )
                                val intentResult = Intent()
                                intentResult.putExtra(
                                    "result",
                                    BitmapUtils().convertBitmapInByteArray(bitmap, COMPRESS_QUALITY)
                                )
                                setResult(Activity.RESULT_OK, intentResult)
                                finish()
                            } catch (e: IOException) {
                                e.printStackTrace()
                                Toast.makeText(this, R.string.fragment_sign_up_photo_error, Toast.LENGTH_LONG).show()
                            }
                        }
                    }

                    Activity.RESULT_CANCELED -> {
                        Toast.makeText(this, R.string.fragment_sign_up_photo_canceled, Toast.LENGTH_LONG).show()
                    }
                }

            }
        }
    }

    /**
     * The two request codes tell the permission callback from the gallery callback.
     * COMPRESS_QUALITY is passed to BitmapUtils for every returned photo, and PhotoCaptureCallback
     * keeps its own copy of the same value.
     */
    companion object {
        private const val TAG = "PhotoFragment"
        private const val IMAGE_GALLERY = 30
        const val PERMISSIONS_REQUEST_CODE = 10
        private val PERMISSIONS_REQUIRED = arrayOf(Manifest.permission.CAMERA)
        private const val COMPRESS_QUALITY = 20
    }


}
