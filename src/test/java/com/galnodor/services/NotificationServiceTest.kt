package com.galnodor.services

import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.galnodor.MobAppsApplication
import com.galnodor.data.RideStatus
import com.galnodor.ui.ride.rideinprogress.TrafficCorrida
import com.galnodor.ui.signInAna
import com.galnodor.ui.signOut
import com.galnodor.ui.waitUntil
import com.galnodor.utils.Constants
import com.google.firebase.messaging.RemoteMessage
import com.parse.ParseObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationServiceTest {

    private val app get() = RuntimeEnvironment.getApplication() as MobAppsApplication

    @After
    fun tearDown() = signOut()

    private fun statusMessage(status: String, rideId: String = "RideFly001") = RemoteMessage(Bundle().apply {
        putString("data", """{"action":"com.UpdateStatusRace","idCorrida":"$rideId","status":"$status"}""")
    })

    @Test
    fun aStatusOfAnotherRideIsIgnored() {
        app.passengerPrefs.setLastRideId("RideOther1")
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        Robolectric.setupService(NotificationService::class.java).onMessageReceived(statusMessage(RideStatus.FINISHED))
        waitUntil(1000) { false }
        assertTrue(notifications.allNotifications.isEmpty())
    }

    /** The app in background with Ana's ride just requested: each status push shows its notification and broadcast. */
    @Test
    fun eachStatusOfTheRideShowsItsNotificationAndBroadcast() {
        signInAna()
        val ride = ParseObject.create("Corrida").apply {
            put("cliente", ParseObject.createWithoutData("Cliente", "CliFly0001"))
            put("taxista", ParseObject.createWithoutData("Taxista", "DrvFly0001"))
            save()
        }
        app.passengerPrefs.setLastRideId(ride.objectId)
        app.passengerPrefs.setSearchingDriver(true)
        Robolectric.buildActivity(android.app.Activity::class.java).setup().pause().stop() // the passenger leaves the app
        TrafficCorrida.isVisible = false // an earlier test's ride screen may still count as shown
        val broadcasts = mutableListOf<String>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { broadcasts += intent.action!! }
        }, IntentFilter().apply {
            listOf(Constants.ACTION_DRIVER_ON_SITE, Constants.ACTION_PASSENGER_EMBARKED, Constants.ACTION_RIDE_FINISHED, Constants.ACTION_RIDE_CANCELED).forEach(::addAction)
        })
        val manager = app.getSystemService(NotificationManager::class.java)
        val service = Robolectric.setupService(NotificationService::class.java)
        fun push(status: String, title: String, broadcast: String?) {
            manager.cancelAll()
            broadcasts.clear()
            service.onMessageReceived(statusMessage(status, ride.objectId))
            assertTrue(status, waitUntil { shadowOf(manager).allNotifications.any { title in it.extras.getCharSequence(Notification.EXTRA_TITLE).toString() } })
            assertEquals(listOfNotNull(broadcast), broadcasts)
        }
        push(RideStatus.ACCEPTED, "Corrida aceita", null)
        push(RideStatus.DRIVER_ON_SITE, "chegou!", null)
        push(RideStatus.PASSENGER_EMBARKED, "Embarque realizado", Constants.ACTION_PASSENGER_EMBARKED)
        push(RideStatus.FINISHED, "Corrida finalizada", Constants.ACTION_RIDE_FINISHED)
        push(RideStatus.CANCELED_BY_DRIVER, "Corrida cancelada", Constants.ACTION_RIDE_CANCELED)
    }
}
