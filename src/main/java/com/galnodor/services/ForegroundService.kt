/*
 * Keeps a foreground service running during a ride. It passes real-time location messages and
 * connection changes to the app as local broadcasts, and shows a notification for each received
 * chat message. start() launches it with a ride id, and onStartCommand stores that id. When no
 * consumer is active, onStartCommand subscribes a location consumer on RealTimeService and
 * registers this service as its observer. subscribeLocationConsumer, realTimeConnectionChanged and
 * onReceived all read or write the shared consumerOn flag. onDestroy closes connections in a
 * coroutine and unregisters the observers and the chat listener.
 */
package com.galnodor.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.galnodor.MobAppsApplication
import com.galnodor.core.AppNotificationManager
import com.galnodor.core.ChatManager
import com.galnodor.core.ClientManager
import com.galnodor.services.realtime.RealTimeService
import com.galnodor.utils.runOnMainThread

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.json.JSONObject

class ForegroundService : Service(), CoroutineScope,
    RealTimeService.RealTimeObserver, RealTimeService.RealTimeConnectionObserver, ChatManager.ChatMessageListener {

    private val job: CompletableJob = Job()

    private val sessionManager by lazy { (application as MobAppsApplication?)?.sessionManager }

    /**
     * Coroutines launched here run on the main thread under the single job above.
     */
    override val coroutineContext: CoroutineContext = job + Dispatchers.Main

    /**
     * Set before the subscription coroutine runs, so a second call while one is pending returns
     * early.
     */
    private var consumerOn = false
    private var rideInProgressId: String? = null

    /**
     * Opens the alternative real-time connection named after the client, creates a consumer on it,
     * then subscribes to the ride's key. For example, a client objectId "c7" and ride id "r42"
     * give connection "c7-fly" and key "r42fly".
     */
    private fun subscribeLocationConsumer() {

        if (consumerOn) {
            Log.d(TAG, "Consumer already on!")
            return
        }

        Log.d(TAG, "subscribeLocationConsumer:")

        consumerOn = true
        launch {
            try {
                // With no current client the coroutine ends without connecting.
                val client = ClientManager.getInstance().getCurrentClient() ?: return@launch
                with(RealTimeService.getInstance()) {
                    // An already bound key means the ride is subscribed, so nothing more is
                    // requested.
                    if (checkBindKey("${rideInProgressId}fly")) {
                        return@launch
                    }

                    val connectionData = hashMapOf(
                        "SERVER_URL_KEY" to sessionManager?.urlRealTimeAlternative,
                        "CONNECTION_NAME" to "${client.objectId}-fly"
                    )

                    requestConnection(connectionData)
                    createConsumer("${client.objectId}-fly")
                    // The flag takes whatever subscribe reports rather than staying true.
                    consumerOn = subscribe("${rideInProgressId}fly")
                }

            } catch (e: Exception) {
                // Clearing the flag lets a later start command or reconnect try again.
                consumerOn = false
                Log.d(TAG, "subscribeLocationConsumer Error:${e.message}")
                e.printStackTrace()
            }
        }
    }

    /**
     * Broadcasts the new state, resubscribes on a reconnect when no consumer is active, then makes
     * the flag mirror the connection. A disconnect therefore leaves it false, so the next
     * reconnect subscribes again.
     */
    override suspend fun realTimeConnectionChanged(isConnected: Boolean) {
        Log.d(TAG, "realTimeConnectionChanged:")

        runOnMainThread {
            LocalBroadcastManager
                .getInstance(this@ForegroundService)
                .sendBroadcast(
                    Intent(CONNECTION_CHANGED)
                        .putExtra("isConnected", isConnected)
                )
        }

        if(isConnected && !consumerOn) {
            subscribeLocationConsumer()
        }
        consumerOn = isConnected
    }

    /**
     * Binding is not offered, so the service is only ever started.
     */
    override fun onBind(intent: Intent): IBinder? {
        Log.d(TAG, "onBind: ")
        return null
    }

    override fun onCreate() {
        super.onCreate()
        Log.d(TAG, "onCreate: ")
        AppNotificationManager.initialize(applicationContext)
        // Calling startForeground here meets the requirement that follows startForegroundService
        // on Android O and later.
        startForeground(SERVICE_NOTIFICATION_ID, AppNotificationManager.rideInProgressNotification(this))
        ChatManager.addMessageListener(this)
    }

    override fun onDestroy() {
        Log.d(TAG, "onDestroy: ")
        launch {
            with(RealTimeService.getInstance()) {
                closeConnections()
                ChatManager.disconnect()
            }
        }
        super.onDestroy()
        RealTimeService.unregisterObserver(this)
        RealTimeService.unregisterConnectionObserver(this)
        sessionManager?.let {
            ChatManager.removeMessageListener(this, it)
        } ?: ChatManager.clearMessageListener(this)
    }

    /**
     * Any delivery counts as proof that a consumer is active. Only "location" payloads are
     * rebroadcast, and the casts expect lat, lng and rotation to be Double and type a String.
     */
    override suspend fun onReceived(routingKey: String, json: JSONObject) {
        Log.d(TAG, "onReceived key:$routingKey payload:$json")
        consumerOn = true
        if (json.has("type") && json.get("type") == "location"){
            runOnMainThread {
                LocalBroadcastManager
                    .getInstance(this@ForegroundService)
                    .sendBroadcast(
                        Intent(DRIVER_LOCATION_UPDATE)
                            .putExtra("lat",json.get("lat") as Double)
                            .putExtra("lng",json.get("lng") as Double)
                            .putExtra("type",json.get("type") as String)
                            .putExtra("rotation",json.get("rotation") as Double)
                    )
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d(TAG, "onStartCommand: ")

        // A null intent, as on a system restart, leaves the ride id null.
        rideInProgressId = intent?.getStringExtra("rideId")

        // Observers are registered only when no consumer is active, which keeps repeated start
        // commands from subscribing again.
        if(!consumerOn) {
            subscribeLocationConsumer()
            RealTimeService.registerObserver(this)
            RealTimeService.registerConnectionObserver(this)
        }

        return super.onStartCommand(intent, flags, startId)
    }

    override fun onNewMessage(message: ChatManager.ChatMessage) {
        Log.d(TAG, "onNewMessage: ")

        // Sent messages raise no notification.
        if (message.direction == ChatManager.MessageDirection.RECEIVED)
            AppNotificationManager.showIncomingChatMessageNotification(this, message.text)
    }

    companion object {
        private const val TAG = "ForegroundService"

        private const val SERVICE_NOTIFICATION_ID = 102
        const val DRIVER_LOCATION_UPDATE: String = "DRIVER_LOCATION_UPDATE"
        const val CONNECTION_CHANGED: String = "CONNECTION_CHANGED"

        fun start(instance: MobAppsApplication, rideId: String) {
            Log.d(TAG, "startService: ")

            val intent =
                Intent(instance, ForegroundService::class.java)
                    .putExtra("rideId", rideId)

            // From Android O onward a background start must go through startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                instance.startForegroundService(
                    intent
                )
            else instance.startService(intent)

        }

        fun stop(context: Context) {
            context.stopService(Intent(context, ForegroundService::class.java))
        }
    }

}
