package com.galnodor.utils

import java.util.TimerTask

/**
 * A TimerTask that runs the given action, on the Timer's thread.
 */
class ActionTimerTask(private val action: () -> Unit) : TimerTask() {
    override fun run() = action()
}
