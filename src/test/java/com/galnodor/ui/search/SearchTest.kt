package com.galnodor.ui.search

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.models.Place
import com.galnodor.models.Place2
import com.galnodor.ui.HostGeocoder
import com.galnodor.ui.next
import com.galnodor.ui.openHome
import com.galnodor.ui.riderequest.ConfirmarActivity
import com.galnodor.ui.texts
import com.galnodor.ui.waitUntil
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.material.textfield.TextInputEditText
import com.mobapps.client.fly.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The destination search from the home screen, the places coming from the local geocoding service (geo.js). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HostGeocoder::class])
class SearchTest {

    @After
    fun logOut() = com.galnodor.ui.leaveHome()

    private fun search(activity: Activity, field: Int, text: String): RecyclerView {
        activity.findViewById<TextInputEditText>(field)!!.setText(text)
        activity.findViewById<View>(R.id.btnSearch)!!.performClick()
        return activity.findViewById<RecyclerView>(R.id.recyclerAddresses)!!.also { list ->
            waitUntil { texts(list, R.id.address).any { it.contains(text) } }
        }
    }

    @Test
    fun searchListsMatchingPlacesAndThePickOpensTheFareEstimate() {
        val home = openHome()
        home.findViewById<View>(R.id.cardSearchDestiny)!!.performClick()
        val search = Robolectric.buildActivity(SearchActivity::class.java, next(home)).setup().get()

        val list = search(search, R.id.txtInputDestinationAddress, "Avenida Paulista")
        val masp = "MASP, Avenida Paulista, 1578 - Bela Vista, São Paulo - SP"
        assertTrue(waitUntil { masp in texts(list, R.id.address) }) // the sources answer in any order
        list.getChildAt(texts(list, R.id.address).indexOf(masp)).performClick()

        val estimate = next(search)!!
        assertEquals(ConfirmarActivity::class.java.name, estimate.component!!.className)
        assertEquals(-23.5614, estimate.getParcelableExtra<Place2>("destination")!!.latLng!!.latitude, 1e-4)
    }

    @Test
    fun definingOnTheMapGivesTheAddressAtTheMapCentre() {
        val home = openHome()
        home.findViewById<View>(R.id.cardSearchDestiny)!!.performClick()
        val search = Robolectric.buildActivity(SearchActivity::class.java, next(home)).setup().get()
        search.findViewById<View>(R.id.btnSetPlaceOnMap)!!.performClick()
        val onMap = Robolectric.buildActivity(SearchOnMap::class.java, next(search)).setup().get()

        waitUntil { onMap.findViewById<View>(R.id.btnContinue)!!.isEnabled }
        assertEquals("Praça da Sé, Praça da Sé - Sé, São Paulo - SP", texts(onMap.window.decorView, R.id.tvAddress).single())
        onMap.findViewById<View>(R.id.btnContinue)!!.performClick()
        val picked = shadowOf(onMap).resultIntent.getParcelableExtra<Place>("destination")!!
        assertEquals("Praça da Sé" to -23.5505, picked.name to picked.latLng!!.latitude)
    }

    @Test
    fun anOriginPickedInTheSearchBecomesTheHomeOrigin() {
        val home = openHome()
        var map: GoogleMap? = null
        (home.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
        waitUntil { map!!.markers.isNotEmpty() }
        map!!.clickMarker(map!!.markers.first())
        val request = next(home)!!
        val search = Robolectric.buildActivity(SearchActivity::class.java, request).setup().get()

        search(search, R.id.txtInputOriginAddress, "Theatro").getChildAt(0).performClick()
        waitUntil { search.isFinishing }
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, shadowOf(search).resultIntent)
        waitUntil { map!!.markers.any { it.position.latitude == -23.5452 } }
        assertEquals(-46.6388, map!!.markers.single { it.position.latitude == -23.5452 }.position.longitude, 1e-4)
    }
}
