/*
 * Handles an accepted ride. It loads the ride and, when the ride has its own category, uses that
 * category in place of the one passed in. It also stores the PIX flag and fills the driver cached
 * on AppNotificationManager if that cache is empty. Delivery then depends on app state. In the
 * foreground only a local "racingAccepted" broadcast is sent. On Xiaomi devices or Android 10 and
 * later, a full-screen notification opening ConfirmarActivity is shown and the broadcast still
 * goes out. Otherwise a normal notification pointing to TrafficCorrida is shown and
 * ConfirmarActivity is started directly.
 */
package com.galnodor.core

import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.mobapps.client.fly.R
import com.galnodor.MobAppsApplication
import com.galnodor.branding.NotificationConfig
import com.galnodor.ui.ride.rideinprogress.TrafficCorrida
import com.galnodor.ui.riderequest.ConfirmarActivity
import com.galnodor.utils.CategoryUtils
import com.galnodor.models.PaymentMethod

suspend fun rideAcceptTask(
    rideId: String,
    applicationContext: Context,
    category: NotificationConfig,
    application: MobAppsApplication,
    applicationPrefs: MobAppsApplication
) {
    var categoryResolved = category
    val repository = RideManager.getInstance()
    (repository.getRideById(rideId))?.let { ride ->
        ride.categoryObject?.let {
            categoryResolved =
                CategoryUtils.toNotificationConfig(applicationContext, CategoryUtils.toCategory(it))
        }
        applicationPrefs.passengerPrefs.setUsePixInRide(ride.paymentMethodObject?.objectId == PaymentMethod.PIX)
    }

    // The driver lives in a shared cache on AppNotificationManager and is fetched for this ride
    // only when that cache is null. A driver stored earlier is reused rather than reloaded.
    if (AppNotificationManager.driver == null) AppNotificationManager.driver =
        repository.getDriverByRide(rideId)

    // With a driver, the body gives the category's driver label plus the car model and plate.
    // Without one, it uses the shorter accepted string with only the label.
    val messageBody = if (AppNotificationManager.driver != null) {
        applicationContext.getString(
            R.string.handler_notification_message_accepted,
            categoryResolved.getLabel(R.array.category_driver),
            AppNotificationManager.driver?.model,
            AppNotificationManager.driver?.plate
        )
    } else {
        applicationContext.getString(
            R.string.handler_notification_accepted,
            categoryResolved.getLabel(R.array.category_driver)
        )
    }
    val messageTitle =
        applicationContext.getString(R.string.handler_notification_action_ride_accept)

    if (MobAppsApplication.isForeground)
        LocalBroadcastManager.getInstance(applicationContext)
            .sendBroadcast(Intent("racingAccepted"))
    else if (Build.MANUFACTURER.equals(
            "xiaomi",
            ignoreCase = true
        ) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    ) {
        val intent =
            ConfirmarActivity.createIntent(applicationContext, "racingAccepted")
        AppNotificationManager.showNotificationWithFullScreen(
            applicationContext, messageTitle, messageBody, categoryResolved, intent
        )
        LocalBroadcastManager.getInstance(applicationContext)
            .sendBroadcast(Intent("racingAccepted"))
    } else {
        val intent = TrafficCorrida.createIntent(applicationContext)
        intent.putExtra("finishRace", false)

        AppNotificationManager.showNotification(
            applicationContext, messageTitle, messageBody, categoryResolved, intent
        )
        application.startActivity(
            ConfirmarActivity.createIntent(
                applicationContext,
                "racingAccepted"
            )
        )
    }
}
