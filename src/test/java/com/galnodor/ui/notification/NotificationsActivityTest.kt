package com.galnodor.ui.notification

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.Ids.ViewIds
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.data.db.models.Notifications
import com.galnodor.ui.offMain
import com.galnodor.ui.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationsActivityTest {

    @Test
    fun inboxListsStoredMessagesOpeningOneMarksItReadAndClearingEmptiesIt() {
        val dao = AppRoomDatabase.getInstance(RuntimeEnvironment.getApplication()).getNotificationsDao()
        val title = "Promo ${System.nanoTime()}"
        val id = offMain { dao.insert(Notifications(title = title, message = "20% off", link = "https://example.invalid/p")) }.toInt()

        val activity = Robolectric.buildActivity(NotificationsActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(ViewIds.recyclerNotifications)
        assertTrue(waitUntil { (list.adapter?.itemCount ?: 0) > 0 })
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(title, row.findViewById<TextView>(com.galnodor.R.id.notificationTitle).text.toString())
        row.performClick()

        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(NotificationActivity::class.java.name, opened.component!!.className)
        assertEquals("20% off", opened.getStringExtra("alert"))
        assertTrue(opened.getBooleanExtra("onBack", false))
        assertTrue(waitUntil { offMain { dao.getAll() }.first { it.id == id }.wasRead == 1 })

        activity.findViewById<View>(ViewIds.btClear).performClick()
        assertTrue(waitUntil { activity.findViewById<android.widget.ViewFlipper>(ViewIds.flipperNotifications).displayedChild == 1 })
    }

    @Test
    fun anEmptyInboxShowsTheEmptyMessage() {
        AppRoomDatabase.getInstance(RuntimeEnvironment.getApplication()).getNotificationsDao().let { offMain { it.clear() } }
        val activity = Robolectric.buildActivity(NotificationsActivity::class.java).setup().get()
        val flipper = activity.findViewById<android.widget.ViewFlipper>(ViewIds.flipperNotifications)
        assertTrue(waitUntil { flipper.displayedChild == 1 })
    }
}
