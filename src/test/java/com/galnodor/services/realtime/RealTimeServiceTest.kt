package com.galnodor.services.realtime

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.UUID

/**
 * Against the RabbitMQ broker of this machine (stubs/start-servers.sh).
 */
@RunWith(RobolectricTestRunner::class)
class RealTimeServiceTest {

    @Test
    fun messagePublishedOnASubscribedKeyReachesTheObservers() = runBlocking {
        val key = UUID.randomUUID().toString() + "flyClient"
        val received = CompletableDeferred<Pair<String, JSONObject>>()
        val observer = object : RealTimeService.RealTimeObserver {
            override suspend fun onReceived(routingKey: String, json: JSONObject) {
                received.complete(routingKey to json)
            }
        }
        RealTimeService.registerObserver(observer)
        val service = RealTimeService.getInstance()
            .requestConnection(hashMapOf(RealTimeService.CONNECTION_NAME to "test"))
        service.createConsumer("test-" + UUID.randomUUID())

        assertTrue(service.subscribe(key))
        assertFalse("a key is subscribed once", service.subscribe(key))
        service.publishMessage(JSONObject().put(RealTimeService.ROUTING_KEY, key).put("lat", -23.55))

        val (routingKey, json) = withTimeout(10_000) { received.await() }
        assertEquals(key, routingKey)
        assertEquals(-23.55, json.getDouble("lat"), 0.0)
        RealTimeService.unregisterObserver(observer)
        service.closeConnections()
    }
}
