/*
 * Turns ride-status pushes, chat messages, promotional messages and update requests into system
 * notifications and in-process LocalBroadcastManager broadcasts. updateStatusRace is the entry
 * point for status changes. It filters by the last ride id and status stored in passengerPrefs,
 * records the new status, then hands off to one private handler per status. Most handlers update
 * passengerPrefs and broadcast an action for visible screens. When the app is in the background or
 * the ride screen is hidden, they collect RideManager.getRideInfo on a main-thread coroutine and
 * post through showNotification or showNotificationWithFullScreen, which share
 * getActivityPendingIntent and notify. initialize must create the channels on API 26+ before
 * anything is posted. The top-level suspend functions build similar notifications from a ride's
 * category configuration.
 */
package com.galnodor.core

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.mobapps.client.fly.R
import com.galnodor.MobAppsApplication
import com.galnodor.branding.MotoAltNotificationConfig
import com.galnodor.branding.NotificationConfig
import com.galnodor.data.RideStatus
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.models.Driver
import com.galnodor.services.ForegroundService
import com.galnodor.ui.chat.ChatActivity
import com.galnodor.ui.ride.rideinprogress.TrafficCorrida
import com.galnodor.ui.riderequest.ConfirmarActivity
import com.galnodor.utils.BitmapUtils
import com.galnodor.utils.CategoryUtils
import com.galnodor.utils.Constants
import com.galnodor.utils.PendingIntentFlags
import com.galnodor.utils.runOnMainThread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.apache.commons.lang3.math.NumberUtils

/**
 * Process-wide singleton with no lifecycle. Each coroutine it launches uses a fresh
 * CoroutineScope(Dispatchers.Main) that nothing cancels, so a flow collection keeps running and
 * posting for as long as getRideInfo keeps emitting.
 */
object AppNotificationManager {

    /**
     * Channel for showNotificationMessage only. initialize creates it with default importance, so
     * on API 26+ the builder's PRIORITY_HIGH does not raise it above that level.
     */
    private const val COMMON_CHANNEL_ID = "MOBAPPS_com.mobapps.client.fly"


    /**
     * Channel shared by the ride-status, full-screen and in-progress notifications. initialize
     * creates it with high importance, lights and vibration enabled.
     */
    private const val RIDE_CHANNEL_ID = "RIDE_CHANNEL_IDcom.mobapps.client.fly"
    private const val DETAILS_CHANNEL_ID = "DETAILS_CHANNEL_IDcom.mobapps.client.fly"
    /**
     * Channel for incoming chat messages, created in initialize with high importance.
     */
    private const val CHAT_CHANNEL_ID = "CHAT_CHANNEL_IDcom.mobapps.client.fly"

    /**
     * Fallback ID for showNotificationWithFullScreen when the caller passes no ID. A later
     * full-screen notification therefore replaces an earlier one instead of stacking.
     */
    private const val NEW_RIDE_STATUS_NOTIFICATION_ID = 342


    /**
     * Every showNotification call posts under this one ID, whatever the status. A new ride-status
     * notification replaces the previous one, so at most one of them is in the tray.
     */
    private const val RIDE_ACCEPT_NOTIFICATION_ID = 244

    private const val TAG = "AppNotificationManager"

    /**
     * Builds the notification for an ongoing ride but does not post it; posting is left to the
     * caller. Tapping it opens TrafficCorrida.
     */
    fun rideInProgressNotification(
        context: Context
    ): Notification {
        Log.d(TAG, "rideInProgressNotification: ")
        val builder: NotificationCompat.Builder
        builder = NotificationCompat.Builder(context, RIDE_CHANNEL_ID)
            .setTicker(
                context.resources
                    .getString(R.string.notification_ride_in_progress_title)
            )
            .setContentTitle(
                context.getString(R.string.notification_ride_in_progress_title)
            )
            .setContentText(
                context.getString(R.string.notification_ride_in_progress_message)
            )
            .setWhen(System.currentTimeMillis())

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setCategory(NotificationCompat.CATEGORY_SERVICE)
        }

        builder.setSmallIcon(R.drawable.ic_notification)
        builder.setContentTitle(
            context.getString(R.string.notification_ride_in_progress_title)
        )
        val intent = TrafficCorrida.createIntent(context)
        // Request code 1 keeps this PendingIntent distinct from the request-code-0 ones that
        // showNotification creates for the same TrafficCorrida intent with FLAG_CANCEL_CURRENT.
        // Posting a status notification therefore does not invalidate this notification's tap
        // target.
        val pendingIntent = getActivityPendingIntent(context, intent, PendingIntentFlags.flagFor(
            PendingIntent.FLAG_UPDATE_CURRENT
        ), 1)
        builder.setContentIntent(pendingIntent)

