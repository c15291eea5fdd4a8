package com.galnodor.ui.historic

import androidx.recyclerview.widget.RecyclerView
import com.galnodor.R.id as ViewIds
import com.galnodor.ui.ridedetails.RideDetailsActivity
import com.galnodor.ui.signInAna
import com.galnodor.ui.signOut
import com.galnodor.ui.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RideHistoryActivityTest {

    @After
    fun tearDown() = signOut()

    @Test
    fun listsTheClientsRidesAndOpensTheirDetails() {
        signInAna()
        val activity = Robolectric.buildActivity(RideHistoryActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(ViewIds.rideRecyclerView)

        assertTrue(waitUntil { (list.adapter?.itemCount ?: 0) > 0 })
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(RideDetailsActivity::class.java.name, next.component!!.className)
        assertTrue(next.getStringExtra("rideId")!!.isNotEmpty())
    }

}
