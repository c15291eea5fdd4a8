package com.galnodor.ui.chat

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galnodor.binding.ChatBinding
import com.galnodor.binding.ChatSuggestionBinding
import com.galnodor.core.ChatManager.ChatMessage
import com.galnodor.models.Driver
import com.galnodor.ui.adapter.ChatMessageAdapter
import com.galnodor.ui.base.BaseActivity
import com.galnodor.utils.gone
import com.galnodor.utils.isValid
import com.galnodor.utils.visible
import com.mobapps.client.fly.R

/**
 * The chat with the driver of the ride: text, quick replies and voice messages (held to record,
 * released to send, slid left to cancel).
 */
class ChatActivity : BaseActivity(), ChatViewable {

    private lateinit var binding: ChatBinding
    private lateinit var presenter: ChatPresenter
    private lateinit var adapter: ChatMessageAdapter

    private var isRecording = false
    private var recordStartX = 0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ChatBinding.inflate(layoutInflater)
        setContentView(binding.root)

        presenter = ChatPresenter(this, mobAppsApplication.sessionManager, mobAppsApplication.appConfigCloud)
        adapter = ChatMessageAdapter(ArrayList(), presenter)
        binding.chatMessagesRecyclerView.layoutManager = LinearLayoutManager(this).apply { stackFromEnd = true }
        binding.chatMessagesRecyclerView.adapter = adapter
        binding.chatSuggestionRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.chatSuggestionRecyclerView.adapter = SuggestionAdapter(resources.getStringArray(R.array.chat_suggestions))

        binding.btBack.setOnClickListener { finish() }
        binding.btCallOnChat.setOnClickListener { presenter.callDriver() }
        binding.sendMessageBtn.setOnClickListener { sendText(binding.editMessageView.text?.toString().orEmpty()) }
        setupVoiceButton()

        presenter.initChat(
            intent.getStringExtra(EXTRA_PHONE),
            intent.getStringExtra(EXTRA_NAME),
            intent.getStringExtra(EXTRA_PHOTO)
        )
    }

    override fun onResume() {
        super.onResume()
        binding.loadingMessages.visible()
        presenter.onResume(cacheDir.absolutePath)
    }

    override fun onPause() {
        presenter.onPause()
        if (isRecording) stopRecording(send = false)
        super.onPause()
    }

    private fun sendText(text: String) {
        if (text.isBlank()) return
        presenter.sendMessage(text.trim())
        binding.editMessageView.setText("")
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupVoiceButton() {
        binding.btnSendVoiceMessage.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    recordStartX = event.rawX
                    startRecording()
                }
                MotionEvent.ACTION_MOVE ->
                    if (isRecording && recordStartX - event.rawX > CANCEL_SLIDE_PX) stopRecording(send = false)
                MotionEvent.ACTION_UP -> if (isRecording) stopRecording(send = true) else presenter.checkDialogExplainSpeech()
                MotionEvent.ACTION_CANCEL -> if (isRecording) stopRecording(send = false)
            }
            true
        }
    }

    private fun startRecording() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO), RECORD_AUDIO_REQUEST)
            return
        }
        isRecording = true
        binding.sendMessageContainer.gone()
        binding.audioRecordingContainer.visible()
        presenter.startRecording(getSystemService(Context.AUDIO_SERVICE) as AudioManager)
    }

    private fun stopRecording(send: Boolean) {
        isRecording = false
        if (send) {
            presenter.sendAudioMessage { showTextInput() }
        } else {
            presenter.cancelRecording()
            showTextInput()
        }
    }

    private fun showTextInput() {
        binding.audioRecordingContainer.gone()
        binding.sendMessageContainer.visible()
        binding.tvDuration.text = getString(R.string.chat_duration_zero)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == RECORD_AUDIO_REQUEST && grantResults.firstOrNull() != PackageManager.PERMISSION_GRANTED) {
            showMessage(R.string.chat_record_permission_denied)
        }
    }

    override fun setMessages(messages: List<ChatMessage>) {
        binding.loadingMessages.gone()
        adapter = ChatMessageAdapter(ArrayList(messages), presenter)
        binding.chatMessagesRecyclerView.adapter = adapter
        scrollToLast()
    }

    override fun addMessage(message: ChatMessage) {
        adapter.addMessage(message)
        scrollToLast()
    }

    private fun scrollToLast() {
        if (adapter.itemCount > 0) binding.chatMessagesRecyclerView.scrollToPosition(adapter.itemCount - 1)
    }

    override fun setDriverInfo(driver: Driver) {
        binding.txtDriverName.text = driver.name
        Glide.with(this).load(driver.photoUrl).circleCrop().placeholder(R.drawable.photo_perfil).into(binding.imgProfile)
        if (driver.phone.isNullOrEmpty()) binding.btCallOnChat.gone() else binding.btCallOnChat.visible()
    }

    override fun dialPhone(phone: String) {
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }

    override fun showExplainSpeechDialog() {
        isValid {
            AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setTitle(R.string.chat_explain_speech_title)
                .setMessage(R.string.chat_explain_speech_message)
                .setPositiveButton(R.string.main_ok) { _, _ -> presenter.dismissDialogExplainSpeech() }
                .show()
        }
    }

    override fun onLiveQueryError() {
        binding.loadingMessages.gone()
        showMessage(R.string.chat_load_error)
    }

    override fun updateDuration(duration: String) {
        binding.tvDuration.text = duration
    }

    /** Quick replies; a tap sends the reply as a message. */
    private inner class SuggestionAdapter(private val suggestions: Array<String>) :
        RecyclerView.Adapter<SuggestionAdapter.Holder>() {

        inner class Holder(val binding: ChatSuggestionBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(ChatSuggestionBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.binding.suggestionMessageTextView.text = suggestions[position]
            holder.binding.root.setOnClickListener { sendText(suggestions[position]) }
        }

        override fun getItemCount(): Int = suggestions.size
    }

    companion object {
        private const val EXTRA_PHONE = "phone"
        private const val EXTRA_NAME = "name"
        private const val EXTRA_PHOTO = "photoUrl"
        private const val RECORD_AUDIO_REQUEST = 30
        private const val CANCEL_SLIDE_PX = 200

        fun newIntent(context: Context, driver: Driver): Intent =
            Intent(context, ChatActivity::class.java)
                .putExtra(EXTRA_PHONE, driver.phone)
                .putExtra(EXTRA_NAME, driver.name)
                .putExtra(EXTRA_PHOTO, driver.photoUrl)
    }
}