        return builder.build()
    }

    /**
     * Both the request code and the intent identify a PendingIntent. Two calls with equal intents
     * and the same code (default 0) refer to the same PendingIntent, and the flag decides whether
     * the old one is updated or cancelled.
     */
    private fun getActivityPendingIntent(context: Context, intent: Intent, flag:Int =PendingIntent.FLAG_UPDATE_CURRENT,requestCode:Int = 0): PendingIntent {
        Log.d(TAG, "getActivityPendingIntent:")
        var defaultFlags = flag
        // Android 12+ requires an explicit mutability flag
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Example: on API 31 with FLAG_UPDATE_CURRENT passed in, the result is
            // FLAG_UPDATE_CURRENT or FLAG_IMMUTABLE. Below API 31 the incoming flag is used as is.
            defaultFlags = defaultFlags or PendingIntent.FLAG_IMMUTABLE
        }
        Log.d(TAG, "getActivityPendingIntent: flags:$defaultFlags")
        return PendingIntent.getActivity(context, requestCode, intent, defaultFlags)
    }

    /**
     * Posting with an ID that is already showing replaces that notification rather than adding a
     * new one. The ID constants above rely on this.
     */
    private fun notify(
        context: Context,
        notificationCompat: Notification,
        notificationId: Int
    ) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(notificationId, notificationCompat)
    }

    /**
     * Two independent outputs. The in-app broadcast goes out only when TrafficCorrida is visible,
     * and the full-screen notification only when the whole app is in the background. With the app
     * foregrounded on another screen, neither happens.
     */
    private fun driverOnSite(
        context: Context,
        application: MobAppsApplication,
        rideId: String
    ) {
        Log.d(TAG, "driverOnSite rideId:$rideId")
        // Read before the coroutine starts, so the icon comes from the config as it is now, not
        // when the ride info arrives.
        val category = application.appConfigCloud.notificationConfig
        if (TrafficCorrida.isVisible) {
            val intent = Intent(Constants.ACTION_DRIVER_ON_SITE)
            val localBroadcastManager = LocalBroadcastManager.getInstance(context)
            localBroadcastManager.sendBroadcast(intent)
        }
        if (!MobAppsApplication.isForeground) {
            val scope = CoroutineScope(Dispatchers.Main)
            scope.launch{
                // Only a successful RideInfo emission posts anything; failures and other states
                // are silently ignored here.
                RideManager.getInstance().getRideInfo(rideId).collect {result ->
                    when(result) {
                        is DataState.Success -> {
                            when(val ride = result.data) {
                                is RideInfo -> {
                                    // The title is formatted from driver name, car model and car
                                    // colour, and the message is left empty. Because no ID is
                                    // passed, the notification uses
                                    // NEW_RIDE_STATUS_NOTIFICATION_ID.
                                    showNotificationWithFullScreen(
                                        context = context,
                                        title = context.getString(
                                            R.string.handler_notification_action_driver_onsite,
                                            ride.driverName,
                                            ride.carModel,
                                            ride.carColor
                                        ),
                                        message = "",
                                        category = category,
                                        intent = TrafficCorrida.createIntent(context)
                                    )
                                }
                                else -> {}
                            }
                        }
                        else -> {}
                    }
                }
            }

        }

    }

    /**
     * Marks the client as embarked, which rideCancelByDriver and rideFinished later reset. It
     * always broadcasts the embark action, and it notifies only when the app is in the background.
     */
    private fun passengerEmbarked(
        context: Context,
        application: MobAppsApplication,
        rideId: String
    ) {
        val intent = Intent(Constants.ACTION_PASSENGER_EMBARKED)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        application.passengerPrefs.setClientEmbarked(true)
        val localBroadcastManager = LocalBroadcastManager.getInstance(context)
        localBroadcastManager.sendBroadcast(intent)
        val category = application.appConfigCloud.notificationConfig
        if (!MobAppsApplication.isForeground) {
            CoroutineScope(Dispatchers.Main).launch {
                // Every emission posts a notification: a RideInfo success shows the driver name,
                // and any non-success state shows the same title with an empty message. All of
                // them go through showNotification's single ID, so the latest emission replaces
                // the earlier one.
                val rideResult = RideManager.getInstance().getRideInfo(rideId)
                rideResult.collect { result ->
                    if (result is DataState.Success) {
                        when (val data = result.data) {
                            is RideInfo -> {
                                showNotification(
                                    context = context,
                                    title = context.getString(R.string.handler_notification_action_passenger_embarked),
                                    message = data.driverName.orEmpty(),
                                    category = category,
                                    intent = TrafficCorrida.createIntent(context)
                                )
                            }
                            else -> {}
                        }

                    } else {
                        showNotification(
                            context = context,
                            title = context.getString(R.string.handler_notification_action_passenger_embarked),
                            message = "",
                            category = category,
                            intent = TrafficCorrida.createIntent(context)
                        )

                    }
                }
            }
        }
    }


    /**
     * Resets the Pix and embarked flags before anything else, so screens reacting to the cancel
     * broadcast already see the cleared state. The tracking log is saved regardless of visibility.
     */
    private fun rideCancelByDriver(
        context: Context,
        application: MobAppsApplication,
        rideId: String
    ) {
        Log.d(TAG, "rideCancelByDriver rideId:$rideId")
        application.passengerPrefs.setUsePixInRide(false)
        application.passengerPrefs.setClientEmbarked(false)

        LocalBroadcastManager.getInstance(context).sendBroadcast(
            Intent(
                Constants.ACTION_RIDE_CANCELED
            )
        )
        RideManager.getInstance().saveTrackingLog(rideId, AppRoomDatabase.getInstance(application))

        // Unlike driverOnSite, this also notifies while the app is foregrounded, as long as the
        // ride screen is not showing.
        if (!MobAppsApplication.isForeground || !TrafficCorrida.isVisible) {
            val category = application.appConfigCloud.notificationConfig
            CoroutineScope(Dispatchers.Main).launch {
                val ride = RideManager.getInstance().getRideInfo(rideId)
                ride.collect {
                    when(it) {
                        is DataState.Success -> {
                            when(val data = it.data) {
                                is RideInfo -> {
                                    val reason = data.cancelMsg
                                    // Three outcomes: a null cancelMsg gives the plain cancel
                                    // title. A reason equal to "distance" in any case (for example
                                    // "Distance") uses the distance string. Any other reason is
                                    // inserted into the generic-reason string. The message line is
                                    // the same in all three.
                                    if (reason != null) {
                                        if (reason.equals("distance", ignoreCase = true)) {
                                            showNotification(
                                                context = context,
                                                title = context.getString(
                                                    R.string.notification_cancel_ride_distance,
                                                    reason
                                                ),
                                                message = context.getString(R.string.handler_notification_action_ride_cancel_message),
                                                category = category,
                                                intent = TrafficCorrida.createIntent(context)
                                            )
                                        } else {
                                            showNotification(
                                                context = context,
                                                title = context.getString(
                                                    R.string.notification_cancel_ride_generic_reason,
                                                    reason
                                                ),
                                                message = context.getString(R.string.handler_notification_action_ride_cancel_message),
                                                category = category,
                                                intent = TrafficCorrida.createIntent(context)
                                            )
                                        }
                                    } else {

                                        showNotification(
                                            context = context,
                                            title = context.getString(R.string.handler_notification_action_ride_cancel),
                                            message = context.getString(R.string.handler_notification_action_ride_cancel_message),
                                            category = category,
                                            intent = TrafficCorrida.createIntent(context)
                                        )
                                    }
                                }
                                else -> {}
                            }
                        }
                        else -> {
                            // Non-success states still post the plain cancel notification, so the
                            // user is told even when the ride lookup fails.
                            showNotification(
                                context = context,
                                title = context.getString(R.string.handler_notification_action_ride_cancel),
                                message = context.getString(R.string.handler_notification_action_ride_cancel_message),
                                category = category,
                                intent = TrafficCorrida.createIntent(context)
                            )
                        }
                    }
                }

            }

        }
    }

    /**
     * lastRideId is the id already matched in updateStatusRace. The embarked flag is cleared even
     * on the early-return path.
     */
    private fun rideFinished(
        context: Context,
        lastRideId: String,
        application: MobAppsApplication
    ) {
        application.passengerPrefs.setClientEmbarked(false)
        val pixNotification = application.passengerPrefs.getPixNotification()
        // pixNotification stores its ride id under the same key. When the Pix flow has already
        // handled this ride, the finish broadcast, the foreground-service stop and the finish
        // notification are all skipped.
        if (pixNotification == lastRideId) {
            return
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(Constants.ACTION_RIDE_FINISHED))
        // The foreground service stops here, after the broadcast, so screens get the finish action
        // before the service goes away.
        ForegroundService.stop(context)

        RideManager.getInstance().saveTrackingLog(lastRideId, AppRoomDatabase.getInstance(application))

        // Same visibility rule as the cancel path: the app in the background, or the ride screen
        // hidden.
        if (!MobAppsApplication.isForeground || !TrafficCorrida.isVisible) {
            val category = application.appConfigCloud.notificationConfig
            CoroutineScope(Dispatchers.Main).launch {
                val ride = RideManager.getInstance().getRideInfo(lastRideId)
                ride.collect { state ->
                    when(state) {
                        is DataState.Success -> {
                            when(val dataState = state.data) {
                                is RideInfo -> {
                                    // Only a RideInfo success posts. The title is formatted with
                                    // the driver name, and there is no fallback for failed
                                    // lookups.
                                    showNotification(
                                        context = context,
                                        title = context.getString(R.string.handler_notification_action_ride_finish_title, dataState.driverName),
                                        message = context.getString(R.string.handler_notification_action_ride_finish_message),
                                        category = category,
                                        intent = TrafficCorrida.createIntent(context)
                                    )
                                }
                                else -> {}
                            }
                        }
                        else -> {}
                    }
                }

            }
        }
    }

    /**
     * Reached only while passengerPrefs says a driver search is running, and that flag is cleared
     * here. The ride info is fetched and the notification posted whatever the app's foreground
     * state.
     */
    private fun rideAccept(
        context: Context,
        application: MobAppsApplication,
        rideId: String
    ) {
        Log.d(TAG, "rideAccept:  isForeground:${MobAppsApplication.isForeground}")

        val category = application.appConfigCloud.notificationConfig
        application.passengerPrefs.also {
            it.setRideAccepted(true)
            it.setSearchingDriver(false)
            // Stored here as well as in updateStatusRace, so the status is recorded even when this
            // method is called on its own.
            it.setLastRideStatus(RideStatus.ACCEPTED)
            CoroutineScope(Dispatchers.Main).launch{
                val ride = RideManager.getInstance().getRideInfo(rideId)
                ride.collect { result ->
                    if (result is DataState.Success) {
                        when (val data = result.data) {
                            is RideInfo -> {
                                showNotification(
                                    context = context,
                                    title = context.getString(R.string.handler_notification_action_ride_accept),
                                    message = data.driverName.orEmpty(),
                                    category = category,
                                    intent = TrafficCorrida.createIntent(
                                        context
                                    )
                                )
                            }
                            else -> {}
                        }
                    }

                }

            }

        }
    }

    /**
     * Full-screen variant: PRIORITY_MAX, CATEGORY_CALL and a full-screen intent can bring the
     * target screen up over the lock screen. The same PendingIntent serves as the tap target, the
     * full-screen intent and the "see" action, so all three open the same screen.
     */
    fun showNotificationWithFullScreen(
        context: Context,
        title: String,
        message: String,
        category: NotificationConfig,
        intent: Intent,
        notificationId: Int? = null
    ) {
        Log.d(TAG, "showNotificationWithFullScreen:")
        // Uses the default FLAG_UPDATE_CURRENT and request code 0, so an existing matching
        // PendingIntent keeps its identity and gets the new extras.
        val pendingIntent = getActivityPendingIntent(
            context = context,
            intent = intent
        )
        val builder = NotificationCompat.Builder(context, RIDE_CHANNEL_ID)
            .setSmallIcon(category.getNotificationIcon())
            .setContentTitle(title)
            .setContentText(message)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setFullScreenIntent(pendingIntent, true)
            .setContentIntent(pendingIntent)
            .setAllowSystemGeneratedContextualActions(false)
            .setAutoCancel(true)

        // Android vibration patterns alternate wait and vibrate durations in milliseconds,
        // starting with a wait: no delay, 250 on, 500 off, 1000 on, 100 off, 100 on, 100 off. On
        // API 26+ the channel's vibration setting governs whether this plays.
        val ls = longArrayOf(0, 250, 500, 1000, 100, 100, 100)
        builder.setVibrate(ls)
        builder.addAction(R.drawable.ic_view_list, context.getString(R.string.handler_notification_action_see), pendingIntent)
        val notification = builder.build()
        notify(context, notification, notificationId ?: NEW_RIDE_STATUS_NOTIFICATION_ID)
    }

    /**
     * Used by every ride-status handler and by the top-level suspend functions. The small icon
     * comes from the NotificationConfig, so each branding shows its own icon. BigTextStyle lets
     * long messages expand instead of being cut to one line.
     */
    fun showNotification(
        context: Context,
        title: String,
        message: String,
        category: NotificationConfig,
        intent: Intent
    ) {
        Log.d(TAG, "showNotification title:$title message:$message")
        // The cancel-current flag replaces any earlier PendingIntent with the same intent and
        // request code 0, so an older notification's tap target stops working once a new one is
        // posted.
        val pendingIntent = getActivityPendingIntent(
            context = context, intent = intent,
            flag = PendingIntentFlags.flagFor(
                PendingIntent.FLAG_CANCEL_CURRENT
            )
        )
        val builder = NotificationCompat.Builder(context, RIDE_CHANNEL_ID)
            .setContentIntent(pendingIntent)
            .setTicker("com.mobapps.client.fly")
            .setContentTitle(title)
            .setContentText(message)
            .setContentIntent(
                pendingIntent
            )
            .setAutoCancel(true)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setColor(ContextCompat.getColor(context, R.color.primary))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSmallIcon(category.getNotificationIcon())

        val notification = builder.build()
        notify(context, notification, RIDE_ACCEPT_NOTIFICATION_ID)
    }

    /**
     * The single dispatcher for ride status pushes. It expects the ride to be stored already as
     * the last ride, and each accepted status is saved before its handler runs.
     */
    fun updateStatusRace(context: Context, status: String, rideId: String) {
        Log.d(TAG, "updateStatusRace - RideId:$rideId Status:$status")
        // If the application context is null the call ends without doing anything.
        val application: MobAppsApplication =
            context.getApplicationContext() as MobAppsApplication? ?: return
        val localLastRideId = application.passengerPrefs.getLastRideId()
        // Ignore repeated statuses and statuses of other rides
        if (((application.passengerPrefs.getLastRideStatus() == status && localLastRideId == rideId) || localLastRideId != rideId)) {
            return
        }
        application.passengerPrefs.setLastRideStatus(status)
        if (status == RideStatus.CANCELED_BY_DRIVER) {
            rideCancelByDriver(context, application, rideId = rideId)
        } else if (status == RideStatus.FINISHED) {
            rideFinished(context, localLastRideId, application)
        } else if (status == RideStatus.PASSENGER_EMBARKED) {
            passengerEmbarked(context, application, rideId = rideId)
        } else if (status == RideStatus.ACCEPTED) {
            // An ACCEPTED push is still recorded as the last status even when no search is
            // running, and then nothing else happens.
            if (application.passengerPrefs.isSearchingDriver()) {
                rideAccept(context, application, rideId = rideId)
            }
        } else if (status.equals(RideStatus.DRIVER_ON_SITE, ignoreCase = true)) {
            driverOnSite(context, application, rideId = rideId)
        }
    }

    /**
     * Background only. A RideInfo success shows the driver name, and any non-success state still
     * posts with an empty message.
     */
    fun driverOnTheWay(context: Context, application: MobAppsApplication, rideId: String) {
        Log.d(TAG, "driverOnTheWay rideId:$rideId")
        val category = application.appConfigCloud.notificationConfig
        if (!MobAppsApplication.isForeground) {
            CoroutineScope(Dispatchers.Main).launch {
                val rideResult = RideManager.getInstance().getRideInfo(rideId)
                rideResult.collect {
                    when (it) {
                        is DataState.Success -> {
                            when (val data = it.data) {
                                is RideInfo -> {
                                    showNotification(
                                        context = context,
                                        title = context.getString(R.string.handler_notification_action_driver_on_the_way),
                                        message = data.driverName.orEmpty(),
                                        category = category,
                                        intent = TrafficCorrida.createIntent(
                                            context
                                        )
                                    )
                                }
                                else -> {}
                            }
                        }
                        else -> {
                            showNotification(
                                context = context,
                                title = context.getString(R.string.handler_notification_action_driver_on_the_way),
                                message = "",
                                category = category,
                                intent = TrafficCorrida.createIntent(context)
                            )
                        }
                    }
                }
            }
        }
    }




    /**
     * reason is used as the broadcast action and as the message format argument. Screens listening
     * for that action react at once, whatever the foreground state.
     */
    fun handlerRideNotStarted(context: Context, rideId: String, reason: String) {
        Log.d(TAG, "handlerRideNotStarted - RideId:$rideId Reason:$reason")
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(reason))
        if (!MobAppsApplication.isForeground) {
            val application: MobAppsApplication? =
                context.getApplicationContext() as MobAppsApplication?
            if (application != null) {
                val category = application.appConfigCloud.notificationConfig
                CoroutineScope(Dispatchers.Main).launch {
                    val rideResult = RideManager.getInstance().getRideInfo(rideId)
                    rideResult.collect {
                        when (it) {
                            is DataState.Success -> {
                                when (val data = it.data) {
                                    is RideInfo -> {
                                        // A missing uniqueId is shown as 0 in the cancel title.
                                        val rideNumber = (data.uniqueId ?: 0)
                                        val title: String = application.getString(
                                            R.string.handler_notification_action_ride_cancel,
                                            rideNumber
                                        )
                                        val message: String = application.getString(
                                            R.string.handler_notification_action_ride_cancel_message,
                                            reason
                                        )

                                        showNotification(
                                            context = application,
                                            title = title,
                                            message = message,
                                            category = category,
                                            intent = TrafficCorrida.createIntent(application)
                                        )
                                    }
                                    else -> {}
                                }

                            }
                            else -> {}
                        }
                    }
                }
            }


        }
    }

    interface CoverageCallBack {
        fun continueRequest()
    }

    /**
     * Runs its check on the main thread. It continues when no city is configured (null or empty)
     * or when the message's "city" data field equals it ignoring case. Otherwise the callback is
     * never called, and the request stops there.
     */
    fun checkCityCoverage(city: String?, message: RemoteMessage, callback: CoverageCallBack) {
        CoroutineScope(Dispatchers.Main).launch {
            val messageCity = message.data["city"]
            if (city.isNullOrEmpty() || city.equals(messageCity, ignoreCase = true)) {
                callback.continueRequest()
            }
        }
    }

    /**
     * A tap opens the given intent. When a link is provided, a "see" action opens it through
     * ACTION_VIEW. Both PendingIntents use request code 0, but they stay separate because their
     * intents differ.
     */
    fun showNotificationMessage(
        context: Context,
        title: String = "",
        message: String = "",
        image: String = "",
        link: String = "",
        intent: Intent
    ) {
        val resultPendingIntent = getActivityPendingIntent(
            context = context,
            intent = intent,
            flag = PendingIntentFlags.flagFor(PendingIntent.FLAG_CANCEL_CURRENT)
        )
        val linkIntent = Intent(Intent.ACTION_VIEW)
        linkIntent.data = Uri.parse(link)
        val resultPendingIntentLink = getActivityPendingIntent(
            context = context,
            intent = linkIntent,
            flag = PendingIntentFlags.flagFor(
                PendingIntent.FLAG_CANCEL_CURRENT
            )
        )

        var mBuilder: NotificationCompat.Builder = NotificationCompat.Builder(context, COMMON_CHANNEL_ID)
            .setContentIntent(resultPendingIntent)
            .setContentTitle(title)
            .setTicker(title)
            .setContentText(message)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSmallIcon(R.drawable.ic_notification)
            .setVibrate(longArrayOf(0, 250, 500, 1000, 100, 100, 100))

        // With an image the builder is rebuilt from scratch with the fetched bitmap as large icon
        // and big picture. Any change to the plain builder above must be repeated here.
        // bigLargeIcon(null) hides the large icon when the notification is expanded.
        if (!image.isBlank()) {
            // The bitmap is fetched synchronously from the URL inside this call, so the caller's
            // thread waits for the download.
            val bitmap =
                BitmapUtils().getBitMapFromUrl(image)

            mBuilder = NotificationCompat.Builder(context, COMMON_CHANNEL_ID)
                .setContentIntent(resultPendingIntent)
                .setContentTitle(title)
                .setTicker(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(bitmap)
                .setVibrate(longArrayOf(0, 250, 500, 1000, 100, 100, 100))
                .setStyle(
                    NotificationCompat.BigPictureStyle()
                        .bigPicture(bitmap)
                        .bigLargeIcon(null)
                )
        }

        // The action is added only for a non-empty link. The link PendingIntent above is built
        // even when the link is empty, and then it is not used.
        if (link.isNotEmpty()) {
            mBuilder.addAction(
                android.R.drawable.ic_menu_view,
                context.getString(R.string.handler_notification_action_see),
                resultPendingIntentLink
            )
        }

        val notification = mBuilder.build()
        // Uses the same ID as the chat notification, so a promotional message and a chat message
        // replace each other.
        notify(context, notification, 320)
    }

    /**
     * Must run before any notification is posted on API 26+, since posts to a channel that does
     * not exist are not shown. Creating a channel whose ID already exists does not change its
     * importance, so repeated calls are harmless but cannot change these settings later.
     */
    fun initialize(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d(TAG, "initialize: creating channel")
            val notificationManager = context.getSystemService(
                NotificationManager::class.java
            )

            //COMMON
            val pushServiceChannel = NotificationChannel(
                COMMON_CHANNEL_ID,
                "push_service",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            // Hides this channel's content on a secure lock screen.
            pushServiceChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            pushServiceChannel.lightColor = Color.BLUE
            notificationManager?.createNotificationChannel(pushServiceChannel)
            //RIDE
            val rideServiceChannel = NotificationChannel(
                RIDE_CHANNEL_ID,
                "ride_channel",
                NotificationManager.IMPORTANCE_HIGH
            )
            rideServiceChannel.enableLights(true)
            rideServiceChannel.enableVibration(true)
            rideServiceChannel.lightColor = Color.BLUE
            notificationManager?.createNotificationChannel(rideServiceChannel)

            //CHAT
            val chatChannel = NotificationChannel(
                CHAT_CHANNEL_ID,
                "chat_notification",
                NotificationManager.IMPORTANCE_HIGH
            )

            notificationManager?.createNotificationChannel(chatChannel)

            //DETAILS
            val detailsChannl = NotificationChannel(
                DETAILS_CHANNEL_ID,
                "details_notification",
                NotificationManager.IMPORTANCE_HIGH
            )

            notificationManager?.createNotificationChannel(detailsChannl)
        }
    }

    /**
     * The same intent is sent as a local broadcast, where the action carries the rideId and total
     * extras to listeners, and then used to open TrafficCorrida. Storing rideId as the Pix ride is
     * what makes rideFinished skip its own handling for this ride.
     */
    fun pixNotification(context: Context, rideId: String, total: Double) {
        val notifiIntent = Intent(context, TrafficCorrida::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            action = Constants.ACTION_PIX_NOTIFICATION
            putExtra("rideId", rideId)
            putExtra("total", total)
        }
        val application = context.applicationContext as MobAppsApplication
        application.passengerPrefs.setPixNotification(rideId)
        // The Pix screen shows the driver's key only while the ride's payment is not yet made.
        application.passengerPrefs.setCurrentRidePayment(false)
        val localBroadcastManager = LocalBroadcastManager.getInstance(context)
        localBroadcastManager.sendBroadcast(notifiIntent)
        if (!MobAppsApplication.isForeground || !TrafficCorrida.isVisible) {
            val category = application.appConfigCloud.notificationConfig
            CoroutineScope(Dispatchers.Main).launch {
                val ride = RideManager.getInstance().getRideInfo(rideId)
                ride.collect {
                    // The Pix-in-ride flag is set only after a RideInfo success arrives. It is set
                    // asynchronously, after the notification below has already been posted.
                    if (it is DataState.Success && it.data is RideInfo) {
                        application.passengerPrefs.setUsePixInRide(true)
                    }
                }
            }
            val title =
                context.getString(R.string.handler_notification_action_ride_finish_title)
            val description = context.getString(
                R.string.handler_notification_action_ride_finish_pix_message
            )
            // On API 29+ Android blocks most activity starts from the background, so this branch
            // relies on the full-screen intent. The other branch posts a normal notification and
            // also opens the screen directly.
            if (Build.MANUFACTURER.equals(
                    "xiaomi",
                    ignoreCase = true
                ) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
            ) {
                showNotificationWithFullScreen(
                    context,
                    title,
                    description,
                    category,
                    notifiIntent
                )
            } else {
                showNotification(
                    context,
                    title,
                    description,
                    category,
                    notifiIntent
                )
                context.startActivity(notifiIntent)
            }

        }

    }


    /**
     * Acts only when versionCode is all digits. NumberUtils.isDigits is false for null or empty,
     * so "123" passes while "1.2" or null does nothing. The values are stored before the
     * broadcast, so receivers can read them from passengerPrefs.
     */
    fun showForceUpdate(context: Context, intensity: String?, versionCode: String?) {
        if (NumberUtils.isDigits(versionCode)) {
            val application = context.applicationContext as MobAppsApplication?
            if (application != null) {
                application.passengerPrefs.setUpdateAppVersion(versionCode)
                application.passengerPrefs.setUpdateAppType(intensity)
                val intent = Intent(Constants.ACTION_FORCE_UPDATE)
                val broadcastManager = LocalBroadcastManager.getInstance(application)
                broadcastManager.sendBroadcast(intent)
            }
        }
    }


    /**
     * Always posts, but adds a tap target only while ChatManager has a current driver. Without
     * one, tapping only dismisses the notification. Afterwards it broadcasts so an open chat
     * screen can refresh.
     */
    fun showIncomingChatMessageNotification(context: Context, message: String) {
        val notificationBuilder = NotificationCompat
            .Builder(context, CHAT_CHANNEL_ID)
            .setContentTitle(context.resources.getString(R.string.notification_label_activity))
            .setTicker(message)
            .setContentText(message)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSmallIcon(R.drawable.icon_message)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setVibrate(longArrayOf(0, 150))
        val driver: Driver? = ChatManager.currentDriver()
        if (driver != null) {
            notificationBuilder.setContentIntent(
                getActivityPendingIntent(
                    context,
                    ChatActivity.newIntent(context, driver),
                    PendingIntentFlags.flagFor(PendingIntent.FLAG_CANCEL_CURRENT)
                )
            )
        }
        val notification = notificationBuilder.build()
        // Shares the ID used by showNotificationMessage, so the two replace each other.
        notify(context, notification, 320)

        val application = context.applicationContext as MobAppsApplication?
        if (application != null) {
            val intent = Intent("ACTION_NEW_MESSAGE_CHAT")
            LocalBroadcastManager.getInstance(application).sendBroadcast(intent)
        }
    }

    /**
     * The current ride's driver, kept once fetched so later notifications don't fetch it again.
     */
    var driver: Driver? = null

    /**
     * Nothing is posted to the tray. The push contents travel as a local broadcast, and only a
     * registered in-app receiver will show them.
     */
    fun showNotificationInApp(context: Context, title: String, message: String, coupon: String, image: String) {
        val application = context.applicationContext as MobAppsApplication?

        if (application != null) {
            val intent = Intent("NEW_NOTIFICATION")
            intent.putExtra("firebaseTitle", title)
            intent.putExtra("firebaseMessage", message)
            intent.putExtra("firebaseCoupon", coupon)
            intent.putExtra("firebaseImage", image)

            LocalBroadcastManager.getInstance(application).sendBroadcast(intent)
        }
    }

}


