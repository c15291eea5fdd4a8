/*
 * Looks up the ride by id through the RideManager singleton and, if it exists, stores in the
 * passenger preferences whether its payment method is PIX. When no ride is found, the preferences
 * are left unchanged.
 */
package com.galnodor.core

import android.content.Context
import com.galnodor.MobAppsApplication
import com.galnodor.branding.NotificationConfig
import com.galnodor.utils.CategoryUtils
import com.galnodor.models.PaymentMethod

suspend fun pixNotificationTask(
    rideId: String,
    applicationContext: Context,
    application: MobAppsApplication,
    category: NotificationConfig?
) {
    val repository = RideManager.getInstance()
    (repository.getRideById(rideId))?.let { ride ->
        var categoryResolved = category
        ride.categoryObject?.let {
            categoryResolved =
                CategoryUtils.toNotificationConfig(applicationContext, CategoryUtils.toCategory(it))
        }
        // The flag is false when the ride has no payment method object, because the null-safe
        // comparison then yields false.
        application.passengerPrefs.setUsePixInRide(ride.paymentMethodObject?.objectId == PaymentMethod.PIX)
    }
}
