/*
 * Receives Firebase Cloud Messaging data payloads and routes them by key to
 * AppNotificationManager. A JSON string under "data" is parsed and handled by its action (ride
 * status, ride not started, Pix payment) or by its alert text. A top-level forceUpdate action
 * shows the update prompt and stops. A "body" key starts a city coverage check, whose
 * CoverageHandler callback shows, stores and displays the message in-app.
 */
package com.galnodor.services

import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.galnodor.MobAppsApplication
import com.galnodor.core.AppNotificationManager
import com.galnodor.core.ClientManager
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.data.db.models.Notifications
import com.galnodor.ui.notification.NotificationActivity
import org.json.JSONException
import org.json.JSONObject

class NotificationService : FirebaseMessagingService() {

    /**
     * Both branches read keys with getString, so a missing key throws JSONException, which the
     * catch in onMessageReceived handles.
     */
    @Throws(JSONException::class)
    private fun handleJsonAction(json: JSONObject) {
        // This is reached only after onMessageReceived matched the action, so anything other than
        // rideNotStarted is a status update or a cancellation, both read from idCorrida and
        // status.
        if (json["action"].toString().equals("rideNotStarted", ignoreCase = true)) {
            val rideId = json.getString("rideId")
            val title = json.getString("reason")

            AppNotificationManager.handlerRideNotStarted(this, rideId, title)

        } else {
            val rideId = json.getString("idCorrida")
            val status = json.getString("status")
            AppNotificationManager.updateStatusRace(this, status, rideId)

        }
    }


    /**
     * Absent keys become empty strings, so a payload with only a body still gives a notification
     * with a blank title, image, link and coupon.
     */
    private fun showNotification(map: Map<String, String>) {
        val title = (map["title"] ?: "")
        val body = (map["body"] ?: "")
        val image = (map["image"] ?: "")
        val link = (map["link"] ?: "")
        val coupon = (map["coupon"] ?: "")
        val intent = NotificationActivity.getAlertIntent(this, title, body, image, link, coupon)
        AppNotificationManager.showNotificationMessage(
            this,
            title, body, image, link, intent
        )
        saveNotification(title, body, image, link, coupon)

        AppNotificationManager.showNotificationInApp(this, title, body, coupon, image)
    }

    /**
     * Saves the message to the Room notifications table on an IO coroutine, so this method returns
     * before the insert finishes.
     */
    private fun saveNotification(
        title: String,
        message: String,
        image: String,
        link: String,
        coupon: String
    ) {
        val database = AppRoomDatabase.getInstance(this)
        val notifications = Notifications(
            title = title,
            message = message,
            link = link,
            image = image,
            coupon = coupon
        )
        // The coverage check calls back on the main thread, which Room refuses.
        CoroutineScope(Dispatchers.IO).launch { database.getNotificationsDao().insert(notifications) }
        // Only a non-empty coupon overwrites couponPush, so a plain message leaves an earlier
        // pushed coupon in place.
        if (coupon.isNotEmpty()) applicationContext?.let {
            (it as MobAppsApplication).passengerPrefs.couponPush = coupon
        }

    }


    /**
     * Checks run in order: the JSON data payload, then a top-level forceUpdate action, then a
     * body. Only paymentPix and forceUpdate return early, so one message can trigger more than one
     * step.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        Log.d(TAG, "onMessageReceived: " + remoteMessage.data)
        // A message with an empty data map is ignored entirely.
        if (remoteMessage.data.isNotEmpty()) {
            if (remoteMessage.data.containsKey("data")) {
                try {
                    val dataString = remoteMessage.data["data"]!!
                    val json = JSONObject(dataString)
                    // Action names are compared ignoring case, so for example COM.UPDATESTATUSRACE
                    // is treated like com.UpdateStatusRace.
                    if (json.has("action") && (json["action"].toString().equals(
                            "com.UpdateStatusRace",
                            ignoreCase = true
                        ) ||
                            json["action"].toString().equals(
                                "com.CancelamentRace",
                                ignoreCase = true
                            ) || json["action"].toString().equals(
                            "rideNotStarted",
                            ignoreCase = true
                        ))
                    ) {
                        handleJsonAction(json)
                    } else if (json.has("action") && json["action"].toString().equals("paymentPix", true)) {
                        Log.d(TAG, "onMessageReceived: paymentPix ")
                        val idCorrida = json.getString("idCorrida")
                        val string = json.getString("total")
                        val total = string.toDouble()
                        AppNotificationManager.pixNotification(this, idCorrida, total)
                        // Returning here means a Pix payment message never reaches the forceUpdate
                        // or body handling below.
                        return
                    } else if (json.has("alert")) {
                        val alert = json.getString("alert")
                        val intent = NotificationActivity.getAlertIntent(
                            this,
                            "Nova mensagem!", alert
                        )
                        AppNotificationManager.showNotificationMessage(
                            this,
                            "Nova mensagem!", alert, intent = intent
                        )

                    }

                } catch (e: JSONException) {
                    // Malformed JSON or a missing key is only logged, and processing continues
                    // with the top-level checks below.
                    e.printStackTrace()
                }
            }


            if (remoteMessage.data.containsKey("action")) {
                val action = remoteMessage.data["action"]
                // This is read from the top-level data map, not the parsed JSON; intensity and
                // versionCode are passed as nullable lookups.
                if (action != null && action.equals("forceUpdate", true)) {
                    AppNotificationManager.showForceUpdate(
                        this,
                        remoteMessage.data["intensity"],
                        remoteMessage.data["versionCode"]
                    )
                    return  /* Finish here */
                }
            }

            // The notification is not shown here; checkCityCoverage decides, and only its
            // continueRequest callback displays it.
            if (remoteMessage.data["body"] != null) {
                applicationContext?.let {
                    val application: MobAppsApplication = it as MobAppsApplication
                    AppNotificationManager.checkCityCoverage(
                        application.passengerPrefs.actualCityId,
                        remoteMessage,
                        CoverageHandler(remoteMessage, this)
                    )
                }

            }
        }
    }

    /**
     * It is nested rather than inner and holds the message and the service, so the callback can
     * call the private showNotification.
     */
    class CoverageHandler(
        private val remoteMessage: RemoteMessage,
        private val service: NotificationService
    ) :
        AppNotificationManager.CoverageCallBack {
        override fun continueRequest() {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.data["body"])
            service.showNotification(remoteMessage.data)
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.d(TAG, "onNewToken: $token")
        ClientManager.updateDeviceToken(token)
    }

    companion object {
        private const val TAG = "NotificationService"
    }
}
