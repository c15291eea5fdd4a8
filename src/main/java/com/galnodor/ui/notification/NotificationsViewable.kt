package com.galnodor.ui.notification

import com.galnodor.data.db.models.Notifications

interface NotificationsViewable {
    /**
     * Called with a non-empty list.
     */
    fun showListNotifications(notificationsStorage: List<Notifications>)

    fun showEmptyMessage()

    fun toastError()

    fun hideLoading()
}
