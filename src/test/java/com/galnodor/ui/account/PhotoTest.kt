package com.galnodor.ui.account

import android.Manifest
import android.app.Activity
import android.graphics.BitmapFactory
import android.view.View
import com.galnodor.Ids
import com.galnodor.ui.account.photo.PhotoActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The photo screen as sign-up opens it (plain intent, for result), with the CameraX stand-in. */
@RunWith(RobolectricTestRunner::class)
class PhotoTest {

    @Test
    fun takenPhotoIsReturnedAsJpegBytes() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val photo = Robolectric.buildActivity(PhotoActivity::class.java).setup().get()
        waitUntil { true }
        photo.findViewById<View>(Ids.ViewIds.takePhotoButton).performClick()

        waitUntil { photo.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(photo).resultCode)
        val bytes = shadowOf(photo).resultIntent.getByteArrayExtra("result")!!
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        assertEquals(640, maxOf(bitmap.width, bitmap.height))
    }

    @Test
    fun withoutCameraPermissionItIsRequested() {
        val photo = Robolectric.buildActivity(PhotoActivity::class.java).setup().get()
        val request = shadowOf(photo).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
    }
}
