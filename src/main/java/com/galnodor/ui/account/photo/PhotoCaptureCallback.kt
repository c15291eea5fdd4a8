/*
 * Turns a CameraX in-memory capture into PhotoActivity's result. On success it converts the image
 * to a bitmap, rotates it by the reported degrees, compresses it into the caller's intent under
 * "result" and finishes the activity. On error it logs and shows a toast, and the activity stays
 * open.
 */
package com.galnodor.ui.account.photo

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import android.widget.Toast
import com.mobapps.client.fly.R
import com.galnodor.utils.BitmapUtils

private const val COMPRESS_QUALITY = 20

class PhotoCaptureCallback(private val resultIntent: Intent, private val activity: PhotoActivity) : ImageCapture.OnImageCapturedCallback() {

    @SuppressLint("UnsafeOptInUsageError")
    override fun onCaptureSuccess(imageProxy: ImageProxy) {
        imageProxy.image?.let { image ->
            var bitmap = BitmapUtils().convertProxyImageInBitMap(image)
            if (bitmap != null) {
                bitmap = bitmap.let {BitmapUtils().rotateBitmap(it, imageProxy.imageInfo.rotationDegrees.toFloat()) }
                val photoArray = bitmap.let { BitmapUtils().convertBitmapInByteArray(it, COMPRESS_QUALITY) }
                resultIntent.putExtra("result", photoArray)
                activity.setResult(Activity.RESULT_OK, resultIntent)
                activity.finish()
            }
        }
        // Closed on every path, even when no image or bitmap came out, so the proxy's buffer
        // returns to CameraX.
        imageProxy.close()
    }

    override fun onError(exception: ImageCaptureException) {
        exception.printStackTrace()
        Toast.makeText(
            activity,
            activity.getString(R.string.activity_profile_photo_error),
            Toast.LENGTH_LONG
        ).show()
    }
}
