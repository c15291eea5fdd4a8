/*
 * Drives the add-card screen: init reads the Parse session token and the current client inside a
 * coroutine, then passes both to the view's web view on the main thread.
 */
package com.galnodor.ui.wallet.addCard

import android.util.Log
import com.galnodor.core.ClientManager
import com.galnodor.core.view.Presenter
import com.galnodor.utils.runOnMainThread
import com.parse.ParseUser
import kotlinx.coroutines.launch

class AddCardPresenter (
    private val view: AddCardViewable): Presenter() {

    companion object {
        private const val TAG = "AddCardPresenter"
    }

    fun init() {
        Log.d(TAG, "init:")
        launch {
            try {
                // A null current user also throws here, so any missing piece ends in showLoadError
                // instead of crashing the screen.
                val token = ParseUser.getCurrentUser().sessionToken?: throw Exception("No have Session")
                val client = ClientManager.getInstance().getCurrentClient()?:  throw Exception("No have client")
                runOnMainThread {
                    view.showWebView(token, client.objectId)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                runOnMainThread {
                    view.showLoadError()
                }
            }
        }
    }

    fun onBack() {
        Log.d(TAG, "onBack:")
        // Hands the back action to the view on the main thread.
        launch {
            runOnMainThread { view.onBack() }
        }
    }
}
