package com.galnodor.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import com.mobapps.client.fly.R
import com.galnodor.branding.CarNotificationConfig
import com.galnodor.branding.NotificationConfig
import com.galnodor.branding.MotoAltNotificationConfig
import com.galnodor.branding.MotoNotificationConfig
import com.galnodor.branding.MotoPlainNotificationConfig

object ResUtils {

    /**
     * The image held as Base64 text (a service's map icon); null for no text or text that is no
     * image.
     */
    fun stringToBitmap(encoded: String?): Bitmap? {
        if (encoded.isNullOrEmpty()) return null
        return try {
            val bytes = Base64.decode(encoded.substringAfter("base64,"), Base64.DEFAULT)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            null
        }
    }


    // Função para obter o recurso de veículo a partir da categoria e cor
    fun getResVehicle(context: Context, category: NotificationConfig, color: String): Int {
        // Builds "mockup_" + prefix + color, so a CarNotificationConfig with "preto" gives
        // mockup_car_preto. getIdentifier returns 0 when no such drawable exists, which selects
        // the car or bike "preto" fallback.
        return context.resources.getIdentifier(
            "mockup_" + when (category) {
                is CarNotificationConfig -> "car_"
                is MotoNotificationConfig -> "bicycle_"
                is MotoAltNotificationConfig -> "bike_"
                is MotoPlainNotificationConfig -> "bike_"
                else -> "car_"
            } + color,
            "drawable",
            context.packageName
        ).takeIf { it != 0 } ?: when (category) {
            is CarNotificationConfig -> R.drawable.mockup_car_preto
            else -> R.drawable.mockup_bike_preto
        }
    }
}
