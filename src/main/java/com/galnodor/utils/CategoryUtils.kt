package com.galnodor.utils

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.util.Base64
import java.security.MessageDigest

object CategoryUtils {

    @JvmStatic
    fun isOnline(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected ?: false
    }

    /**
     * Base64 of the SHA-1 of the app's first signing certificate, or "" when it has none.
     */
    @JvmStatic
    fun getHashKey(context: Context): String {
        val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
        val signature = info.signingInfo?.apkContentsSigners?.firstOrNull() ?: return ""
        val digest = MessageDigest.getInstance("SHA").digest(signature.toByteArray())
        return Base64.encodeToString(digest, Base64.NO_WRAP)
    }

    @JvmStatic
    fun booleanToString(value: Boolean): String = value.toString()

    @JvmStatic
    fun stringToBoolean(value: String?): Boolean = value.toBoolean()
}
