/*
 * Lists stored notifications from the Room database in a RecyclerView, with a ViewFlipper
 * switching between the list and an empty message. onCreate opens the database, hands it to
 * NotificationsPresenter and asks it to load. The overridden NotificationsViewable callbacks then
 * update the views or show an error toast. Tapping a row opens NotificationActivity for that item
 * with back navigation enabled.
 */
package com.galnodor.ui.notification

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.ViewFlipper
import androidx.appcompat.widget.AppCompatImageButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mobapps.client.fly.R
import com.galnodor.Ids
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.data.db.models.Notifications
import com.galnodor.ui.base.BaseActivity
import com.galnodor.ui.adapter.NotificationsAdapter
import com.galnodor.ui.adapter.OnItemClickListener
import com.galnodor.utils.gone2

/**
 * Shows all stored notifications
 */
class NotificationsActivity : BaseActivity(), NotificationsViewable, OnItemClickListener<Notifications> {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notifications)
        // The database must be set before the presenter is built, since both are lateinit and the
        // presenter receives the database here.
        database = AppRoomDatabase.getInstance(this)
        presenter = NotificationsPresenter(this@NotificationsActivity, database)
        presenter.loadNotifications()
        initViews()
    }

    /**
     * Configures the views to be shown
     */
    private fun initViews() {
        Log.d(TAG, "initViews: ")
        findViewById<ImageButton>(Ids.ViewIds.btBack).setOnClickListener {
            onBackPressed()
        }
        findViewById<AppCompatImageButton>(Ids.ViewIds.btClear)
            .setOnClickListener {
                // Clearing does nothing until a list has been shown, because the adapter only
                // exists after showListNotifications, nor again once it was cleared.
                adapter?.let {
                    presenter.clearNotifications()
                    adapter = null
                }
            }
    }

    /**
     * @see NotificationsViewable.showListNotifications
     */
    override fun showListNotifications(notificationsStorage: List<Notifications>) {
        Log.d(TAG, "showListNotifications: ")
        hideLoading()
        // Each call builds a new adapter that replaces any previous one, which also lets the clear
        // button act again.
        adapter = NotificationsAdapter(notificationsStorage, this, database, this)
        val layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(Ids.ViewIds.recyclerNotifications)
            .layoutManager = layoutManager
        findViewById<RecyclerView>(Ids.ViewIds.recyclerNotifications)
            .adapter = adapter
        with(findViewById<ViewFlipper>(Ids.ViewIds.flipperNotifications)){
            // Flips back only while the empty-message child is current, so a repeated call while
            // the list is shown leaves the flipper where it is.
            if (this != null && this.currentView != null && this.currentView.id == R.id.noDriversAlert) {
                showPrevious()
            }
        }
    }

    /**
     * @see NotificationsViewable.toastError
     */
    override fun toastError() {
        showToast(R.string.notification_default_error_message)
    }

    /**
     * @see OnItemClickListener.onItemClick
     */
    override fun onItemClick(item: Notifications) {
        Log.d(TAG, "onItemClicked: ")
        val intent = Intent(this, NotificationActivity::class.java)
        intent.putExtra("alert", item.message)
        intent.putExtra("title", item.title)
        intent.putExtra("image", item.image)
        intent.putExtra("link", item.link)
        intent.putExtra("coupon", item.coupon)
        // Setting onBack to true makes a back press in NotificationActivity return here rather
        // than open SplashActivity.
        intent.putExtra("onBack", true)
        startActivity(intent)
    }

    override fun showEmptyMessage() {
        Log.d(TAG, "showEmptyMessage: ")
        hideLoading()
        // Advances one child from whichever view is current, so it relies on the list being the
        // current child when called.
        findViewById<ViewFlipper>(Ids.ViewIds.flipperNotifications).showNext()
    }

    override fun hideLoading() {
        // The safe call tolerates a layout that has no loading view.
        findViewById<RelativeLayout>(Ids.ViewIds.layoutLoading)?.let {
            it.gone2()
        }
    }

    companion object {
        private const val TAG = "NotificationsActivity"
    }

    //PRESENTER
    private lateinit var presenter: NotificationsPresenter

    //ADAPTERS
    private var adapter: NotificationsAdapter? = null

    //DATABASE
    private lateinit var database: AppRoomDatabase
}
