/*
 * Loads the ride help questions in a coroutine and drops the cancellation fee question unless the
 * status matches the cancellation fee status. It reports back to the view on the main thread: the
 * list when it is non-empty, otherwise, or on any exception, the same load-error message.
 */
package com.galnodor.ui.ridehelp

import android.util.Log
import com.mobapps.client.fly.R
import com.galnodor.config.RideStatusFactory
import com.galnodor.core.view.Presenter
import com.galnodor.models.RideHelp
import com.galnodor.utils.runOnMainThread
import kotlinx.coroutines.launch

class RideHelpPresenter(val view: RideHelpViewable) : Presenter() {

    companion object {

        const val TAG = "RideHelpPresenter"
    }

    fun loadQuestions(status: String?) {
        Log.d(TAG, "loadQuestions")
        launch {
            try {
                val result = RideHelp().questions.let {
                    // A null status also differs, so that question is dropped.
                    return@let if (status != RideStatusFactory.CANCELLATION_FEE_STATUS) {
                        // the cancellation fee question is offered only for that status
                        ArrayList(it.filter { question -> question.type != "review_my_cancellation_fee" })
                    } else it
                }

                // An empty list is reported as a load error, not shown.
                if (result.isNotEmpty()) {
                    runOnMainThread {
                        view.showQuestionsList(result)
                    }
                } else {
                    runOnMainThread {
                        view.showMessage(R.string.activity_ride_help_load_error)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                runOnMainThread {
                    view.showMessage(R.string.activity_ride_help_load_error)
                }
            }
        }
    }
}
