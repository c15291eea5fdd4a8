/*
 * Lets the user pick an origin or destination by panning a map. Each time the camera stops, the
 * centre point is turned into an address on a background thread and shown, and the continue button
 * stays disabled until that lookup succeeds. onCreate reads both places and which one is being
 * edited from the launching intent. onMapReady centres on the origin and installs the idle
 * listener. The continue button writes the latest address and camera centre into the chosen place
 * and returns both places as the activity result. addressThread is the shared state that lets only
 * the most recently started lookup set currentAddress.
 */
package com.galnodor.ui.search

import android.app.Activity
import android.content.Intent
import android.location.Address
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.view.MenuItem
import android.widget.Button
import android.widget.TextView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.mobapps.client.fly.R
import com.galnodor.Ids
import com.galnodor.core.LogManager
import com.galnodor.ui.base.BaseActivity
import com.galnodor.models.Place
import com.galnodor.core.LocationManager2

class SearchOnMap: BaseActivity(), OnMapReadyCallback  {

    companion object {
        const val TAG = "SearchOnMap"
    }

    private var googleMap: GoogleMap? = null
    private var currentAddress: Address? = null
    /**
     * Latest lookup thread; older threads compare themselves to it and drop their results.
     */
    private var addressThread: UpdateAddressThread? = null
    private var origin = Place()
    private var destination = Place()
    /**
     * Created during construction on the main thread, so work posted from lookup threads runs on
     * the UI thread.
     */
    private val handler = Handler()
    /**
     * Defaults to destination. The click handler edits origin for any value other than
     * "INPUT_DESTINATION", while the title only checks for "INPUT_ORIGIN".
     */
    private var typeSearch = "INPUT_DESTINATION"

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        Log.d(TAG, "onOptionsItemSelected")
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        // Returns true for every item, so all menu selections are consumed here.
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        LogManager.log("search_on_map")
        setContentView(R.layout.activity_search_on_map)

        super.setupToolbar()

        val mapFragment = supportFragmentManager.findFragmentById(R.id.mapFragment) as SupportMapFragment?
        mapFragment?.getMapAsync(this)

        // Extras that are absent leave the defaults in place: empty places and destination mode.
        intent?.let {
            it.getParcelableExtra<Place>("origin")?.let {
                origin = it
            }
            it.getParcelableExtra<Place>("destination")?.let {
                destination = it
            }
            it.getStringExtra("actualFieldSelected")?.let {
                typeSearch = it
            }
        }

        setToolbarTitle(if (typeSearch == "INPUT_ORIGIN") R.string.activity_search_on_map_origin_title else R.string.activity_search_on_map_destination_title)

        findViewById<Button?>(Ids.ViewIds.btnContinue)?.setOnClickListener() {
            Log.d(TAG, "btnContinue.setOnClickListener")
            // A click before the map is ready, or before any lookup has succeeded, does nothing.
            val map = googleMap ?: return@setOnClickListener
            val address = currentAddress ?: return@setOnClickListener

            // The stored coordinate is the camera centre at click time, not the point sent for
            // lookup.
            val latLng = LatLng(map.cameraPosition.target.latitude, map.cameraPosition.target.longitude)
            if (typeSearch == "INPUT_DESTINATION") {
                // With no street name, the name falls back to the first address line.
                destination.name = address.thoroughfare ?: address.getAddressLine(0)
                destination.street = address.thoroughfare
                destination.subThoroughfare = address.subThoroughfare
                destination.latLng = latLng
                destination.addressLine = address.getAddressLine(0)
            } else {
                origin.name = address.thoroughfare ?: address.getAddressLine(0)
                origin.street = address.thoroughfare
                origin.subThoroughfare = address.subThoroughfare
                origin.latLng = latLng
                origin.addressLine = address.getAddressLine(0)
            }

            val returnIntent = Intent()
            returnIntent.putExtra("origin", origin)
            returnIntent.putExtra("destination", destination)
            // Passes the caller's originSearch flag back unchanged, or false if it was not given.
            returnIntent.putExtra("originSearch", intent.getBooleanExtra("originSearch", false))

            setResult(Activity.RESULT_OK, returnIntent)
            finish()
        }
    }

    override fun onInitViews() {

    }

    override fun onMapReady(map: GoogleMap?) {
        Log.d(TAG, "onMapReady")
        googleMap = map

        if (map != null) {

            // Without an origin position the camera keeps its default view and no lookup runs
            // until the camera first goes idle.
            origin.latLng?.let {
                Log.d(TAG, "onMapReady zoom origin:$it")
                // Zoom 15.5 is close to street level.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(it, 15.5f))
                updateAddress(it)
            }

            map.setOnCameraIdleListener() {
                map.run {
                    if (cameraPosition.target != null) {
                        updateAddress(cameraPosition.target)
                    }
                }
            }

            map.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.style_maps))
        }
    }

    private fun showLoadingButton() {
        Log.d(TAG, "showLoadingButton")
        findViewById<TextView?>(Ids.ViewIds.tvAddress)?.run {
            // The placeholder text stays until a lookup result is shown.
            setText(this@SearchOnMap.getString(R.string.destiny_map_unnamed_road))
        }

        findViewById<Button?>(Ids.ViewIds.btnContinue)?.run {
            isEnabled = false
            setBackgroundResource(R.drawable.bt_model_pedir_moto_disable)
        }
    }

    fun hideLoadingButton() {
        Log.d(TAG, "hideLoadingButton")
        findViewById<Button?>(Ids.ViewIds.btnContinue)?.run {
            isEnabled = true
            setBackgroundResource(R.drawable.model_pedir_moto)
        }
    }

    private fun updateAddress(local: LatLng) {
        Log.d(TAG, "updateAddress local:$local")
        showLoadingButton()
        // Each call starts a new thread. Superseded threads are not stopped; their results are
        // only ignored.
        addressThread = UpdateAddressThread(local, this).also { it.start() }
    }

    // Resolves the address off the main thread and shows it on the main thread when found.
    private class UpdateAddressThread(private val lng: LatLng, private val map: SearchOnMap):
            HandlerThread("updateAddress") {
        /**
         * A null result posts nothing, so the button stays disabled and the placeholder stays
         * until the next camera stop.
         */
        override fun run() {
            LocationManager2.getAddressByLocation(lng.latitude, lng.longitude)?.run {
                Log.d(TAG, "updateAddress convert success!")
                map.handler.post {
                    // Identity check: a result that arrives after a newer lookup has started is
                    // discarded, so older, slower lookups cannot overwrite newer ones.
                    if (map.addressThread === this@UpdateAddressThread) {
                        map.currentAddress = this
                        showAddress(map, this)
                    }
                }
            }
        }

        /**
         * Runs on the UI thread through the posted block. It re-enables the button and shows the
         * first address line.
         */
        private fun showAddress(map: SearchOnMap, address: Address) {
            map.run {
                hideLoadingButton()
                findViewById<TextView?>(Ids.ViewIds.tvAddress)?.run {
                    setText(address.getAddressLine(0))
                }

            }
        }
    }
}
