/*
 * Builds one chat message as JSON and publishes it on the real-time service, routed by chatId plus
 * "flyDriver".
 */
package com.galnodor.core

import com.galnodor.services.realtime.ServiceRealTime
import com.google.gson.Gson
import org.json.JSONObject

class SendMessageByRealTimeCoroutine(
    private val chatId: String,
    private val messageId: String,
    private val chatMessage: ChatManager.ChatMessage,
    private val passenger: String
) {
    suspend operator fun invoke(service: ServiceRealTime) {
        val routingKey = chatId + "flyDriver"
        val jsonObject = JSONObject()
        jsonObject.put("type", "chat")
        // The routing key is also carried inside the payload under ROUTING_KEY.
        jsonObject.put("ROUTING_KEY", routingKey)
        jsonObject.put("messageId", messageId)
        jsonObject.put("chatId", chatId)
        jsonObject.put("mensagem", chatMessage.text)
        jsonObject.put("passageiro", passenger)
        jsonObject.put("hasMediaFile", chatMessage.hasMediaFile)
        // fileData is sent as a Gson JSON string, and only when it is present, while hasMediaFile
        // is always sent.
        if (chatMessage.fileData != null) {
            jsonObject.put("fileData", Gson().toJson(chatMessage.fileData))
        }
        jsonObject.put("time", chatMessage.time)
        service.publishMessage(jsonObject)
    }
}
