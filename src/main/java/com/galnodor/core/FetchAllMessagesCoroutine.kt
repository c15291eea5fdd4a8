/*
 * Refreshes the shared chat object from the server and returns its "chat" array, or an empty array
 * when the object or the array is missing.
 */
package com.galnodor.core

import android.util.Log
import org.json.JSONArray

class FetchAllMessagesCoroutine {
    suspend operator fun invoke(): JSONArray {
        Log.d("ChatManager", "getAllMessages:")
        ChatManager.chatObject = ChatManager.chatObject?.fetch()
        return ChatManager.chatObject?.getJSONArray("chat") ?: JSONArray()
    }
}
