package com.galnodor.ui.historic

import androidx.recyclerview.widget.RecyclerView
import com.galnodor.R.id as ViewIds
import com.galnodor.core.ClientManager
import com.galnodor.ui.account.newAccount
import com.galnodor.ui.ridedetails.RideDetailsActivity
import com.galnodor.ui.signInAna
import com.galnodor.ui.signOut
import com.galnodor.ui.waitUntil
import com.parse.ParseObject
import com.parse.ParseUser
import kotlinx.coroutines.runBlocking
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

        // Laid out again until the first row is bound: reaching the list's end may load the next page meanwhile.
        assertTrue(waitUntil { list.measure(0, 0); list.layout(0, 0, 1080, 1920); list.findViewHolderForAdapterPosition(0) != null })
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(RideDetailsActivity::class.java.name, next.component!!.className)
        assertTrue(next.getStringExtra("rideId")!!.isNotEmpty())
    }

    @Test
    fun scrollingToTheEndListsEveryRideOfTheNextPage() {
        ParseUser.logIn(newAccount(), "old-pass-1")
        runBlocking { ClientManager.initialize() }
        val client = ClientManager.getCurrentClient()!!
        val rides = List(11) { ParseObject.create("Corrida").apply { put("cliente", client); save() } } // a page of 10 and one more
        try {
            val list = Robolectric.buildActivity(RideHistoryActivity::class.java).setup().get().findViewById<RecyclerView>(ViewIds.rideRecyclerView)
            assertTrue(waitUntil {
                list.measure(0, 0); list.layout(0, 0, 1080, 1920); list.scrollToPosition(list.adapter!!.itemCount - 1)
                list.adapter!!.run { (0 until itemCount).count { getItemViewType(it) == getItemViewType(0) } == 11 } // ride rows
            })
        } finally {
            ParseObject.deleteAll(rides + client)
            ParseUser.getCurrentUser().delete()
        }
    }
}
