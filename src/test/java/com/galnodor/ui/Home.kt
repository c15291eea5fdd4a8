package com.galnodor.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galnodor.MobAppsApplication
import com.galnodor.config.AppConfig
import com.galnodor.core.LocationManager2
import com.galnodor.ui.main.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The home screen as the splash leaves it for Ana: config loaded, location allowed, a fix at the Sé. */
fun openHome(): MainActivity {
    val app = RuntimeEnvironment.getApplication() as MobAppsApplication
    signInAna()
    offMain { app.appConfigCloud.refreshConfig() }
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
        latitude = -23.5505; longitude = -46.6333; time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    })
    waitUntil(3000) { false }
    return main
}

/** The activity [from] started last, when it has started one within a while. */
fun next(from: Activity): Intent? = shadowOf(from).let { s -> if (waitUntil { s.peekNextStartedActivity() != null }) s.nextStartedActivity else null }

/** The visible texts under [view] with the given id. */
fun texts(view: View, id: Int): List<String> = when {
    !view.isShown -> emptyList()
    view.id == id && view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it), id) }
    else -> emptyList()
}

/** Signs out, stops the location updates and drops the process-wide config the home screen filled with its city's values. */
fun leaveHome() {
    signOut()
    LocationManager2.stopLocationUpdates()
    AppConfig::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
}
