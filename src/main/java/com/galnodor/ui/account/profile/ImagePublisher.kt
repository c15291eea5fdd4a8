package com.galnodor.ui.account.profile

import com.parse.ParseFile

/**
 * Receives the uploaded picture; called off the main thread.
 */
fun interface ImagePublisher {
    fun publish(file: ParseFile)
}
