/*
 * Sends one chat message by appending it to the shared chat object and saving it, then optionally
 * forwarding it in real time to the driver. It returns SEND only if the save does not throw.
 */
package com.galnodor.core

import android.util.Log
import com.galnodor.utils.secondsAfterMillis

class SendMessageCoroutine(
    private val chatMessage: ChatManager.ChatMessage,
    private val chatId: String,
    private val sendToDriver: Boolean,
    private val passenger: String
) {
    suspend operator fun invoke(): ChatManager.MessageStatus {
        Log.d("ChatManager", "send: $chatMessage")
        // When the service or the chat is not ready, the send fails at once. Resetting
        // lastAttemptTime limits how often repeated failures fire the listener.
        if (!ChatManager.isServiceConnected || !ChatManager.isChatReady) {
            if (secondsAfterMillis(40, ChatManager.lastAttemptTime)) {
                ChatManager.lastAttemptTime = System.currentTimeMillis()
                ChatManager.eventListener("ChatManager")
            }
            return ChatManager.MessageStatus.SEND_FAIL
        }

        // Each message gets its own id: chatId plus userId plus the message's time.
        val messageId = chatId + ChatManager.userId + chatMessage.time
        ChatManager.chatObject?.add("chat", ChatManager.buildChatMessage(messageId, chatId, chatMessage))

        return try {
            ChatManager.chatObject?.save()
            // Forwarding happens only after the save, so a save that throws is never sent to the
            // driver.
            if (sendToDriver && ChatManager.chatObject != null) {
                ChatManager.sendMessageByRealTime(ChatManager.chatObject!!.objectId, chatId, messageId, chatMessage, passenger)
            }
            ChatManager.MessageStatus.SEND
        } catch (e: Exception) {
            e.printStackTrace()
            // revert discards unsaved changes, including the entry appended above.
            ChatManager.chatObject?.revert()
            ChatManager.MessageStatus.SEND_FAIL
        }
    }
}