/**
 * Calls continueRequest on the main thread unless the sender is a topic whose suffix equals
 * Constants.DEFAULT_TOPIC and whose path lacks cargo. A topic segment with no "_" gets an empty
 * suffix. Any exception is only printed, and the callback then never runs.
 */
suspend fun checkCityCoverage(cargo: String?, message: RemoteMessage, callback: AppNotificationManager.CoverageCallBack) {
    // callbackNeeded starts true, so a null cargo, a null sender or a path with fewer than three
    // segments all continue the request.
    try {
        var callbackNeeded = true
        if (cargo != null) {
            val from = message.from
            if (from != null) {
                // Example: "/topics/abc_xyz" splits into "", "topics", "abc_xyz". That is three
                // segments, so segment 2 is used and its suffix becomes "_xyz". With four or more
                // segments, segment 3 is used instead.
                val fromSplit = from.split("/")
                if (fromSplit.isNotEmpty() && fromSplit.size >= 3 && fromSplit[2].isNotEmpty()) {
                    // The topic suffix follows the first "_" of the topic segment
                    var topic: String
                    if (fromSplit.size >= 4) {
                        // getOrElse(1) keeps only the text between the first and second "_":
                        // "a_b_c" gives "_b".
                        topic = fromSplit[3].split("_").getOrElse(1) { "" }
                        topic = "_$topic"
                    } else {
                        topic = fromSplit[2].split("_").getOrElse(1) { "" }
                        topic = "_$topic"
                    }
                    // from.contains does a plain substring check, so cargo matches anywhere in the
                    // sender path, not only in the topic segment.
                    if (!from.contains(cargo) && topic.equals(
                            Constants.DEFAULT_TOPIC,
                            ignoreCase = true
                        )
                    ) {
                        val firebaseMessaging = FirebaseMessaging.getInstance()
                        if (fromSplit.size >= 4) {
                            // Unsubscribes from the same segment the suffix was read from, so the
                            // device stops receiving that topic, and the current message is
                            // dropped.
                            firebaseMessaging.unsubscribeFromTopic(fromSplit[3])
                        } else {
                            firebaseMessaging.unsubscribeFromTopic(fromSplit[2])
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

/**
 * Skips MotoAlt configurations entirely. For any other configuration it stores the ride's driver
 * in AppNotificationManager.driver, so other code can read it, and posts through the shared status
 * notification ID.
 */
suspend fun driverOnSite(context: Context, application: MobAppsApplication, rideId: String) {
    val parseRide = RideManager.getInstance().getRideById(rideId)
    var configuration: NotificationConfig? = null

    // The configuration is derived from the ride's category. With no ride or no parse object it
    // stays null.
    parseRide?.parseObject?.let {
        configuration =
            CategoryUtils.toNotificationConfig(context, CategoryUtils.toCategory(it))
    }

    if (configuration is MotoAltNotificationConfig) return

    // RideManager keeps the driver of the ride loaded above, so this fetches only for a new one.
    AppNotificationManager.driver = RideManager.getInstance().getDriverByRide(rideId)
    val title = context.getString(R.string.handler_notification_driver_on_site)
    // Driver name, model and plate are read through the nullable field, so a missing driver puts
    // null values into the formatted message.
    val message = context.getString(
        R.string.handler_notification_message, configuration!!.getLabel(R.array.category_driver), AppNotificationManager.driver?.name, AppNotificationManager.driver?.model,
        AppNotificationManager.driver?.plate
    )
    val resultIntent = TrafficCorrida.createIntent(context)
    AppNotificationManager.showNotification(context, title, message, configuration!!, resultIntent)
}

/**
 * Same configuration lookup as driverOnSite, but with no MotoAlt exclusion. The message shows only
 * the category's driver label, under the app name as title.
 */
suspend fun driverOnTheWay(context: Context, application: MobAppsApplication, rideId: String) {
    val parseRide = RideManager.getInstance().getRideById(rideId)
    var configuration: NotificationConfig? = null

    parseRide?.parseObject?.let {
        configuration =
            CategoryUtils.toNotificationConfig(context, CategoryUtils.toCategory(it))
    }
    val title = context.getString(R.string.app_name)
    val message = context.getString(
        R.string.handler_notification_driver_on_the_way, configuration!!.getLabel(R.array.category_driver)
    )
    val resultIntent = TrafficCorrida.createIntent(context)
    AppNotificationManager.showNotification(context, title, message, configuration!!, resultIntent)
}

/**
 * requestId is passed only to ConfirmarActivity in the full-screen branch. The other branch opens
 * TrafficCorrida flagged as coming from a notification and as a ride that did not start.
 */
suspend fun handlerRideNotStarted(context: Context, rideId: String, requestId: String) {
    var configuration: NotificationConfig? = null
    val parseRide = RideManager.getInstance().getRideById(rideId)
    parseRide?.parseObject?.let {
        configuration =
            CategoryUtils.toNotificationConfig(context, CategoryUtils.toCategory(it))
    }
    val title = context.getString(R.string.handler_notification_action_ride_not_started_title)
    val message = context.getString(R.string.handler_notification_action_ride_not_started_message)
    val openFromNotificationIntent = Intent(context, TrafficCorrida::class.java)
    // NEW_TASK is required to start an activity from a non-activity context. CLEAR_TOP reuses an
    // existing TrafficCorrida instead of stacking another.
    openFromNotificationIntent.flags =
        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
    openFromNotificationIntent.putExtra(Constants.EXTRA_FROM_NOTIFICATION, true)
    openFromNotificationIntent.putExtra(Constants.EXTRA_RIDE_NOT_STARTED, true)

    // Same split as pixNotification: full-screen intent on Xiaomi devices or API 29+, and on
    // others a normal notification plus a direct activity start.
    if (Build.MANUFACTURER.equals("xiaomi", ignoreCase = true) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val intent = ConfirmarActivity.createIntent(context, requestId)
        AppNotificationManager.showNotificationWithFullScreen(context, title, message, configuration!!, intent)
    } else {
        val resultIntent = TrafficCorrida.createIntent(context)
        AppNotificationManager.showNotification(context, title, message, configuration!!, resultIntent)
        context.startActivity(openFromNotificationIntent)
    }
}

/**
 * A MotoAlt configuration switches the message from the passenger wording to the package wording.
 * The title is the app name in both cases.
 */
suspend fun passengerEmbarked(context: Context, application: MobAppsApplication, rideId: String) {
    val parseRide = RideManager.getInstance().getRideById(rideId)
    var configuration: NotificationConfig? = null
    parseRide?.parseObject?.let {
        configuration =
            CategoryUtils.toNotificationConfig(context, CategoryUtils.toCategory(it))
    }

    val messageStringResId =
        if (configuration !is MotoAltNotificationConfig) R.string.handler_notification_passenger_going_to_destination else R.string.handler_notification_package_going_to_destination
    val title = context.getString(R.string.app_name)
    val message = context.getString(messageStringResId)
    val resultIntent = TrafficCorrida.createIntent(context)
    AppNotificationManager.showNotification(context, title, message, configuration!!, resultIntent)
}
