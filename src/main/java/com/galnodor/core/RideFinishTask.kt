/*
 * Handles a finished ride. It takes the category from the ride when one is available and stores
 * whether the ride was paid with PIX. The notification uses fixed title and body strings and an
 * intent to TrafficCorrida carrying finishRace set to true and the ride id. Xiaomi devices and
 * Android 10 and later get a full-screen notification with the extra argument 244. Other devices
 * get a normal notification, and TrafficCorrida is also started immediately.
 */
package com.galnodor.core

import android.content.Context
import android.content.Intent
import android.os.Build
import com.mobapps.client.fly.R
import com.galnodor.MobAppsApplication
import com.galnodor.branding.NotificationConfig
import com.galnodor.ui.ride.rideinprogress.TrafficCorrida
import com.galnodor.utils.CategoryUtils
import com.galnodor.models.PaymentMethod

suspend fun rideFinishTask(
    rideId: String,
    applicationContext: Context,
    category: NotificationConfig,
    application: MobAppsApplication
) {
    var categoryResolved = category
    val repository = RideManager.getInstance()
    (repository.getRideById(rideId))?.let { ride ->
        ride.categoryObject?.let {
            categoryResolved =
                CategoryUtils.toNotificationConfig(applicationContext, CategoryUtils.toCategory(it))
        }
        application.passengerPrefs.setUsePixInRide(ride.paymentMethodObject?.objectId == PaymentMethod.PIX)
    }

    val messageTitle = applicationContext.getString(
        R.string.handler_notification_action_ride_finish_title,
    )
    val messageBody = applicationContext.getString(
        R.string.handler_notification_action_ride_finish_message,
    )

    val intent = Intent(applicationContext, TrafficCorrida::class.java)
    // SINGLE_TOP reuses a TrafficCorrida already on top instead of stacking a new copy, so the
    // finish extras reach that instance as a new intent.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP

    intent.putExtra("finishRace", true)
    intent.putExtra("idCorrida", rideId)
    if (Build.MANUFACTURER.equals(
            "xiaomi",
            ignoreCase = true
        ) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    ) {
        AppNotificationManager.showNotificationWithFullScreen(
            applicationContext,
            messageTitle,
            messageBody,
            categoryResolved,
            intent,
            244
        )
    } else {
        AppNotificationManager.showNotification(
            applicationContext, messageTitle, messageBody, categoryResolved, intent
        )
        applicationContext.startActivity(intent)
    }
}
