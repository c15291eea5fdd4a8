package com.galnodor.services

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.galnodor.MobAppsApplication
import com.galnodor.data.RideStatus
import com.galnodor.ui.signInAna
import com.galnodor.ui.signOut
import com.galnodor.ui.waitUntil
import com.galnodor.utils.Constants
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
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

    private fun statusMessage(status: String) = RemoteMessage(Bundle().apply {
        putString("data", """{"action":"com.UpdateStatusRace","idCorrida":"RideFly001","status":"$status"}""")
    })

    @Test
    fun aStatusOfAnotherRideIsIgnored() {
        app.passengerPrefs.setLastRideId("RideOther1")
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        Robolectric.setupService(NotificationService::class.java).onMessageReceived(statusMessage(RideStatus.FINISHED))
        waitUntil(1000) { false }
        assertTrue(notifications.allNotifications.isEmpty())
    }
}
