/*
 * Runs a chat screen between the passenger and a driver. It loads chat history from ChatManager,
 * downloads audio attachments into a cache directory before showing them, sends text and recorded
 * audio messages, and plays audio inside list rows. initChat must run first, because it creates
 * timerRunnable and fills chatId and sessionToken for the cloud calls. onResume then stores the
 * cache directory, does a full reload and only after that registers for new messages and
 * live-query status; onPause unregisters. Recording shares filePath and fileName between
 * startRecording, sendAudioMessage and cancelRecording, while playback shares one mediaPlayer,
 * handler and runnable across all rows.
 */
package com.galnodor.ui.chat

import android.media.AudioManager
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.mobapps.client.fly.BuildConfig
import com.mobapps.client.fly.R
import com.galnodor.R.id as ViewIds
import com.galnodor.core.ChatManager
import com.galnodor.core.ChatManager.ChatMessage
import com.galnodor.core.ChatManager.ChatMessageListener
import com.galnodor.core.ChatManager.FileData
import com.galnodor.core.ChatManager.LiveQueryStatusObserver
import com.galnodor.core.ChatManager.MessageDirection
import com.galnodor.core.ClientManager
import com.galnodor.core.view.Presenter
import com.galnodor.data.AppConfigCloud
import com.galnodor.data.SessionManager
import com.galnodor.models.Driver
import com.galnodor.services.api.NetworkClients
import com.galnodor.ui.adapter.ChatMessageAdapter.ChatMessageViewHolder
import com.galnodor.utils.EncodingUtils
import com.galnodor.utils.RecordingUtils
import com.galnodor.utils.TimeUtils
import com.galnodor.utils.TimerRunnable
import com.galnodor.utils.runOnMainThread
import com.galnodor.utils.secondsAfterMillis
import com.parse.ParseCloud
import com.parse.ParseUser
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import rm.com.audiowave.AudioWaveView
import java.io.File
import java.io.IOException
import java.util.Date
import java.util.HashSet
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class ChatPresenter(
    private val view: ChatViewable,
    private val session: SessionManager,
    private val config: AppConfigCloud,
) : Presenter(), TimerRunnable.OnTimerTickListener, ChatMessageListener, LiveQueryStatusObserver {

    /**
     * Header details for the driver; phone is null when config hides it, and callDriver then does
     * nothing.
     */
    private var driverInfo: Driver? = null
    /**
     * Last live-query status seen, starting as connected; onNewLiveQueryStatus compares against it
     * so it only reacts to a change.
     */
    private var isConnected = true

    /**
     * Read in initChat from session.storedValueJ2 and passed to the updateFileUrlsFromChat cloud
     * function.
     */
    private var chatId: String? = null
    /**
     * Session token of the current Parse user, sent with every cloud call; it keeps its old value
     * when the user has no token.
     */
    private var sessionToken: String? = null

    /**
     * Audio directory assigned in onResume; any method that reads it before the first onResume
     * throws on the uninitialized lateinit.
     */
    private lateinit var cacheDir: String
    /**
     * Epoch millis of the last reconnect refresh; 0 means none has run yet.
     */
    private var lastTimeRefresh: Long = 0L

    private lateinit var timerRunnable: TimerRunnable
    /**
     * Progress poller built in handleAudioExecution; resetAudio needs it to exist already.
     */
    private lateinit var runnable: Runnable
    /**
     * Bound to the main looper, so the progress runnable touches views on the UI thread.
     */
    private var handler = Handler(Looper.getMainLooper())
    /**
     * One player shared by every row; null while nothing is loaded, and reset to null by
     * resetAudio.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Tells the progress runnable whether to post itself again; it is cleared on pause.
     */
    private var isRunning = false

    /**
     * Path of the current recording, but updateMessages also overwrites it with each attachment
     * path it checks.
     */
    private var filePath = ""
    /**
     * Recording name of the form prefix_uuid.3gp; sendAudioMessage splits it at the dot into name
     * and extension.
     */
    private var fileName = ""
    /**
     * Counts download calls made by updateMessages across its restarts, successful ones included;
     * onResume sets it back to 0.
     */
    private var downloadAudioAttempts = 0

    /**
     * Turns Retrofit's asynchronous enqueue into a suspending Boolean: true once the body is
     * decoded into pathName, false on an HTTP error or a network failure. An empty or null link
     * throws instead. An HTTP error also asks the server to refresh file URLs, so a later retry
     * may get a new link.
     */
    private suspend fun downloadFile(
        fileData: FileData,
        pathName: String,
    ): Boolean = suspendCoroutine<Boolean> { continuation ->
        try {
            Log.d(TAG, "downloadFile: ${fileData.link}")

            // The thrown exception reaches the catch below and resumes the caller with that
            // exception.
            if (fileData.link.isNullOrEmpty()) {
                throw Exception("Audio URL is null")
            }

            val callback =
                object : Callback<ResponseBody> {
                    override fun onResponse(
                        call: Call<ResponseBody>,
                        response: Response<ResponseBody>,
                    ) {
                        if (!response.isSuccessful) {
                            updateFileUrlsFromChat()
                            continuation.resume(false)
                        }

                        val body = response.body()
                        body?.let { body ->
                            Log.d(TAG, "onResponse: success")
                            // EncodingUtils decodes the response text into the target file before
                            // the coroutine resumes.
                            EncodingUtils.decodeAudio(body.string(), File(pathName))
                            continuation.resume(true)
                        }
                    }

                    override fun onFailure(
                        call: Call<ResponseBody>,
                        t: Throwable,
                    ) {
                        Log.e(TAG, "onFailure: ", t)
                        continuation.resume(false)
                    }
                }

            // The call returns at once; the continuation is resumed later from one of the
            // callbacks.
            NetworkClients.s3().downloadAudio(fileData.link).enqueue(callback)
        } catch (e: Exception) {
            e.printStackTrace()
            continuation.resumeWithException(e)
        }
    }

    /**
     * Rebuilds the whole message list from ChatManager, downloads any attachment not yet cached,
     * and posts the list to the view on the main thread. A failed download restarts the whole
     * pass, and attempts are counted across passes. With a maximum of 2, if the only attachment
     * fails three times in a row (attempts 1, 2, 3), the third failure exceeds the limit and
     * throws to the caller.
     */
    private suspend fun updateMessages(path: String) {
        val taskMessages = ArrayList<ChatMessage>()
        val messages = ChatManager.instance.fetchMessages()
        var needsIdMapping = false

        for (index in 0 until messages.length()) {
            val jsonObject = messages[index] as JSONObject
            var messageId: String? = null

            // A message that has a messageId but no "passageiro" key turns on deduplication for
            // the whole list.
            if (jsonObject.has("messageId")) {
                if (!jsonObject.has("passageiro")) {
                    needsIdMapping = true
                }
                messageId = jsonObject.getString("messageId")
            }

            // check if has audio
            val hasMediaFile = jsonObject.let {
                if (it.has("hasMediaFile")) it.getBoolean("hasMediaFile") else false
            }
            val fileData = if (jsonObject.has("fileData")) Gson().fromJson(
                jsonObject.getString("fileData"),
                FileData::class.java
            ) else null

            // mediaFilePath returns null for an unusable name; the attachment is then neither
            // checked nor downloaded, but the message is still listed.
            val mediaPath = if (hasMediaFile && (fileData != null)) mediaFilePath(path, fileData) else null
            if (mediaPath != null && fileData != null) {
                filePath = mediaPath
                // A file already in the cache is reused with no network call.
                val isFileOnDevice = File(filePath).exists()

                if (!isFileOnDevice) {
                    val success = downloadFile(fileData, filePath)

                    downloadAudioAttempts++

                    if (!success && downloadAudioAttempts > DOWNLOAD_AUDIO_MAX_ATTEMPTS) {
                        throw Exception("Unable to download audio files")
                    }

                    if (!success) {
                        // The recursive pass starts from an empty list, so messages gathered so
                        // far in this pass are dropped, not duplicated.
                        updateMessages(path)
                        return
                    }
                }
            }

            // map to chat message
            val text = jsonObject.getString("mensagem")
            // getString and getLong throw JSONException when "mensagem" or "time" is missing,
            // which aborts the load for the caller.
            val date = jsonObject.getLong("time")
            // Direction depends only on whether the "passageiro" key is present.
            val direction =
                if (jsonObject.has("passageiro")) MessageDirection.SEND else MessageDirection.RECEIVED
            taskMessages.add(
                ChatMessage(text, date, direction, messageId, hasMediaFile, fileData)
            )
        }
        // Keeps the first message for each messageId. Null ids share one slot in the set, so ids
        // a, null, a, null become a, null.
        val validMessages = if (needsIdMapping) {
            val map = HashSet<String?>()
            val newList = ArrayList<ChatMessage>()

            for (message in taskMessages) {
                if (map.add(message.messageId)) {
                    newList.add(message)
                }
            }
            newList
        } else {
            taskMessages
        }
        // Logs the list before deduplication.
        Log.d(TAG, "messages:$taskMessages")
        runOnMainThread { view.setMessages(validMessages) }
    }

    /**
     * Builds baseDir/name.extension, for example name "x" with extension "3gp" gives
     * baseDir/x.3gp. It returns null when the combined name contains a separator or is "." or
     * "..", so a name like "../y" is refused.
     */
    private fun mediaFilePath(baseDir: String, fileData: FileData): String? {
        val fileName = "${fileData.name}.${fileData.extension}"
        if (fileName.contains(File.separatorChar) || fileName == "." || fileName == "..") {
            return null
        }
        return baseDir.plus(File.separator).plus(fileName)
    }

    private suspend fun showMessageSendingErrorToast() {
        runOnMainThread {
            view.showMessage(R.string.fragment_chat_send_message_error)
        }
    }

    /**
     * Fire-and-forget cloud call asking the server to refresh the file links of this chat; an
     * error is only printed.
     */
    private fun updateFileUrlsFromChat() {
        launch {
            try {
                ParseCloud.callFunction<Any>(
                    "updateFileUrlsFromChat",
                    mapOf(
                        "role" to ROLE,
                        "chatId" to chatId,
                        "sessionToken" to sessionToken
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    // --------------
    // Public methods
    // --------------

    fun callDriver() {
        Log.d(TAG, "callDriver:")
        driverInfo?.phone?.let {
            view.dialPhone(it)
        }
    }

    /**
     * Stops the recorder and the timer and deletes the partial file; filePath must still hold the
     * path set by startRecording.
     */
    fun cancelRecording() {
        RecordingUtils.stopRecording(filePath)
        timerRunnable.stop()
        File(filePath).delete()
    }

    fun checkDialogExplainSpeech() {
        Log.d(TAG, "checkDialogExplainSpeech:")
        // The session flag stays true until dismissDialogExplainSpeech clears it, so the dialog
        // can show on every check until then.
        if (session.isShowExplainSpeech) {
            view.showExplainSpeechDialog()
        }
    }

    fun dismissDialogExplainSpeech() {
        Log.d(TAG, "dismissDialogExplainSpeech:")
        session.isShowExplainSpeech = false
    }

    /**
     * Toggles play and pause. When no player exists, it loads the cached file into a new player;
     * later calls pause or resume that same player until resetAudio releases it, whichever row
     * calls. A missing fileData throws a plain Exception, which the IOException handler does not
     * catch.
     */
    fun handleAudioExecution(
        message: ChatMessage,
        audioChatView: ChatMessageViewHolder
    ) {
        if (mediaPlayer == null) {
            val player = MediaPlayer()

            try {
                val fileData = message.fileData ?: throw Exception("FileData is null")

                audioChatView.showPauseButton()
                val filePath = mediaFilePath(cacheDir, fileData) ?: throw IOException("Invalid file name")
                player.apply {
                    setDataSource(filePath)
                    prepare()

                    // When playback ends, the player is released and the row goes back to its idle
                    // state.
                    setOnCompletionListener {
                        resetAudio(audioChatView)
                    }
                }

                Log.i(TAG, "prepare() success")
            } catch (e: IOException) {
                Log.e(TAG, "prepare() failed")
                player.release()
                audioChatView.showPlayButton()
                return
            }
            mediaPlayer = player
        }

        mediaPlayer?.let { mediaPlayer ->
            runnable = object : Runnable {
                override fun run() {
                    // Percent played; for example, 1500 ms of a 6000 ms clip gives 25.
                    val progress = mediaPlayer.currentPosition.toFloat() / mediaPlayer.duration * 100
                    audioChatView.handleProgressBar(progress)
                    audioChatView.handleTimeProgress(
                        TimeUtils.convertMillis(
                            mediaPlayer.currentPosition.toLong(),
                            "mm:ss"
                        )
                    )

                    // Reschedules itself every INTERVAL (100 ms) until a pause clears isRunning.
                    if (isRunning)
                        handler.postDelayed(this, INTERVAL)
                }
            }

            if (mediaPlayer.isPlaying) {
                mediaPlayer.pause()
                audioChatView.showPlayButton()
                isRunning = false
            } else {
                mediaPlayer.start()
                audioChatView.showPauseButton()
                // The first progress update comes one INTERVAL after start.
                handler.postDelayed(runnable, INTERVAL)
                isRunning = true
            }
        }
    }

    /**
     * Creates the recording timer, reads the chat id and session token, and builds driverInfo.
     * ChatManager is initialized only while it is not yet initialized, so a later call does not
     * replace the driver ChatManager already holds.
     */
    fun initChat(phoneDriver: String?, driverName: String?, photoUrl: String?) {
        Log.d(TAG, "initChat:")

        timerRunnable = TimerRunnable(this)

        chatId = session.storedValueJ2
        ParseUser.getCurrentUser().let { parseUser ->
            parseUser.sessionToken?.let { token ->
                sessionToken = token
            }
        }

        // With hideDriverPhone on, the number is dropped before it reaches the view or
        // ChatManager.
        val number = if (config.hideDriverPhone) null else phoneDriver

        driverInfo = Driver().apply {
            this.name = driverName
            this.phone = number
            this.photoUrl = photoUrl
        }

        ChatManager.instance.apply {
            if (!isInitialized) {
                setDriver(driverInfo)
                initialize(session, config.realTimeActive)
            }
        }

        driverInfo?.let { view.setDriverInfo(it) }
    }

    fun onPause() {
        // Unregisters from ChatManager so messages and status changes stop reaching this presenter
        // while it is paused.
        Log.d(TAG, "onPause:")
        ChatManager.instance.apply {
            removeMessageListener(this@ChatPresenter)
            removeStatusObserver(this@ChatPresenter)
        }
    }

    fun onResume(cacheDir: String) {
        // Resets the download budget on each resume. The listeners are added only after the reload
        // succeeds, so a failed reload leaves the presenter unsubscribed and shows
        // onLiveQueryError.
        Log.d(TAG, "onResume:")
        this.cacheDir = cacheDir
        downloadAudioAttempts = 0
        launch {
            try {
                Log.d(TAG, "onResume:")
                updateMessages(cacheDir)

                ChatManager.instance.apply {
                    addMessageListener(this@ChatPresenter)
                    addStatusObserver(this@ChatPresenter)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                runOnMainThread { view.onLiveQueryError() }
            }
        }
    }

    /**
     * Stops the progress updates and releases the player, so the next handleAudioExecution builds
     * a new one; the row goes back to zero and shows the play button.
     */
    fun resetAudio(audioChatView: AudioChatView) {
        handler.removeCallbacks(runnable)
        mediaPlayer?.release()
        mediaPlayer = null
        audioChatView.handleProgressBar(0f)
        audioChatView.showPlayButton()
    }

    /**
     * Stops recording, sends the file Base64-encoded to the sendAudioFileToBucket cloud function,
     * then sends an empty-text message that carries the returned file data. The split yields
     * exactly two parts for names made by startRecording. onComplete runs on the main thread
     * whether the upload succeeded or failed, but not at all when fileName is empty.
     */
    fun sendAudioMessage(onComplete: () -> Unit) {
        RecordingUtils.stopRecording(filePath)
        timerRunnable.stop()
        if (fileName.isNotEmpty()) {
            launch {
                val (name, extension) = fileName.split(".")

                try {
                    val file = EncodingUtils.encodeAudio(filePath)
                    val encodedFile = Base64.encodeToString(file, Base64.DEFAULT)

                    val params = mapOf(
                        "role" to ROLE,
                        "sessionToken" to sessionToken,
                        "encodedFile" to encodedFile,
                        "fileName" to name,
                        "fileExtension" to extension
                    )

                    val awsFileObject = ParseCloud.callFunction<HashMap<String, String>>(
                        "sendAudioFileToBucket",
                        params
                    )

                    awsFileObject?.let {
                        // The first value of the returned map is used as the link and the second
                        // as the collection.
                        val awsFileObjectValues = awsFileObject.values.toList()
                        val link = awsFileObjectValues[0]
                        val collection = awsFileObjectValues[1]
                        val fileData = FileData(name, extension, link, collection, true)
                        sendMessage("", true, fileData)
                    }
                } catch (ex: Exception) {
                    showMessageSendingErrorToast()
                    ex.printStackTrace()
                } finally {
                    runOnMainThread {
                        onComplete.invoke()
                    }
                }
            }
        }
    }

    /**
     * Returns at once; the work runs in a coroutine. Without a current client the message is
     * dropped with no feedback. SEND_FAIL shows a toast; otherwise onNewMessage adds the message,
     * and because its direction is SEND it is added directly.
     */
    fun sendMessage(
        message: String,
        hasMediaFile: Boolean = false,
        fileData: FileData? = null
    ) {
        Log.d(TAG, "sendMessage:")
        launch {
            val freeClient = ClientManager.getInstance().getCurrentClient() ?: return@launch

            val chatMessage = ChatMessage(
                message,
                Date().time,
                MessageDirection.SEND,
                hasMediaFile = hasMediaFile,
                fileData = fileData
            )
            val direction = ChatManager.instance.sendMessageToServer(
                chatMessage,
                freeClient.objectId,
                config.realTimeActive,
                session.urlRealTimeAlternative
            )

            if (direction == MessageDirection.SEND_FAIL) {
                showMessageSendingErrorToast()
                return@launch
            }

            runOnMainThread { onNewMessage(chatMessage) }
        }
    }

    /**
     * Fills a row's duration label from the file metadata, using 0 when the metadata is missing,
     * and draws the waveform from the bytes EncodingUtils returns. It stops early when the name
     * gives no valid path.
     */
    fun setupAudioView(message: ChatMessage, audioChatView: ChatMessageViewHolder) {
        message.fileData?.let { fileData ->
            val filePath = mediaFilePath(cacheDir, fileData) ?: return
            val metaDataRetriever = MediaMetadataRetriever().apply { setDataSource(filePath) }

            with(audioChatView) {
                getView()
                    .findViewById<View>(ViewIds.audioPlayer)
                    .findViewById<TextView>(ViewIds.audioDuration)
                    .text = TimeUtils.convertMillis(
                    metaDataRetriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0,
                    "mm:ss"
                )
                metaDataRetriever.release()

                val byteArray = EncodingUtils.encodeAudio(filePath)
                byteArray?.let {
                    val audioWaveView = getView()
                        .findViewById<View>(ViewIds.audioPlayer)
                        .findViewById<AudioWaveView>(ViewIds.wave)
                    audioWaveView.setRawData(byteArray)
                }
            }
        }
    }

    fun startRecording(audioManager: AudioManager) {
        // Takes the last segment of the application id as a prefix; an id "a.b.c" with a random
        // UUID gives "c_<uuid>.3gp" in cacheDir.
        val fileExtension = BuildConfig.APPLICATION_ID.split(".").last()
        val suffix = UUID.randomUUID()
        fileName = "${fileExtension}_$suffix.$FILE_EXTENSION_3GP"
        filePath = cacheDir.plus(File.separator).plus(fileName)
        RecordingUtils.startRecording(filePath, audioManager)
        timerRunnable.start()
    }

    // --------------------
    // Live query callbacks
    // --------------------

    override fun onNewLiveQueryStatus(isConnected: Boolean) {
        // Reacts only to a change of status; on reconnect the full reload runs only when
        // secondsAfterMillis(150, lastTimeRefresh) allows it.
        Log.d(TAG, "onNewLiveQueryStatus: new:$isConnected actual:${this.isConnected}")
        if (isConnected != this.isConnected) {
            if (isConnected) {
                launch {
                    try {
                        if (secondsAfterMillis(150, lastTimeRefresh)) {
                            // The timestamp is set before fetching, so a failed reload still
                            // counts against the interval.
                            lastTimeRefresh = System.currentTimeMillis()
                            updateMessages(cacheDir)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        runOnMainThread { view.onLiveQueryError() }
                    }
                }
            }
        }
        // Stored even when unchanged, so the next comparison uses the latest report.
        this.isConnected = isConnected
    }

    // --------------------
    // Audio callbacks
    // --------------------

    override fun onTimerTick(duration: String) {
        // TimerRunnable calls this with a formatted elapsed time during recording.
        view.updateDuration(duration)
    }

    // --------------------
    // Chat callbacks
    // --------------------

    override fun onNewMessage(message: ChatMessage) {
        // Adds sent messages directly. A received audio attachment is downloaded first and the
        // message is shown only if the download succeeds; other received messages are added as
        // they are.
        Log.d(TAG, "onNewMessage:")
        launch {
            if (message.direction != MessageDirection.RECEIVED) {
                runOnMainThread { view.addMessage(message) }
            } else {
                message.fileData?.let { fileData ->
                    if (fileData.isAudio()) {
                        val filePath = mediaFilePath(cacheDir, fileData)
                        // A null path short-circuits the download and counts as a failure.
                        val success = filePath != null && downloadFile(message.fileData!!, filePath)
                        if (success) {
                            runOnMainThread { view.addMessage(message) }
                        }
                    } else {
                        runOnMainThread { view.addMessage(message) }
                    }
                } ?: run {
                    runOnMainThread { view.addMessage(message) }
                }
            }
        }
    }

    companion object {

        const val TAG = "ChatPresenter"
        /**
         * Progress polling period in milliseconds.
         */
        private const val INTERVAL = 100L
        private const val FILE_EXTENSION_3GP = "3gp"
        private const val ROLE = "passageiro"
        /**
         * updateMessages throws when a download fails and the attempt count is above this value.
         */
        private const val DOWNLOAD_AUDIO_MAX_ATTEMPTS = 2
    }
}
