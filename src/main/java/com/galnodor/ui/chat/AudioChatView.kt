package com.galnodor.ui.chat

/**
 * A chat row that plays a voice message.
 */
interface AudioChatView {

    fun showPauseButton()

    fun showPlayButton()

    /** progress is the share played, from 0 to 100. */
    fun handleProgressBar(progress: Float)

    fun handleTimeProgress(timestamp: String)
}
