package com.galnodor.ui.chat

import androidx.annotation.StringRes
import com.galnodor.core.ChatManager.ChatMessage
import com.galnodor.models.Driver

interface ChatViewable {

    fun setMessages(messages: List<ChatMessage>)

    fun addMessage(message: ChatMessage)

    fun setDriverInfo(driver: Driver)

    fun dialPhone(phone: String)

    fun showExplainSpeechDialog()

    /** The messages could not be loaded. */
    fun onLiveQueryError()

    /** The length of the recording so far. */
    fun updateDuration(duration: String)

    fun showMessage(@StringRes message: Int)
}
