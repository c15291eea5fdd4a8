/*
 * Counts elapsed time on the main looper: start() schedules a tick every 100 ms, and each tick
 * adds 100 to duration, reposts itself and reports the total as text. stop() cancels pending ticks
 * and resets the count.
 */
package com.galnodor.utils

import android.os.Handler
import android.os.Looper

class TimerRunnable(listener: OnTimerTickListener) {
    private val handler = Handler(Looper.getMainLooper())
    private var delay = 100L
    private var duration: Long = 0
    private val runnable = Runnable { tick(listener) }

    private fun tick(listener: OnTimerTickListener) {
        duration += delay
        handler.postDelayed(runnable, delay)
        listener.onTimerTick(duration = duration.toString())
    }

    fun start() {
        handler.postDelayed(runnable, delay)
    }

    fun stop() {
        handler.removeCallbacks(runnable)
        duration = 0
    }

    interface OnTimerTickListener {
        fun onTimerTick(duration: String)
    }
}
