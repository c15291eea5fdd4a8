package com.galnodor.ui.ridedetails

import android.content.Intent
import android.widget.RatingBar
import android.widget.TextView
import com.galnodor.R.id as ViewIds
import com.galnodor.config.RideStatusFactory
import com.galnodor.ui.ridehelp.RideHelpActivity
import com.galnodor.MobAppsApplication
import com.galnodor.ui.offMain
import com.galnodor.ui.signInAna
import com.galnodor.ui.signOut
import com.galnodor.ui.waitUntil
import com.galnodor.utils.Constants
import com.mobapps.client.fly.R
import com.parse.ParseObject
import com.parse.ParseQuery
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Ride details (late rating, help) and analytics, on a finished ride of Ana with Carlos. */
@RunWith(RobolectricTestRunner::class)
class RideDetailsActivityTest {

    @After
    fun tearDown() = signOut()

    private fun open(rating: ParseObject? = null): Pair<org.robolectric.android.controller.ActivityController<RideDetailsActivity>, String> {
        signInAna()
        val app = RuntimeEnvironment.getApplication() as MobAppsApplication
        offMain { app.appConfigCloud.queryCityConfigCloud("CidSaoPaul") } // as the home screen leaves it
        val ride = ParseObject.create("Corrida").apply {
            put("cliente", ParseObject.createWithoutData("Cliente", "CliFly0001"))
            put("taxista", ParseObject.createWithoutData("Taxista", "DrvFly0001"))
            put(Constants.KEY_STATUS, ParseObject.createWithoutData("StatusCorrida", RideStatusFactory.STATUS_FINISHED))
            put("total", 18.5)
            rating?.let { put("avaliacao", it) }
            save()
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), RideDetailsActivity::class.java).putExtra("rideId", ride.objectId)
        return Robolectric.buildActivity(RideDetailsActivity::class.java, intent).setup() to ride.objectId
    }

    @Test
    fun showsTheFinishedRideAndSavesTheLateRating() {
        val (controller, rideId) = open()
        val activity = controller.get()
        assertTrue(waitUntil { activity.findViewById<TextView>(ViewIds.driverName).text.isNotEmpty() })
        assertEquals(activity.getString(R.string.activity_ride_details_status_finished), activity.findViewById<TextView>(ViewIds.rideStatus).text)
        activity.findViewById<RatingBar>(ViewIds.ratingBar).rating = 4f
        controller.pause().stop().destroy()
        val ratings = ParseQuery.getQuery<ParseObject>(Constants.RATING_CLASS).whereEqualTo("rideId", rideId)
        assertTrue(waitUntil { ratings.find().singleOrNull()?.getNumber(Constants.RATING_KEY)?.toFloat() == 4f })
    }

    @Test
    fun aRatingRecordWithoutThePassengersScoreTakesTheLateRating() {
        signInAna()
        val rating = ParseObject.create(Constants.RATING_CLASS).apply { save() }
        val controller = open(rating).first
        val activity = controller.get()
        assertTrue(waitUntil { activity.findViewById<TextView>(ViewIds.driverName).text.isNotEmpty() })
        val bar = activity.findViewById<RatingBar>(ViewIds.ratingBar)
        assertFalse(bar.isIndicator)
        bar.rating = 4f
        controller.pause().stop().destroy()
        assertTrue(waitUntil { rating.fetch<ParseObject>().getNumber(Constants.RATING_KEY)?.toFloat() == 4f })
    }

    @Test
    fun helpOpensTheRideHelpAndLogsTheEvent() {
        val activity = open().first.get()
        assertTrue(waitUntil { activity.findViewById<TextView>(ViewIds.driverName).text.isNotEmpty() })
        activity.findViewById<TextView>(ViewIds.helpButton).performClick()
        assertTrue(waitUntil { shadowOf(activity).peekNextStartedActivity() != null })
        assertEquals(RideHelpActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.startsWith("logEvent: help_center") })
    }
}
