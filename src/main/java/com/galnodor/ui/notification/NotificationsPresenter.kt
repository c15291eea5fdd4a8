/*
 * Reads and clears stored notifications through the notifications DAO of the Room database, inside
 * coroutines started with the inherited launch, and reports each outcome to the view through
 * runOnMainThread. Both operations catch any exception and answer it the same way, by hiding the
 * loading state and then showing an error toast. The presenter keeps no state of its own between
 * calls.
 */
package com.galnodor.ui.notification

import android.util.Log
import com.galnodor.core.view.Presenter
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.utils.runOnMainThread
import kotlinx.coroutines.launch

class NotificationsPresenter (
        private val view: NotificationsViewable,
        private val database: AppRoomDatabase
) : Presenter() {

    companion object {
        private const val TAG = "NotificationsPresenter"
    }

    fun clearNotifications() {
        Log.d(TAG , "clearNotifications: ")
        // The DAO call runs in the coroutine, while every view call is wrapped in runOnMainThread
        // so that UI updates go to the main thread.
        launch {
            try {
                database.getNotificationsDao().clear()
                // Success shows the empty message in place of the cleared list.
                runOnMainThread {
                    view.showEmptyMessage()
                }
            } catch (ex : Exception) {
                ex.printStackTrace()
                Log.d(TAG,  "clearNotifications: error: ${ex.message}")
                // On failure, hideLoading comes before toastError so that the loading state does
                // not stay visible behind the toast.
                runOnMainThread {
                    view.hideLoading()
                    view.toastError()
                }
            }
        }
    }

    fun loadNotifications() {
        Log.d(TAG , "loadNotifications: ")
        launch {
            try {
                val notifications = database.getNotificationsDao().getAll()

                // An empty result shows the empty message, so showListNotifications is never called
                // with an empty list.
                if (notifications.isEmpty()) {
                    runOnMainThread {
                        view.showEmptyMessage()
                    }
                } else {
                    runOnMainThread {
                        view.showListNotifications(notifications)
                    }
                }

            } catch (e : Exception) {
                // Unlike clearNotifications, this failure path writes no log, and the view gets
                // the same hideLoading and toastError pair.
                runOnMainThread {
                    view.hideLoading()
                    view.toastError()
                }
            }
        }
    }

}
