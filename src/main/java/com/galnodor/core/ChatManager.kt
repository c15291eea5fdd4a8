package com.galnodor.core

import com.galnodor.data.SessionManager
import com.galnodor.models.Driver
import com.galnodor.services.realtime.RealTimeService
import com.galnodor.utils.Constants
import com.galnodor.utils.runOnMainThread
import com.google.gson.Gson
import com.mobapps.client.fly.BuildConfig
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * The passenger-driver chat of the current ride. Its messages are kept in the "chat" array of a
 * Parse [CHAT_CLASS] object whose objectId is the session's chat id, and travel live over the
 * broker: the driver listens on "<chat id>flyDriver" and this side on "<chat id>flyClient".
 */
class ChatManager private constructor() :
    RealTimeService.RealTimeObserver, RealTimeService.RealTimeConnectionObserver {

    var isInitialized = false
        private set

    fun setDriver(driver: Driver?) {
        rideDriver = driver
    }

    /**
     * Forgets any earlier chat object; the session's chat is looked up in the background, where,
     * when [realTimeActive], the broker is also connected.
     */
    fun initialize(session: SessionManager, realTimeActive: Boolean) {
        Companion.session = session
        Companion.realTimeActive = realTimeActive
        userId = session.clientId
        serverUrl = session.urlRealTimeAlternative
        chatObject = null
        isInitialized = true
        refreshChat()
    }

    fun addMessageListener(listener: ChatMessageListener) {
        messageListeners.add(listener)
    }

    fun removeMessageListener(listener: ChatMessageListener) {
        messageListeners.remove(listener)
    }

    fun addStatusObserver(observer: LiveQueryStatusObserver) {
        statusObservers.add(observer)
    }

    fun removeStatusObserver(observer: LiveQueryStatusObserver) {
        statusObservers.remove(observer)
    }

    suspend fun fetchMessages(): JSONArray = withContext(Dispatchers.IO) {
        if (chatObject == null) chatObject = session?.let { chatObjectOf(it) }
        FetchAllMessagesCoroutine()()
    }

    /**
     * Saves [message] to the chat object and, when [realTime], publishes it to the driver.
     * Returns SEND_FAIL when it was not saved.
     */
    suspend fun sendMessageToServer(
        message: ChatMessage,
        clientId: String,
        realTime: Boolean,
        url: String?
    ): MessageDirection {
        userId = clientId
        if (url != null) serverUrl = url
        val chatId = chatObject?.objectId.orEmpty()
        val status = withContext(Dispatchers.IO) {
            SendMessageCoroutine(message, chatId, realTime, clientId)()
        }
        return if (status == MessageStatus.SEND) MessageDirection.SEND else MessageDirection.SEND_FAIL
    }

    override suspend fun onReceived(routingKey: String, json: JSONObject) {
        val chatObjectId = chatObject?.objectId ?: return
        if (routingKey != chatObjectId + "flyClient" || json.opt("type") != "chat") return

        val fileData = json.opt("fileData") as? String
        val message = ChatMessage(
            json.optString("mensagem"),
            json.optLong("time", System.currentTimeMillis()),
            if (json.has("passageiro")) MessageDirection.SEND else MessageDirection.RECEIVED,
            if (json.has("messageId")) json.getString("messageId") else null,
            json.optBoolean("hasMediaFile"),
            fileData?.let { Gson().fromJson(it, FileData::class.java) }
        )
        runOnMainThread { messageListeners.forEach { it.onNewMessage(message) } }
    }

    override suspend fun realTimeConnectionChanged(isConnected: Boolean) {
        setServiceConnected(isConnected)
        val chat = chatObject
        if (isConnected && chat != null) {
            RealTimeConnectionChangedCoroutine(chat)(RealTimeService.getInstance())
        }
    }

    data class ChatMessage(
        val text: String,
        val time: Long,
        val direction: MessageDirection,
        val messageId: String? = null,
        val hasMediaFile: Boolean = false,
        val fileData: FileData? = null
    )

    /**
     * A media file of a message, stored as a Gson JSON string in the message's "fileData".
     */
    data class FileData(
        val name: String,
        val extension: String,
        val link: String,
        val collection: String,
        val audio: Boolean
    ) {
        fun isAudio(): Boolean = audio
    }

    interface ChatMessageListener {
        fun onNewMessage(message: ChatMessage)
    }

    interface LiveQueryStatusObserver {
        fun onNewLiveQueryStatus(isConnected: Boolean)
    }

    enum class MessageDirection { SEND, RECEIVED, SEND_FAIL }

    enum class MessageStatus { SEND, SEND_FAIL }

    companion object {

        const val CHAT_CLASS = "Chat"

        val instance = ChatManager()

        var chatObject: ParseObject? = null

        var lastAttemptTime: Long = 0L

        /** The passenger's client id; SendMessageCoroutine builds message ids from it. */
        var userId: String = ""

        /** Shares the consumer queue "<client id>-fly" that ForegroundService also uses. */
        val channelName: String get() = userId

        val eventListener: (String) -> Unit = ChatManagerEventLambda

        private var brokerConnected = false

        /**
         * With real time off there is no broker to wait for, so only the Parse chat object is
         * needed to send.
         */
        val isServiceConnected: Boolean get() = brokerConnected || !realTimeActive

        val isChatReady: Boolean get() = chatObject != null

        private var session: SessionManager? = null
        private var realTimeActive = false
        private var serverUrl: String? = null
        private var rideDriver: Driver? = null
        private var refreshJob: Job? = null
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

        private val messageListeners = CopyOnWriteArraySet<ChatMessageListener>()
        private val statusObservers = CopyOnWriteArraySet<LiveQueryStatusObserver>()

        fun currentDriver(): Driver? = rideDriver

        fun updateDriver(driver: Driver) {
            rideDriver = driver
        }

        /**
         * Called on each ride status update; only the first call, or the first after
         * [clearChat], initializes the chat.
         */
        fun setupChat(session: SessionManager, realTimeActive: Boolean) {
            if (!instance.isInitialized) instance.initialize(session, realTimeActive)
        }

        fun addMessageListener(listener: ChatMessageListener) {
            messageListeners.add(listener)
        }

        /** The session is not needed to remove a listener. */
        @Suppress("UNUSED_PARAMETER")
        fun removeMessageListener(listener: ChatMessageListener, session: SessionManager) {
            messageListeners.remove(listener)
        }

        fun clearMessageListener(listener: ChatMessageListener) {
            messageListeners.remove(listener)
        }

        /**
         * Re-reads the chat id if there is no chat object yet and, with real time on, reconnects
         * and resubscribes in the background unless a reconnect is already running. Does nothing
         * before [ChatManager.initialize] or after [clearChat].
         */
        fun refreshChat() {
            val session = session ?: return
            if (refreshJob?.isActive == true) return

            refreshJob = scope.launch {
                if (chatObject == null) chatObject = chatObjectOf(session)
                val chatObjectId = chatObject?.objectId ?: return@launch
                if (!realTimeActive) return@launch
                CreateRealTimeConnectionJob(
                    ParseUser.getCurrentUser()?.objectId,
                    userId.ifEmpty { null },
                    serverUrl ?: BuildConfig.BROKER_HOST,
                    instance
                ) { service ->
                    InitListenerCoroutine(chatObjectId)(service)
                    setServiceConnected(service.checkBindKey(chatObjectId + "flyClient"))
                }()
            }
        }

        /**
         * The stored form of a message in the chat object's "chat" array: the fields of the
         * broker message, with "passageiro" marking it as sent by this passenger.
         */
        fun buildChatMessage(messageId: String, chatId: String, message: ChatMessage): Map<String, Any> {
            val stored = mutableMapOf<String, Any>(
                "messageId" to messageId,
                "chatId" to chatId,
                "mensagem" to message.text,
                "passageiro" to userId,
                "hasMediaFile" to message.hasMediaFile,
                "time" to message.time
            )
            message.fileData?.let { stored["fileData"] = Gson().toJson(it) }
            return stored
        }

        /**
         * [chatId] is the chat object's objectId (see sendMessageToServer), so [chatObjId] adds
         * nothing.
         */
        @Suppress("UNUSED_PARAMETER")
        suspend fun sendMessageByRealTime(
            chatObjId: String,
            chatId: String,
            messageId: String,
            message: ChatMessage,
            passenger: String
        ) {
            SendMessageByRealTimeCoroutine(chatId, messageId, message, passenger)(RealTimeService.getInstance())
        }

        /** Stops receiving from the broker; the chat object is kept. */
        fun disconnect() {
            RealTimeService.unregisterObserver(instance)
            RealTimeService.unregisterConnectionObserver(instance)
            setServiceConnected(false)
        }

        /** Forgets the ride's chat and driver, so the next ride initializes afresh. */
        fun clearChat() {
            chatObject = null
            rideDriver = null
            session = null
            lastAttemptTime = 0L
            instance.isInitialized = false
        }

        fun reset() {
            disconnect()
            clearChat()
        }

        /**
         * The session's chat id or, without one, the chat the driver opened for the session's
         * ride (its "corrida" pointer). Blocking; null when there is none yet.
         */
        private fun chatObjectOf(session: SessionManager): ParseObject? =
            session.storedValueJ2?.takeIf { it.isNotBlank() }
                ?.let { ParseObject.createWithoutData(CHAT_CLASS, it) }
                ?: session.lastRideId?.let { rideId ->
                    ParseQuery.getQuery<ParseObject>(CHAT_CLASS)
                        .whereEqualTo("corrida", ParseObject.createWithoutData(Constants.CLASS_RACE, rideId))
                        .find().firstOrNull()
                }

        private fun setServiceConnected(isConnected: Boolean) {
            brokerConnected = isConnected
            runOnMainThread { statusObservers.forEach { it.onNewLiveQueryStatus(isConnected) } }
        }
    }
}
