/*
 * Stand-in for Fotoapparat's PendingResult (io.fotoapparat:fotoapparat, not served by the
 * registry): a result computed off the main thread and delivered on it.
 */
package io.fotoapparat.result

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

class PendingResult<T> internal constructor(private val compute: () -> T) {

    /** Runs the computation in the background and hands its value (null on failure) to callback on the main thread. */
    fun whenAvailable(callback: (T?) -> Unit) {
        worker.execute {
            val value = try {
                compute()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            Handler(Looper.getMainLooper()).post { callback(value) }
        }
    }

    private companion object {
        val worker = Executors.newSingleThreadExecutor()
    }
}
