package com.galnodor.utils

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.graphics.Color
import com.galnodor.data.db.AppRoomDatabase
import com.google.android.gms.maps.model.LatLng
import com.parse.ParseGeoPoint
import java.security.SecureRandom
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.util.Base64
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.galnodor.branding.CarNotificationConfig
import com.galnodor.branding.MotoAltNotificationConfig
import com.galnodor.branding.MotoNotificationConfig
import com.galnodor.branding.NotificationConfig
import com.galnodor.models.Service
import com.google.android.material.snackbar.Snackbar
import com.parse.ParseObject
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

    /**
     * The category of a service (the ride's Servico): its "tipo" entry, {tipo: RIDE or DELIVERY,
     * veiculo: MOTO or CARRO}. Fetches the service when only its pointer is held, so it must run
     * off the main thread.
     */
    @JvmStatic
    fun toCategory(service: ParseObject): Map<String, Any?>? =
        service.fetchIfNeeded<ParseObject>().getMap(KEY_SERVICE_CATEGORY)

    /**
     * Delivery services get the package wording, car services the car labels and icons, all
     * others the motorcycle ones.
     */
    @JvmStatic
    fun toNotificationConfig(context: Context, category: Map<String, Any?>?): NotificationConfig = when {
        Constants.SERVICE_TYPE_DELIVERY.equals(category?.get("tipo") as? String, ignoreCase = true) ->
            MotoAltNotificationConfig(context)
        VEHICLE_CAR.equals(category?.get("veiculo") as? String, ignoreCase = true) -> CarNotificationConfig(context)
        else -> MotoNotificationConfig(context)
    }

    /**
     * The ride's service (a Servico object) as the Service the screens show; prices stay unset.
     */
    @JvmStatic
    fun getService(parseService: ParseObject): Service = Service().apply {
        id = parseService.objectId
        name = parseService.getString("nome")
        description = parseService.getString("description")
        mapIcon = parseService.getString("mapIcon")?.takeIf { it.isNotEmpty() }
        iconBase64 = parseService.getString("iconBase64")
        iconUrl = parseService.getParseFile("icone")?.url
        isActive = parseService.getBoolean("ativo")
        isManual = parseService.getBoolean("precoManual")
        val category = parseService.getMap<Any?>(KEY_SERVICE_CATEGORY)
        type = category?.get("tipo") as? String
        vehicle = category?.get("veiculo") as? String
    }

    @JvmStatic
    fun getNotificationConfig(context: Context, service: Service): NotificationConfig =
        toNotificationConfig(context, mapOf("tipo" to service.type, "veiculo" to service.vehicle))

    /**
     * Dials the number when the call permission is held; otherwise asks for it with requestCode,
     * and the caller dials again once it is granted.
     */
    @JvmStatic
    fun callPhone(activity: Activity, phone: String?, requestCode: Int) {
        if (phone.isNullOrEmpty()) return
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startIfHandled(activity, Intent(Intent.ACTION_CALL, Uri.parse("tel:$phone")))
        } else {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CALL_PHONE), requestCode)
        }
    }

    /** A long snackbar with the message in textColor on backgroundColor. */
    @JvmStatic
    fun showColoredMessage(activity: Activity, message: String, backgroundColor: Int, textColor: Int) {
        val snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG)
        snackbar.setBackgroundTint(backgroundColor)
        snackbar.setTextColor(textColor)
        snackbar.show()
    }

    /** A plain dialog with an OK button that only closes it. */
    @JvmStatic
    fun showAlert(activity: Activity, title: String, message: String) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * The route points of a fare estimate: each a ParseGeoPoint, a map with latitude and
     * longitude, or a [latitude, longitude] list. Null when points is null; unreadable points are
     * left out.
     */
    @JvmStatic
    fun toLatLngList(points: ArrayList<*>?): List<LatLng>? = points?.mapNotNull { point ->
        when (point) {
            is ParseGeoPoint -> LatLng(point.latitude, point.longitude)
            is Map<*, *> -> {
                val lat = point["latitude"] as? Number
                val lng = point["longitude"] as? Number
                if (lat != null && lng != null) LatLng(lat.toDouble(), lng.toDouble()) else null
            }
            is List<*> -> {
                val lat = point.getOrNull(0) as? Number
                val lng = point.getOrNull(1) as? Number
                if (lat != null && lng != null) LatLng(lat.toDouble(), lng.toDouble()) else null
            }
            else -> null
        }
    }

    /** The colour with its alpha scaled by factor: 0.4f keeps 40% of it. */
    @JvmStatic
    fun adjustAlpha(color: Int, factor: Float): Int =
        Color.argb(Math.round(Color.alpha(color) * factor), Color.red(color), Color.green(color), Color.blue(color))

    /** length random characters from A-Z, a-z and 0-9. */
    @JvmStatic
    fun randomString(length: Int): String {
        val chars = ('A'..'Z') + ('a'..'z') + ('0'..'9')
        val random = SecureRandom()
        return (1..length).map { chars[random.nextInt(chars.size)] }.joinToString("")
    }

    /** Empties the app's Room tables on a background thread (Room refuses the main thread). */
    @JvmStatic
    fun clearLocalData(context: Context) {
        Thread { AppRoomDatabase.getInstance(context).clearAllTables() }.start()
    }

    private const val KEY_SERVICE_CATEGORY = "tipo"
    private const val VEHICLE_CAR = "CARRO"

    /**
     * Opens a WhatsApp chat with the number (digits only, country code 55 added to a local
     * number), with the message typed in when given.
     */
    @JvmStatic
    fun openWhatsApp(activity: Activity, number: String, message: String?) {
        val digits = number.filter { it.isDigit() }.let { if (it.length <= 11) "55$it" else it }
        val uri = Uri.parse("https://wa.me/$digits" + (message?.let { "?text=" + Uri.encode(it) } ?: ""))
        startIfHandled(activity, Intent(Intent.ACTION_VIEW, uri))
    }

    /** Opens the e-mail app with a new message to the address. */
    @JvmStatic
    fun openEmail(activity: Activity, email: String) {
        startIfHandled(activity, Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email")))
    }

    private fun startIfHandled(activity: Activity, intent: Intent) {
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }
}
