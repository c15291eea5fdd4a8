package com.galnodor.ui.ride.rideinprogress

import android.content.Context
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.mobapps.client.fly.R

/**
 * Action to reset the timer display and state
 */
class TimerResetAction(private val activity: RideInProgressActivity) : (Context) -> Unit {
    /**
     * Runs as a (Context) -> Unit, so the presenter's timer resets before the text is updated.
     */
    override fun invoke(context: Context) {
        resetTimerDisplay(context)
    }
    
    /**
     * Resets the timer display to zero
     */
    private fun resetTimerDisplay(context: Context) {
        // Reset presenter timer state
        activity.presenter?.resetTimer()
        
        // Reset display
        val timerTextView = activity.findViewById<TextView>(com.galnodor.R.id.timer_text)
        timerTextView?.apply {
            // Zero minutes and zero seconds format as "0:00"; the seconds stay two digits wide.
            text = String.format("%d:%02d", 0, 0)
            setTextColor(ContextCompat.getColor(context, R.color.md_red_600))
        }
    }
}
