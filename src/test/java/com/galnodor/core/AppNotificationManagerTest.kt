package com.galnodor.core

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.galnodor.MobAppsApplication
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.services.NotificationService
import com.galnodor.ui.offMain
import com.galnodor.ui.ride.rideinprogress.TrafficCorrida
import com.galnodor.ui.waitUntil
import com.galnodor.utils.Constants
import com.google.firebase.messaging.RemoteMessage
import com.mobapps.client.fly.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppNotificationManagerTest {

    private val app get() = RuntimeEnvironment.getApplication() as MobAppsApplication
    private val shown get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    private fun push(vararg pairs: Pair<String, String>) = Robolectric.setupService(NotificationService::class.java)
        .onMessageReceived(RemoteMessage(Bundle().apply { pairs.forEach { putString(it.first, it.second) } }))

    @Test
    fun aMarketingPushForTheUsersCityIsShownStoredAndAnnounced() {
        app.passengerPrefs.actualCityId = "CidSaoPaul"
        val title = "Promo ${System.nanoTime()}"
        val inApp = mutableListOf<String?>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { inApp += intent.getStringExtra("firebaseTitle") }
        }, IntentFilter("NEW_NOTIFICATION"))

        push("title" to title, "body" to "Corridas com 10% off", "city" to "CidSaoPaul", "coupon" to "FLY10", "link" to "https://fly.example.com")

        assertTrue(waitUntil { shown.isNotEmpty() })
        assertEquals(app.getString(R.string.handler_notification_action_see), shown[0].actions[0].title.toString())
        assertTrue(waitUntil { offMain { AppRoomDatabase.getInstance(app).getNotificationsDao().getAll() }.any { it.title == title } })
        assertEquals("FLY10", app.passengerPrefs.couponPush)
        assertTrue(inApp.contains(title))
    }

    @Test
    fun aMarketingPushForAnotherCityIsDropped() {
        app.passengerPrefs.actualCityId = "CidSaoPaul"
        push("title" to "Campinas", "body" to "Só em Campinas", "city" to "CidCampina")
        waitUntil(1000) { false }
        assertTrue(shown.isEmpty())
    }

    @Test
    fun aCancelledRidesFullScreenNotificationOpensTheRideScreenToFinishIt() {
        runBlocking { rideCancelTask("RideFly001", app, app.appConfigCloud.notificationConfig) }
        val opened = shadowOf(shown.single().fullScreenIntent).savedIntent
        assertEquals(TrafficCorrida::class.java.name, opened.component!!.className)
        assertTrue(opened.getBooleanExtra(Constants.EXTRA_FINISH_RACE, false))
    }

    @Test
    fun aRideThatCouldNotStartIsAnnouncedUnderItsReason() {
        val reasons = mutableListOf<String>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { reasons += intent.action!! }
        }, IntentFilter("hasNoDrivers"))

        push("data" to """{"action":"rideNotStarted","rideId":"RideFly001","reason":"hasNoDrivers"}""")

        assertTrue(waitUntil { reasons == listOf("hasNoDrivers") })
    }
}
