/*
 * Connects to a RabbitMQ broker, fans incoming messages out to registered listeners and publishes
 * outgoing ones. Callers first call requestConnection, which opens one shared connection, then
 * createConsumer, which declares the consumer queue, then subscribe for each routing key, which
 * binds that key and starts consuming. Each delivery is decoded, turned into a JSONObject and
 * handed to every RealTimeObserver on an IO coroutine. Broker consumer events go to
 * RealTimeConnectionObserver listeners as true or false. publishMessage sends in the background
 * through a producer channel that is created on first use, and closeConnections tears everything
 * down and forgets all bound keys.
 */
package com.galnodor.services.realtime

import android.util.Log
import com.google.gson.Gson
import com.mobapps.client.fly.BuildConfig
import com.rabbitmq.client.AMQP
import com.rabbitmq.client.Address
import com.rabbitmq.client.Channel
import com.rabbitmq.client.Connection
import com.rabbitmq.client.ConnectionFactory
import com.rabbitmq.client.Consumer
import com.rabbitmq.client.Envelope
import com.rabbitmq.client.ShutdownSignalException
import java.nio.charset.Charset
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class RealTimeService private constructor() : ServiceRealTime {

    companion object {
        private const val TAG = "MessageClient"
        const val CONNECTION_NAME = "CONNECTION_NAME"
        const val SERVER_URL_KEY = "SERVER_URL_KEY"
        const val EXCHANGE_KEY = "EXCHANGE_KEY"
        const val ROUTING_KEY = "ROUTING_KEY"
        private const val URL_SERVER = BuildConfig.BROKER_HOST
        private const val DEFAULT_EXCHANGE = "amq.topic"

        /**
         * Holds the single shared service; init creates it on first use and nothing in this class
         * resets it.
         */
        private var instance: ServiceRealTime? = null

        /**
         * Default broker list with one entry: the build-time host on AMQP port 5672, used when
         * params carry no SERVER_URL_KEY.
         */
        private val addressCluster = arrayOf(Address(URL_SERVER, 5672))

        /**
         * Runs init before returning, so the cast always sees a non-null instance; the lock
         * serializes concurrent first calls.
         */
        @Synchronized
        fun getInstance():ServiceRealTime{
            init()
            return instance as ServiceRealTime
        }

        fun init() {
            if (instance == null)
                instance = RealTimeService()
        }

        /**
         * Listener sets live in the companion, so registrations are shared by every caller and
         * survive closeConnections; copy-on-write sets let delivery loops iterate while other
         * threads add or remove.
         */
        private val observers = CopyOnWriteArraySet<RealTimeObserver>()

        private val observersConnection: MutableSet<RealTimeConnectionObserver> = CopyOnWriteArraySet()

        fun registerConnectionObserver(realTimeObserver: RealTimeConnectionObserver) {
            observersConnection.add(realTimeObserver)
        }

        fun registerObserver(realTimeObserver: RealTimeObserver) {
            observers.add(realTimeObserver)
        }

        fun unregisterConnectionObserver(realTimeObserver: RealTimeConnectionObserver) {
            observersConnection.remove(realTimeObserver)
        }

        fun unregisterObserver(realTimeObserver: RealTimeObserver) {
            observers.remove(realTimeObserver)
        }
    }

    /**
     * Gets each parsed message with the routing key it arrived under; called from a coroutine on
     * Dispatchers.IO, not on the broker's callback thread.
     */
    interface RealTimeObserver {

        suspend fun onReceived(
            routingKey: String,
            json: JSONObject
        )

    }

    /**
     * Called with true on consume, cancel-ok or recover events, and with false on shutdown or a
     * failed connection attempt.
     */
    interface RealTimeConnectionObserver {

        suspend fun realTimeConnectionChanged(isConnected: Boolean)

    }

    var connection: Connection? = null
    private var producerChannel: Channel? = null

    /**
     * Set together with consumerQueue by createConsumer; subscribe needs both to bind and consume.
     */
    var consumerChannel: Channel? = null
    var consumerQueue: AMQP.Queue.DeclareOk? = null

    /**
     * The last map passed to requestConnection, read later for CONNECTION_NAME, SERVER_URL_KEY and
     * EXCHANGE_KEY.
     */
    private var params: HashMap<String, String?>? = null

    /**
     * True while openConnection runs, so a requestConnection arriving during that time starts no
     * second attempt.
     */
    private var tryOpenConnection: Boolean = false

    private var factory: ConnectionFactory? = null

    /**
     * True while createConsumer is building a channel, so an overlapping call that finds the
     * channel closed does not start another.
     */
    private var tryCreateConsumer: Boolean = false

    /**
     * Stores params even when a connection is already open, so a new EXCHANGE_KEY applies to later
     * binds and publishes without reconnecting.
     */
    override suspend fun requestConnection(params: HashMap<String, String?>?): ServiceRealTime {
        Log.d(TAG, "requestConnection:")
        this.params = params
        if (connection == null || (connection?.isOpen != true)) {
            if (!tryOpenConnection) {
                openConnection()
            }
        }
        return this
    }

    private suspend fun openConnection() {
        Log.d(TAG, "openConnection:")
        tryOpenConnection = true

        try {
            factory = ConnectionFactory().also {
                it.username = "client"
                it.password = BuildConfig.BROKER_PASSWORD
            }

            // Closes any earlier channels and connection and clears bindKeys first, so a reconnect
            // starts with no recorded subscriptions.
            closeConnections()

            // An alternative server URL in params takes precedence over the default cluster
            var anotherURL: String? = null

            if (params != null) {
                anotherURL = params?.get(SERVER_URL_KEY)
                if (anotherURL != null) {

                    Log.d(TAG, "[openConnection]Use Alternative Url -->${anotherURL}")

                }
            }

            // For example, params holding SERVER_URL_KEY "host-b" connect to host-b:5672 instead
            // of the default list; CONNECTION_NAME, which may be null, is passed as the connection
            // name either way.
            connection = if (anotherURL == null) {

                val cluster = addressCluster
                val name = params?.get(CONNECTION_NAME)

                factory?.newConnection(cluster, name)

            } else {

                factory?.newConnection(arrayOf(Address(anotherURL, 5672)), params?.get(CONNECTION_NAME))
            }

            Log.d(TAG, "Connection Open!")
            tryOpenConnection = false

        } catch (e: Exception) {
            // Resets the flag so a later request can retry, and tells connection listeners false
            // directly in this coroutine.
            tryOpenConnection = false
            observersConnection.forEach {
                it.realTimeConnectionChanged(false)
            }
            Log.d(TAG, "Error:${e.message}")
            e.printStackTrace()
        }
    }
    /**
     * Non-suspending bridge for broker callbacks: each call launches a fresh IO coroutine, so the
     * callback returns at once; an exception from one listener ends that round and is only logged.
     */
    private fun realTimeConnectionChanged(isConnected: Boolean) {
        Log.d(TAG, "realTimeConnectionChanged:")
        CoroutineScope(Dispatchers.IO).launch {
            try {
                observersConnection.forEach {
                    it.realTimeConnectionChanged(isConnected)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d(TAG ,"realTimeConnectionChanged error:${e.message}")
            }
        }
    }

    /**
     * All three closes share one try, so if one throws, the later ones are not attempted in that
     * call.
     */
    override suspend fun closeConnections() {
        Log.d(TAG, "closeConnection:")
        try {
            bindKeys.clear()
            consumerChannel?.close()
            producerChannel?.close()
            connection?.close()
        } catch (e: Exception) {
            Log.d(TAG, "closeConnection Error:${e.message}")
            e.printStackTrace()
        }
    }

    override suspend fun createConsumer(name: String) {
        if (connection?.isOpen == true) {
            // Builds a channel when none exists, or when the existing one is closed and no build
            // is in progress; an open channel is kept as it is.
            if (consumerChannel == null || ((consumerChannel?.isOpen != true) && (!tryCreateConsumer))) {
                tryCreateConsumer = true
                Log.d(TAG, "try create new Consumer!")
                try {
                    consumerChannel = connection?.createChannel()
                    // Declares a non-durable, non-exclusive, auto-delete queue under the given
                    // name, with no extra arguments.
                    consumerQueue = consumerChannel?.queueDeclare(name, false, false, true, null)
                    Log.d(TAG, "New Consumer create!")
                } catch (e: Exception) {
                    // On failure the half-built channel is closed and cleared, so the next call
                    // retries, and the error is rethrown to the caller.
                    try {
                        consumerChannel?.close()
                    } catch (ignored: Exception) {
                    }
                    consumerChannel = null
                    throw e
                } finally {
                    tryCreateConsumer = false
                }
            }
        }
    }

    /**
     * Routing keys already bound on the consumer queue; checkBindKey and subscribe use it to
     * reject duplicates.
     */
    private val bindKeys = ArrayList<String>()

    /**
     * Also returns true when no producer channel exists; send creates a new one on the next
     * publish.
     */
    override suspend fun closeProducerConnection(): Boolean{
        return withContext(Dispatchers.IO){
            try {
                producerChannel?.close()
                true
            } catch (e: Exception) {
                Log.d(TAG, "Error:${e.message}")
                e.printStackTrace()
                false
            }
        }
    }

    override fun checkBindKey(bindKey: String): Boolean {
        return bindKeys.contains(bindKey)
    }

    /**
     * Returns false for a key already bound or when there is no consumer channel, and true after
     * binding and starting consumption.
     */
    override fun subscribe(bindKey: String): Boolean {
        Log.d(TAG, "try subscribe bindKey:$bindKey")
        if (bindKeys.contains(bindKey)) {
            Log.d(TAG, "bindKey:$bindKey exist")
            return false
        }
        val consumer = consumerChannel?.also { consumerChannel ->
            consumerQueue?.queue.also {
                // Uses the exchange from params, falling back to amq.topic; the key is recorded
                // only after queueBind returns, so a failed bind throws to the caller with the key
                // unrecorded.
                consumerChannel.queueBind(
                    it,
                    params?.get(EXCHANGE_KEY) ?: DEFAULT_EXCHANGE,
                    bindKey
                )
                bindKeys.add(bindKey)
                Log.d(TAG, "bindKey:$bindKey")
                // autoAck is true, so the broker counts each delivery as acknowledged once sent;
                // every successful subscribe starts another consumer on the same queue.
                consumerChannel.basicConsume(
                    consumerQueue?.queue,
                    true,
                    object : Consumer {
                        override fun handleRecoverOk(eCancel: String?) {
                            realTimeConnectionChanged(true)
                            Log.d(TAG, "handleRecoverOk: consumerTag:${eCancel}")
                        }

                        override fun handleDelivery(
                            consumerTag: String?,
                            envelope: Envelope?,
                            properties: AMQP.BasicProperties?,
                            body: ByteArray?
                        ) {
                            // A delivery missing its envelope, routing key or body is dropped with
                            // no notice.
                            if (envelope != null) {

                                envelope.routingKey?.also { routingKey ->
                                    if (body != null) {
                                        Log.d(TAG, "Received:")
                                        // Decodes the body with the platform default charset, then
                                        // Gson maps it into a JSONObject that goes to all
                                        // observers on one new IO coroutine per message.
                                        String(body, Charset.defaultCharset()).also { received ->
                                            Log.d(TAG, "routingKey:$routingKey body:$received")
                                            received.also { received ->
                                                Gson().also { gson ->
                                                    gson.fromJson(received, JSONObject::class.java)
                                                        .also { json ->
                                                            CoroutineScope(Dispatchers.IO).launch {
                                                                observers.forEach { observer ->
                                                                    observer.onReceived(
                                                                        routingKey,
                                                                        json
                                                                    )
                                                                }
                                                            }
                                                        }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        override fun handleShutdownSignal(consumerTag: String?, exception: ShutdownSignalException?) {
                            // A channel or connection shutdown is reported to connection listeners
                            // as disconnected.
                            realTimeConnectionChanged(false)

                            Log.d(TAG, "handleShutdownSignal: consumerTag:${consumerTag}")
                        }

                        override fun handleConsumeOk(consumerTag: String?) {
                            realTimeConnectionChanged(true)

                            Log.d(TAG, "handleConsumeOk: consumerTag:${consumerTag}")
                        }

                        override fun handleCancelOk(consumerTag: String?) {
                            realTimeConnectionChanged(true)

                            Log.d(TAG, "handleCancelOk: consumerTag:${consumerTag}")
                        }

                        // Unlike the other consumer events, a broker-side cancel sends no
                        // connection notice and is only logged.
                        override fun handleCancel(consumerTag: String?) {
                            Log.d(TAG, "handleCancel: consumerTag:${consumerTag}")
                        }

                    })
            }
        }
        if (consumer == null) {
            Log.d(TAG, "subscribe: Consumer null")
            return false
        }
        return true
    }

    /**
     * Publishes only when a connection exists and is open; otherwise the message is dropped with
     * no error.
     */
    private suspend fun send(message:JSONObject) {
        return withContext(Dispatchers.IO){
            Log.d(TAG, "send message:$message")
            val body = Gson().toJson(message)
            connection?.also {
                if (it.isOpen) {
                    // Creates the producer channel on first use or after it has been closed.
                    if (producerChannel == null || producerChannel?.isOpen == false)
                        producerChannel = connection?.createChannel()
                    producerChannel?.also { channel ->
                        val exchange = params?.get(EXCHANGE_KEY) ?: DEFAULT_EXCHANGE
                        // getString throws when the message has no ROUTING_KEY entry, and
                        // publishMessage logs that exception.
                        val routingKey = message.getString(ROUTING_KEY)
                        channel.basicPublish(exchange, routingKey, null, body.toByteArray())
                    }
                }
            }
        }
    }

    /**
     * Returns at once and only logs failures, so callers get no signal of whether the message was
     * sent.
     */
    override fun publishMessage(message: JSONObject) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                send(message)
            } catch (e: Exception) {
                Log.d(TAG, "Error:${e.message}")
                e.printStackTrace()
            }
        }
    }
}
