/*
 * Lists notification titles and passes the tapped notification to the click listener. Each unread
 * notification is marked as read in the Room database as soon as its row is bound. The database
 * and the notifications view both come in through the constructor. When the list is null or empty,
 * the bind path asks the view to show its empty message.
 */
package com.galnodor.ui.adapter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mobapps.client.fly.R
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.data.db.models.Notifications
import com.galnodor.ui.notification.NotificationsViewable

class NotificationsAdapter(
    private val notificationsList: List<Notifications?>?,
    private val itemClickListener: OnItemClickListener<Notifications>,
    private val database: AppRoomDatabase,
    private val view: NotificationsViewable
) : RecyclerView.Adapter<NotificationsAdapter.NotificationsHolder>() {
    private lateinit var context: Context

    class NotificationsHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bindNotification(
            notification: Notifications,
            clickListener: OnItemClickListener<Notifications>,
            database: AppRoomDatabase
        ) {
            // The title is the only field this row shows.
            itemView.findViewById<TextView>(com.galnodor.R.id.notificationTitle).text = notification.title
            // Each bind sets a new listener, so a recycled row reports the notification bound to
            // it most recently.
            itemView.setOnClickListener { clickListener.onItemClick(notification) }
            // Opening the list marks unread notifications as read
            if (notification.wasRead == 0)
                // An unread notification is marked read as soon as its row is bound on screen, not
                // when it is clicked. Room refuses the main thread, so the write runs on IO.
                CoroutineScope(Dispatchers.IO).launch { database.getNotificationsDao().markAsRead(notification.id) }
        }
    }

    override fun onBindViewHolder(holder: NotificationsHolder, position: Int) {
        if (!notificationsList.isNullOrEmpty()) {
            val currentNotification =
                notificationsList[position]
            // A null entry is not bound, and the holder keeps whatever it showed before.
            currentNotification?.also {
                holder.bindNotification(
                    it,
                    itemClickListener,
                    database,
                )
            }
        } else {
            view.showEmptyMessage()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationsHolder {
        return NotificationsHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_notifications, parent, false)
        ).also {
            // Stores the parent's context in the adapter each time a holder is created.
            this.context = parent.context
        }
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows.
        return notificationsList?.size ?: 0
    }
}
