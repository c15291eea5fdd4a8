package com.galnodor.ui.search

import android.content.Intent
import android.os.Looper
import android.view.View
import com.mobapps.client.fly.R
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.models.Place
import com.galnodor.ui.adapter.FavoritesAdapter
import com.galnodor.ui.adapter.PlaceListAdapter
import com.galnodor.models.Place2
import com.galnodor.ui.riderequest.ConfirmarActivity
import com.google.android.material.textfield.TextInputEditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** J12: the destination search, as MainActivity.openSearchDestinyActivity opens it. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {

    private fun open(viewType: String) = Robolectric.buildActivity(SearchActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), SearchActivity::class.java)
            .putExtra("viewType", viewType).putExtra("hereMapsToken", "tok")
            .putExtra("lat", -23.5505).putExtra("lng", -46.6333)).setup().get()

    private fun until(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!what() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            Thread.sleep(50)
        }
    }

    /** Waits for the favorites the screen loads first, so they can't replace the results. */
    private fun favoritesShown(activity: SearchActivity) =
        until { activity.findViewById<RecyclerView>(R.id.recyclerAddresses).adapter is FavoritesAdapter }

    private fun typeAndList(activity: SearchActivity, text: String): List<Place> {
        favoritesShown(activity)
        val field = activity.findViewById<TextInputEditText>(R.id.txtInputDestinationAddress)
        field.requestFocus()
        field.setText(text)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerAddresses)
        until { list.adapter is PlaceListAdapter }
        @Suppress("UNCHECKED_CAST")
        return list.adapter!!.javaClass.getDeclaredField("resultList").apply { isAccessible = true }.get(list.adapter) as List<Place>
    }

    @Test
    fun hereSearchListsMatchingPlacesAndPickOpensTheFareEstimate() {
        val activity = open("SAMPLE_HERE_MAPS")
        val places = typeAndList(activity, "Avenida Paulista")
        assertEquals("MASP", places.first().name)

        activity.onItemClick(places.first())
        until { shadowOf(activity).peekNextStartedActivity() != null }

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ConfirmarActivity::class.java.name, next.component!!.className)
        val destination = next.getParcelableExtra<Place2>("destination")!!
        assertEquals(-23.5614, destination.latLng!!.latitude, 1e-4)
    }

    @Test
    fun mapBoxSearchGivesCoordinatesFromTheCenter() {
        val activity = open("AUTOCOMPLETE_MAPBOX")
        val place = typeAndList(activity, "Mercado Municipal").first()
        assertEquals("Mercado Municipal", place.name)
        assertEquals(-23.5417, place.latLng!!.latitude, 1e-4)
        assertEquals(-46.6297, place.latLng!!.longitude, 1e-4)
    }

    @Test
    fun placeWithoutCoordinatesIsLocatedByTheCloud() {
        val activity = open("SAMPLE_HERE_MAPS")
        val place = Place("Estação da Luz", "Praça da Luz, 1 - Luz, São Paulo - SP")
        activity.onItemClick(place)
        until { shadowOf(activity).peekNextStartedActivity() != null }
        val destination = shadowOf(activity).nextStartedActivity.getParcelableExtra<Place2>("destination")!!
        assertEquals(-23.5347, destination.latLng!!.latitude, 1e-3)
    }

    @Test
    fun shortQueryIsRefusedAndUnknownOneShowsTheEmptyState() {
        val activity = open("SAMPLE_HERE_MAPS")
        favoritesShown(activity)
        val field = activity.findViewById<TextInputEditText>(R.id.txtInputDestinationAddress)
        field.setText("Sé")
        activity.findViewById<View>(R.id.btnSearch).performClick()
        assertEquals(activity.getString(R.string.simple_search_same_address), ShadowToast.getTextOfLatestToast())

        field.setText("Rua Inexistente Xyz")
        activity.findViewById<View>(R.id.btnSearch).performClick()
        val empty = activity.findViewById<View>(R.id.emptyResultsContainer)
        until { empty.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, empty.visibility)
    }
}
