/*
 * Event callback that ignores its event string and only asks ChatManager to refresh the chat.
 */
package com.galnodor.core

val ChatManagerEventLambda: (event: String) -> Unit = { ChatManager.refreshChat() }
