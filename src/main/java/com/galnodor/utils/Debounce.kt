/*
 * Wraps a callback so that a burst of calls runs it once, delayMs after the first call; launches
 * use the main dispatcher under one shared job.
 */
package com.galnodor.utils

import android.util.Log
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Class utilized to catch multiple calls from a single action
 */
class Debounce(private var delayMs: Long = 800L) : CoroutineScope {

    private val job: CompletableJob = Job()

    override val coroutineContext: CoroutineContext = job + Dispatchers.Main

    fun <T> debounce(callback: ((T) -> Unit)): (T) -> Unit {

        Log.d(TAG, "Debounce:")

        var debouncedJob: Job? = null

        return { value: T ->

            Log.d(TAG, "Debounce...")


            // Calls made while a launch is pending are dropped rather than restarting the wait:
            // with 800 ms, calls at 0, 300 and 700 ms deliver only the 0 ms value.
            if(debouncedJob == null || debouncedJob?.isCompleted == true) {
                debouncedJob = launch {
                    delay(delayMs)
                    runOnMainThread {
                        Log.d(TAG, "Debounce back!")
                        callback(value)
                    }
                }
            }
        }

    }

    companion object {
        private const val TAG = "Debounce"
    }
}
