package com.galnodor.utils

import android.content.Context
import com.mobapps.client.fly.R
import com.galnodor.branding.CarNotificationConfig
import com.galnodor.branding.NotificationConfig
import com.galnodor.branding.MotoAltNotificationConfig
import com.galnodor.branding.MotoNotificationConfig
import com.galnodor.branding.MotoPlainNotificationConfig

object ResUtils {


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
