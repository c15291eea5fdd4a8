/*
 * Subscribes the service to the pending key plus "flyClient" at most once per bind key. It creates
 * a consumer named after the channel first, and skips both steps when that bind already exists.
 */
package com.galnodor.core

import com.galnodor.services.realtime.ServiceRealTime

class InitListenerCoroutine(
    private val pendingKey: String
) {
    suspend operator fun invoke(service: ServiceRealTime) {
        val bindKey = pendingKey + "flyClient"
        if (!service.checkBindKey(bindKey)) {
            val consumerName: String = ChatManager.channelName + "-fly"
            service.createConsumer(consumerName)
            service.subscribe(bindKey)
        }
    }
}
