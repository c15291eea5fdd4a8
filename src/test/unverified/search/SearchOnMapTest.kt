package com.galnodor.ui.search

import android.app.Activity
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.galnodor.core.LocationManager2
import com.mobapps.client.fly.R
import com.galnodor.models.Place
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Locale
import java.util.concurrent.TimeUnit

/** J13: "define on map" from the search, with the address from Android's Geocoder. */
@RunWith(RobolectricTestRunner::class)
class SearchOnMapTest {

    @Test
    fun pickedPointReturnsTheGeocodedDestination() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(Geocoder(app, Locale.getDefault())).setFromLocation(listOf(Address(Locale.getDefault()).apply {
            thoroughfare = "Rua Boa Vista"; subThoroughfare = "50"; setAddressLine(0, "Rua Boa Vista, 50 - Centro")
        }))
        // The home screen starts the location manager before any search (MainActivity).
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        LocationManager2.checkLocationSettings(home)
        val origin = Place("Praça da Sé", "Praça da Sé", LatLng(-23.5503, -46.6339))
        val activity = Robolectric.buildActivity(SearchOnMap::class.java, Intent(app, SearchOnMap::class.java)
            .putExtra("origin", origin).putExtra("destination", Place())
            .putExtra("actualFieldSelected", "INPUT_DESTINATION").putExtra("originSearch", false)).setup().get()

        val label = activity.findViewById<TextView>(R.id.tvAddress)
        val end = System.currentTimeMillis() + 10000
        while (label.text.toString() != "Rua Boa Vista, 50 - Centro" && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
        assertEquals("Rua Boa Vista, 50 - Centro", label.text.toString())

        activity.findViewById<View>(R.id.btnContinue).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val destination = shadowOf(activity).resultIntent.getParcelableExtra<Place>("destination")!!
        assertEquals("Rua Boa Vista", destination.name)
        assertEquals(-23.5503, destination.latLng!!.latitude, 1e-4)
    }
}
