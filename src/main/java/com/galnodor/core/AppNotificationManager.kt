package com.galnodor.core

import android.content.Context
import android.content.Intent
import android.os.Build
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.mobapps.client.fly.R
import com.galnodor.branding.MotoAltNotificationConfig
import com.galnodor.branding.NotificationConfig
import com.galnodor.ui.ride.rideinprogress.TrafficCorrida
import com.galnodor.ui.riderequest.ConfirmarActivity
import com.galnodor.utils.CategoryUtils
import com.galnodor.utils.Constants
import com.galnodor.utils.runOnMainThread

object AppNotificationManager {

    /**
     * Calls continueRequest on the main thread unless the sender is a topic whose suffix equals
     * Constants.DEFAULT_TOPIC and whose path lacks cargo. Any exception, including a topic segment
     * with no "_", is only printed, and the callback then never runs.
     */
    suspend fun checkCityCoverage(cargo: String?, message: RemoteMessage, callback: CoverageCallBack) {
        try {
            var callbackNeeded = true
            if (cargo != null) {
                val from = message.from
                if (from != null) {
                    val fromSplit = from.split("/")
                    // Example: from "/topics/x_y" splits into ["", "topics", "x_y"], so
                    // fromSplit[2] is "x_y". With four or more parts, the fourth segment is used
                    // instead.
                    if (fromSplit.isNotEmpty() && fromSplit.size >= 3 && fromSplit[2].isNotEmpty()) {
                        // The topic suffix follows the first "_" of the topic segment
                        var topic: String
                        if (fromSplit.size >= 4) {
                            // Only the text between the first and second "_" is kept, so "x_y_z"
                            // gives "_y".
                            topic = fromSplit[3].split("_")[1]
                            topic = "_$topic"
                        } else {
                            topic = fromSplit[2].split("_")[1]
                            topic = "_$topic"
                        }
                        // The suffix match ignores case, and cargo is looked for in the whole
                        // sender path, not only in the topic segment.
                        if (!from.contains(cargo) && topic.equals(
                                Constants.DEFAULT_TOPIC,
                                ignoreCase = true
                            )
                        ) {
                            val firebaseMessaging = FirebaseMessaging.getInstance()
                            if (fromSplit.size >= 4) {
                                // The same segment the suffix came from is passed here.
                                firebaseMessaging.Y(fromSplit[3])
                            } else {
                                firebaseMessaging.Y(fromSplit[2])
                            }
                            callbackNeeded = false
                        }
                    }
                }
            }
            if (callbackNeeded) {
                runOnMainThread { callback.continueRequest() }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    suspend fun driverOnSite(context: Context, application: MobAppsApplication, rideId: String) {
        val parseRide = RideManager.getInstance().getRideById(rideId)
        // The ride and its parse object must be found; otherwise configuration stays null and the
        // !! below throws.
        var configuration: NotificationConfig? = null

        parseRide?.parseObject?.let {
            configuration =
                CategoryUtils.getCategory(context, CategoryUtils.parseCategory(it))
        }

        // MotoAlt categories get no on-site notification at all.
        if (configuration is MotoAltNotificationConfig) return

        // A driver already held is reused; the lookup by rideId runs only when it is null.
        if (driver == null) {
            driver = RideManager.getInstance().getDriverByRide(rideId)
        }
        val title = context.getString(R.string.handler_notification_driver_on_site)
        val message = context.getString(
            R.string.handler_notification_message, configuration!!.getLabel(R.array.category_driver), driver?.name, driver?.model, driver?.plate
        )
        val resultIntent = TrafficCorrida.getNotificationIntent(context)
        showNotificationStatic(context, title, message, configuration!!, resultIntent)
    }

    suspend fun driverOnTheWay(context: Context, application: MobAppsApplication, rideId: String) {
        val parseRide = RideManager.getInstance().getRideById(rideId)
        var configuration: NotificationConfig? = null

        parseRide?.parseObject?.let {
            configuration =
                CategoryUtils.getCategory(context, CategoryUtils.parseCategory(it))
        }
        val title = context.getString(R.string.app_name)
        val message = context.getString(
            R.string.handler_notification_driver_on_the_way, configuration!!.getLabel(R.array.category_driver)
        )
        val resultIntent = TrafficCorrida.getNotificationIntent(context)
        showNotificationStatic(context, title, message, configuration!!, resultIntent)
    }

    suspend fun handlerRideNotStarted(context: Context, rideId: String, requestId: String) {
        var configuration: NotificationConfig? = null
        val parseRide = RideManager.getInstance().getRideById(rideId)
        parseRide?.parseObject?.let {
            configuration =
                CategoryUtils.getCategory(context, CategoryUtils.parseCategory(it))
        }
        val title = context.getString(R.string.handler_notification_action_ride_not_started_title)
        val message = context.getString(R.string.handler_notification_action_ride_not_started_message)
        val openFromNotificationIntent = Intent(context, TrafficCorrida::class.java)
        // NEW_TASK is required to start an activity from a non-Activity context; CLEAR_TOP brings
        // an existing TrafficCorrida forward instead of stacking another.
        openFromNotificationIntent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        openFromNotificationIntent.putExtra(Constants.EXTRA_FROM_NOTIFICATION, true)
        openFromNotificationIntent.putExtra(Constants.EXTRA_RIDE_NOT_STARTED, true)

        // Android 10 and later block most activity starts from the background, so these devices
        // use a full-screen notification; otherwise TrafficCorrida is started directly after the
        // notification.
        if (Build.MANUFACTURER.equals("xiaomi", ignoreCase = true) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val intent = ConfirmarActivity.getIntent(context, requestId)
            showNotificationWithFullScreen(context, title, message, configuration!!, intent)
        } else {
            val resultIntent = TrafficCorrida.getNotificationIntent(context)
            showNotificationStatic(context, title, message, configuration!!, resultIntent)
            context.startActivity(openFromNotificationIntent)
        }
    }

    suspend fun passengerEmbarked(context: Context, application: MobAppsApplication, rideId: String) {
        val parseRide = RideManager.getInstance().getRideById(rideId)
        var configuration: NotificationConfig? = null
        parseRide?.parseObject?.let {
            configuration =
                CategoryUtils.getCategory(context, CategoryUtils.parseCategory(it))
        }

        // MotoAlt categories get the package wording, all others the passenger wording.
        val messageStringResId =
            if (configuration !is MotoAltNotificationConfig) R.string.handler_notification_passenger_going_to_destination else R.string.handler_notification_package_going_to_destination
        val title = context.getString(R.string.app_name)
        val message = context.getString(messageStringResId)
        val resultIntent = TrafficCorrida.getNotificationIntent(context)
        showNotificationStatic(context, title, message, configuration!!, resultIntent)
    }
}
