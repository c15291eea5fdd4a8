/*
 * Opens a real-time connection for a known user, then passes the service to a continuation. The
 * connection is named after userId with a "-fly" suffix. chatManager is registered as both a
 * message observer and a connection observer before onConnected runs, so any subscriptions it
 * makes land on a service that is already observed.
 */
package com.galnodor.core

import android.util.Log
import com.galnodor.services.realtime.RealTimeService
import com.galnodor.services.realtime.ServiceRealTime
import java.util.HashMap

class CreateRealTimeConnectionJob(
    private val user: String?,
    private val userId: String?,
    private val serverUrl: String,
    private val chatManager: ChatManager,
    private val onConnected: suspend (ServiceRealTime) -> Unit
) {
    suspend operator fun invoke() {
        try {
            // If either user or userId is missing, nothing connects and onConnected never runs.
            if (user == null || userId == null) return

            val service = RealTimeService.getInstance()
            val connectionParams = HashMap<String, String?>()
            connectionParams["SERVER_URL_KEY"] = serverUrl
            connectionParams["CONNECTION_NAME"] = userId + "-fly"
            service.requestConnection(connectionParams)
            RealTimeService.registerObserver(chatManager)
            RealTimeService.registerConnectionObserver(chatManager)
            onConnected(service)
        } catch (e: Exception) {
            Log.d("ChatManager", "createRealTimeConnectionIfNeeded Fail message:" + e.message)
            e.printStackTrace()
        }
    }
}
