package com.galnodor.services.realtime

import org.json.JSONObject

/**
 * The live-update connection to the broker: messages published with a ROUTING_KEY, and those of
 * each subscribed key handed to RealTimeService's observers.
 */
interface ServiceRealTime {

    suspend fun requestConnection(params: HashMap<String, String?>?): ServiceRealTime

    suspend fun closeConnections()

    suspend fun createConsumer(name: String)

    suspend fun closeProducerConnection(): Boolean

    fun checkBindKey(bindKey: String): Boolean

    fun subscribe(bindKey: String): Boolean

    fun publishMessage(message: JSONObject)
}
