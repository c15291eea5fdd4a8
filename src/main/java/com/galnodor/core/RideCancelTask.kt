/*
 * Builds and shows the ride-cancelled notification. The ride's own category, when the ride and its
 * category exist, replaces the one passed in, so the body uses that category's driver label. The
 * intent targets TrafficCorrida with the finish-ride and from-notification extras. On Xiaomi
 * devices or Android 10 and later, it is attached to a full-screen notification. Otherwise a plain
 * notification opening a bare TrafficCorrida intent is shown, and the flagged intent is started at
 * once.
 */
package com.galnodor.core

import android.content.Context
import android.content.Intent
import android.os.Build
import com.mobapps.client.fly.R
import com.galnodor.branding.NotificationConfig
import com.galnodor.ui.ride.rideinprogress.TrafficCorrida
import com.galnodor.utils.CategoryUtils
import com.galnodor.utils.Constants

suspend fun rideCancelTask(
    rideId: String,
    applicationContext: Context,
    category: NotificationConfig
) {
    var categoryResolved = category
    val repository = RideManager.getInstance()
    (repository.getRideById(rideId))?.let { ride ->
        ride.categoryObject?.let {
            categoryResolved =
                CategoryUtils.toNotificationConfig(applicationContext, CategoryUtils.toCategory(it))
        }
    }

    val messageTitle = applicationContext.getString(
        R.string.handler_notification_action_ride_cancellation_title
    )
    val messageBody = applicationContext.getString(
        R.string.handler_notification_action_ride_cancellation_message,
        categoryResolved.getLabel(R.array.category_driver)
    )

    val intent = Intent(applicationContext, TrafficCorrida::class.java)
    // NEW_TASK lets startActivity run from a Context that is not an Activity, as in the fallback
    // branch. CLEAR_TOP drops any activities stacked above an existing TrafficCorrida.
    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK

    intent.putExtra(Constants.EXTRA_FINISH_RACE, true)
    intent.putExtra(Constants.EXTRA_FROM_NOTIFICATION, true)
    if (Build.MANUFACTURER.equals(
            "xiaomi",
            ignoreCase = true
        ) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    ) {
        AppNotificationManager.showNotificationWithFullScreen(
            applicationContext, messageTitle, messageBody, categoryResolved, intent
        )
    } else {
        AppNotificationManager.showNotification(
            applicationContext,
            messageTitle,
            messageBody,
            categoryResolved,
            TrafficCorrida.createIntent(applicationContext)
        )
        applicationContext.startActivity(intent)
    }
}
