/*
 * Checks and requests camera and location runtime permissions for one Activity. The getters only
 * read the current grant state. requestRequiredPermissions chooses between a rationale dialog, a
 * direct system request, and a dialog that opens the app's settings screen. The choice uses
 * requestCount, which is shared across calls. Grant results come back through the Activity's
 * onRequestPermissionsResult, using request code 10 for the camera and 100 for location.
 */
package com.galnodor.core

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.mobapps.client.fly.R

class PermissionManager(private val activity: Activity) {
    /**
     * Counts location requests made through this instance. Each path that calls requestPermissions
     * increments it, and nothing in the class resets it, so once it reaches 2 the non-rationale
     * path always goes to settings.
     */
    private var requestCount = 0


    val cameraMissingPermission: Boolean
        get() {
            return if (ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                Log.d(TAG, "cameraMissingPermission: true")
                true
            }else{
                false
            }

        }
    /**
     * True if either fine or coarse location is not granted. Fine is checked first and returns
     * early, so at most one line is logged.
     */
    val isMissingPermission: Boolean
        get() {

            if (ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                Log.d(TAG, "isMissingPermission: true")
                return true
            }
            if (ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                Log.d(TAG, "isMissingPermission: true")
                return true
            }
            return false
        }

    fun requestCameraPermission() {
       val permissions = arrayOf(Manifest.permission.CAMERA)
          // Code 10 lets the Activity tell this camera result apart from the location result,
          // which uses 100.
          ActivityCompat.requestPermissions(activity, permissions, 10)
    }

    fun requestRequiredPermissions() {
        val permissions = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
        // The non-short-circuit or evaluates every check. Background location is consulted only on
        // API 29 and later, although it is not in the requested array.
        val shouldShowRequestPermissionRationale = (ActivityCompat.shouldShowRequestPermissionRationale(
            activity,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
                or ActivityCompat.shouldShowRequestPermissionRationale(
            activity,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
                or (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ActivityCompat.shouldShowRequestPermissionRationale(
            activity,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
        )))
        // This path ignores requestCount, so the rationale dialog can be shown any number of
        // times.
        if (shouldShowRequestPermissionRationale) {
            AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                .setIcon(R.drawable.ic_error)
                .setTitle(R.string.permission_location_warning_title)
                .setMessage(R.string.permission_location_warning_message)
                .setCancelable(false)
                .setPositiveButton(R.string.master_ok) { dialog, which -> requestWithRationale(permissions,dialog,which) }
                .show()
        } else {
            // Ask directly at most twice, then point the user to the app settings
            if(requestCount < 2) {
                // Example: on the first call the count goes from 0 to 1 and a request is made. On
                // the second it goes from 1 to 2 and a request is made. On the third, with no
                // rationale, the settings dialog is shown instead.
                requestCount++
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_ID_MULTIPLE_PERMISSIONS)
            } else{
                    AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                        .setIcon(R.drawable.ic_error)
                        .setTitle(R.string.permission_location_warning_title)
                        .setMessage(R.string.permission_location_warning_message)
                        .setCancelable(false)
                        .setPositiveButton(R.string.master_ok) { dialog, which -> openSettingsAndRequest(permissions,dialog,which) }
                        .show()
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so its OK button is the only way this runs.
     */
    private fun requestWithRationale(requiredPermissions: Array<String>, di: DialogInterface, i: Int) {
        requestCount++
        ActivityCompat.requestPermissions(activity, requiredPermissions, REQUEST_ID_MULTIPLE_PERMISSIONS)
    }

    private fun openSettingsAndRequest(requiredPermissions: Array<String>, di: DialogInterface, i: Int) {
        // Opens this app's own details page, addressed by a package URI built from
        // activity.packageName.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", activity.packageName, null)
        intent.data = uri
        activity.startActivity(intent)
        // The system request is made as soon as startActivity returns, not when the user comes
        // back from settings.
        requestCount++
        ActivityCompat.requestPermissions(activity, requiredPermissions, REQUEST_ID_MULTIPLE_PERMISSIONS)
    }
    companion object {
        private const val TAG = "PermissionManager"
        private const val REQUEST_ID_MULTIPLE_PERMISSIONS = 100
    }

}
