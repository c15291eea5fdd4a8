/*
 * Does the same subscribe-once step, but builds the bind key from the chat object's objectId plus
 * "flyClient".
 */
package com.galnodor.core

import com.galnodor.services.realtime.ServiceRealTime
import com.parse.ParseObject

class RealTimeConnectionChangedCoroutine(
    private val chatObject: ParseObject
) {
    suspend operator fun invoke(service: ServiceRealTime) {
        val bindKey = chatObject.objectId + "flyClient"

        if (!service.checkBindKey(bindKey)) {
            val consumerName: String = ChatManager.channelName + "-fly"
            service.createConsumer(consumerName)
            service.subscribe(bindKey)
        }
    }
}
