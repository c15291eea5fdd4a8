/*
 * Runs the main map screen: it hosts a map with the rider's origin marker and markers for online
 * drivers, and opens the search, ride request, ride in progress, wallet, coupons, Pix, QR and
 * login screens. The activity is the view side of MainPresenter, which makes the decisions and
 * calls back into the show and open methods, while location updates, map camera events and local
 * broadcasts feed data in. The fields origin, originAddress and markerMoved are shared by GPS
 * updates, the manual origin search result and map setup, so whichever path writes last decides
 * where the origin marker goes. onCreate must run first because it creates the presenter and asks
 * for the map asynchronously; onResume registers for location updates only once permissions are
 * granted, setConfigView starts a 45 second driver refresh timer, and onPause and onDestroy cancel
 * that timer.
 */
package com.galnodor.ui.main

import android.animation.Animator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.location.Address
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.findNavController

import com.airbnb.lottie.LottieAnimationView
import com.facebook.R as FacebookR
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.labters.lottiealertdialoglibrary.ClickListener
import com.labters.lottiealertdialoglibrary.DialogTypes
import com.labters.lottiealertdialoglibrary.LottieAlertDialog
import com.mobapps.client.fly.R
import com.galnodor.MobAppsApplication
import com.galnodor.core.CapabilityManager
import com.galnodor.core.LocationManager2 as LocationManager
import com.galnodor.core.LogManager
import com.galnodor.core.PermissionManager
import com.galnodor.data.db.models.FavoriteAddress
import com.galnodor.models.Place
import com.galnodor.ui.account.LoginActivity
import com.galnodor.ui.base.BaseActivity
import com.galnodor.ui.coupons.CouponsActivity
import com.galnodor.ui.home.HomeFragment
import com.galnodor.ui.notification.NotificationActivity
import com.galnodor.ui.pix.PixActivity
import com.galnodor.ui.qrcoderide.QrCodeRideActivity
import com.galnodor.ui.ride.rideinprogress.TrafficCorrida
import com.galnodor.ui.riderequest.ConfirmarActivity
import com.galnodor.ui.riderequest.RideRequestActivity
import com.galnodor.ui.search.SearchActivity
import com.galnodor.ui.wallet.WalletActivity
import com.galnodor.utils.ActionTimerTask
import com.galnodor.utils.Constants
import com.galnodor.utils.MapHelper
import com.galnodor.utils.MapListeners
import com.galnodor.utils.MarkerBuilder
import com.galnodor.utils.fadeIn
import com.galnodor.utils.fadeOut
import com.galnodor.utils.gone
import com.galnodor.utils.isValid
import com.galnodor.utils.visible
import com.parse.ParseObject

import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The activity itself is the listener for map readiness, home fragment interactions, location
 * updates, camera start and idle events, and marker clicks, and it registers itself with those
 * sources in onCreate, onMapReady and onResume.
 */
class MainActivity : BaseActivity(), MainViewable, OnMapReadyCallback,
    HomeFragment.InteractionListener, LocationManager.LocationUpdateObserver,
    GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraIdleListener,
    GoogleMap.OnMarkerClickListener {
    /**
     * Created in onCreate, so no callback that uses it may run before onCreate; every MainViewable
     * callback is driven by this presenter.
     */
    private lateinit var presenter: MainPresenter
    /**
     * Shared by the session-invalid and user-blocked dialogs, so while either one is showing the
     * other is not shown.
     */
    private var alertDialog: AlertDialog? = null
    private var gMap: GoogleMap? = null
    /**
     * The single origin marker; every redraw removes the previous one first, so at most one origin
     * marker is on the map at a time.
     */
    private var clientMarker: Marker? = null
    /**
     * Current pickup point: set from GPS updates, the manual origin search result, restored state,
     * or a fallback in openRequestRideView and openSearchOriginActivity.
     */
    private var origin: LatLng? = null
    private var originAddress: Address? = null
    private var taskUpdateDrivers: TimerTask? = null
    private var timer: Timer? = null
    /**
     * True while the origin was picked by hand; onLocationChanged then keeps origin instead of
     * replacing it with the GPS fix, and onMapReady draws the manual marker style.
     */
    private var markerMoved = false
    private var companyId: String? = null
    /**
     * Markers of the drivers currently drawn, kept so the next showDriversOnline call can remove
     * them before drawing the new set.
     */
    private var driverListMarker: ArrayList<Marker>? = null
    /**
     * Only set for promotions that are not limited by destinations; when present it is forwarded
     * to search, ride request and saved state, and it stops onCameraIdle from searching promotions
     * again.
     */
    private var currentPromotionId: String? = null
    private var promotionDialog: LottieAlertDialog? = null
    private var dialogCityInvalid: LottieAlertDialog? = null
    private var dialogUpdate: AlertDialog? = null
    private var dialogMessage: AlertDialog? = null
    private var isHideDriversNearby = false
    /**
     * Set by onCameraMoveStarted for app-driven animations and consumed by onCameraIdle, so user
     * drags do not trigger the promotion search or the map listeners.
     */
    private var cameraMoveByApp = false
    /**
     * Guards against opening the destination search twice from repeated taps; reset in onResume,
     * showAlert and showLoginActivity so the search can be opened again.
     */
    private var searchDestinyIsOpen = false
    private var searchOriginIsOpen = false
    /**
     * Makes the promotion search in onCameraIdle run at most once per activity instance.
     */
    private var isFirstTimeSearchPromos = true
    /**
     * Listeners added and removed through addMapListener and removeMapListener; each one is told
     * the map is ready after an app-driven camera move settles.
     */
    private val mapListeners = ArrayList<MapListeners>()
    private val permissionsManager: PermissionManager = PermissionManager(this)
    /**
     * Handles the three local broadcast actions registered in onCreate: version check, push
     * notification and ride in progress.
     */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.d(TAG, "onReceive: ")
            if (intent.action == Constants.ACTION_CHECK_APP_VERSION) checkAppVersion()
            else if (intent.action == BROADCAST_NOTIFICATION) {
                val firebaseTitle = intent.getStringExtra("firebaseTitle")
                val firebaseMessage = intent.getStringExtra("firebaseMessage")
                val firebaseCoupon = intent.getStringExtra("firebaseCoupon") ?: ""
                val firebaseImage = intent.getStringExtra("firebaseImage") ?: ""
                // A notification with a missing or empty title or message is dropped silently;
                // coupon and image default to empty strings so the checks below never see null.
                if (!firebaseTitle.isNullOrEmpty() && !firebaseMessage.isNullOrEmpty()) {
                    val alertDialog = AlertDialog.Builder(this@MainActivity, R.style.AlertDialogTheme)
                        .setTitle(firebaseTitle)
                        .setMessage(firebaseMessage)
                    // An image wins over a coupon: with image "x" and coupon "C10" the button
                    // opens NotificationActivity carrying both, and the coupons button is only
                    // used when there is no image.
                    if (firebaseImage.isNotEmpty()) {
                        val alertIntent = NotificationActivity.getAlertIntent(
                            this@MainActivity, firebaseTitle, firebaseMessage, firebaseImage,
                            coupon = firebaseCoupon
                        )
                        alertDialog.setPositiveButton(getString(R.string.alert_push_see_more)) { _, _ ->
                            startActivity(alertIntent)
                        }
                    } else if (firebaseCoupon.isNotEmpty()) {
                        alertDialog.setPositiveButton(getString(R.string.alert_push_open_coupons)) { _, _ ->
                            showCouponsActivity()
                        }
                    } else {
                        alertDialog.setPositiveButton(R.string.main_ok, null)
                    }
                    alertDialog.show()
                }
            } else if (intent.action == Constants.ACTION_RIDE_IN_PROGRESS) {
                // The broadcast alone is not enough; the session manager must also report a ride
                // in progress before this screen hands over to TrafficCorrida and finishes.
                if (mobAppsApplication.sessionManager.hasRideInProgress()) {
                    val intent1 = Intent(this@MainActivity, TrafficCorrida::class.java)
                    intent1.putExtra(Constants.EXTRA_OPENED_FROM_MAIN, true)
                    // FLAG_ACTIVITY_CLEAR_TOP reuses an existing TrafficCorrida in the task and
                    // clears the activities above it instead of stacking a second copy.
                    intent1.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(intent1)
                    finish()
                }
            }
        }
    }

    private fun initViews() {
        Log.d(TAG, "initViews: ")
        // Button on the airplane mode overlay that opens the system airplane mode settings.
        val btnConfigAirPlane: Button = findViewById(R.id.btnConfigAirPlane)
        btnConfigAirPlane.setOnClickListener { startActivity(Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS)) }

        val linkDev: Button = findViewById(R.id.linkDev)
        // Opens the system developer options and finishes this screen, so the user comes back
        // through a fresh launch.
        linkDev.setOnClickListener {
            val intent = Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Cancels both the task and its Timer; purge drops the cancelled task from the queue. A
     * cancelled Timer cannot schedule again, so setConfigView creates a new Timer each time it
     * runs.
     */
    private fun cancelTaskDriverUpdate() {
        Log.d(TAG, "cancelTaskDriverUpdate:")
        if (taskUpdateDrivers != null) taskUpdateDrivers!!.cancel()
        if (timer != null) {
            timer!!.cancel()
            timer!!.purge()
        }
    }

    private fun checkAppVersion() {
        // Any failure while reading the package info is printed and swallowed, so a version check
        // can never crash resume or the broadcast handler.
        try {
            val pInfo = packageManager.getPackageInfo(packageName, 0)
            if (pInfo != null) {
                val currentVersion = pInfo.packageName
                presenter.checkAppVersion(currentVersion, 197)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Handles a hand-picked origin from the search screen: reverse-geocodes its coordinates and
     * hands the result to the presenter with the extra true flag that the GPS-driven calls leave
     * out.
     */
    private fun setManualOriginAddress(originPlace: Place?) {
        Log.d(TAG, "setManualOriginAddress:")
        try {
            // A null place leaves origin null, and the geocoding call then gets null coordinates;
            // any exception on this path is logged and the origin is not updated.
            origin = originPlace?.latLng
            val address = LocationManager.getAddressByLocation(origin?.latitude, origin?.longitude)
            val THOUGHROUGHFARE = getString(R.string.loc_iq_search_token)
            presenter.updateOriginAddress(
                address, origin?.latitude, origin?.longitude, THOUGHROUGHFARE, true
            )
        } catch (e: Exception) {
            Log.d(TAG, "setManualOriginAddress Error : " + e.message)
            e.printStackTrace()
        }
    }

    /**
     * Listeners added here are called from onCameraIdle until removed with removeMapListener.
     */
    override fun addMapListener(listener: MapListeners) {
        mapListeners.add(listener)
    }

    /**
     * Restores a pending ride request in ConfirmarActivity and finishes this screen, so back does
     * not return to the map.
     */
    override fun showRideRequestActivity() {
        Log.d(TAG, "showRideRequestActivity:")
        val intent = Intent(this, ConfirmarActivity::class.java)
        intent.putExtra(Constants.EXTRA_RIDE_REQUESTED, true)
        intent.putExtra(Constants.EXTRA_RESTORE_RIDE_REQUEST, true)
        startActivity(intent)
        finish()
    }

    override fun showRideInProgressActivity() {
        Log.d(TAG, "showRideInProgressActivity:")
        val intent = Intent(this, TrafficCorrida::class.java)
        intent.putExtra(Constants.EXTRA_OPENED_FROM_MAIN, true)
        startActivity(intent)
        finish()
    }

    /**
     * Coordinates are only attached when an origin is known; otherwise the wallet screen gets an
     * empty bundle.
     */
    override fun showWalletActivity() {
        val walletIntent = Intent(this, WalletActivity::class.java)
        val bundle = Bundle()
        origin?.let { origin ->
            bundle.putDouble("lat", origin.latitude)
            bundle.putDouble("lng", origin.longitude)
        }
        walletIntent.putExtras(bundle)
        startActivity(walletIntent)
    }

    override fun showNetworkConnectionStatus(isConnected: Boolean) {
        Log.d(TAG, "showNetworkConnectionStatus:")
        // Connected: the card turns white and shows the success view, and when the success
        // animation ends both the card and the no-internet overlay fade out.
        if (isConnected) {
            val cardView: CardView = findViewById(R.id.cardConnection)
            cardView.setCardBackgroundColor(ContextCompat.getColor(this, R.color.white))
            val connectionSuccess: RelativeLayout = findViewById(R.id.cardConnectionSuccess)
            connectionSuccess.visible()
            val connectionError: RelativeLayout = findViewById(R.id.cardConnectionError)
            connectionError.gone()
            val lottieAnimationView: LottieAnimationView = findViewById(R.id.connectionSuccessAnimation)
            // The fade-out runs in onAnimationEnd, so the overlay stays visible until the success
            // animation has played through.
            lottieAnimationView.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator?) {}
                override fun onAnimationEnd(animator: Animator?) {
                    val cardView1: CardView = findViewById(R.id.cardConnection)
                    cardView1.fadeOut()
                    val noInternetContainer: RelativeLayout = findViewById(R.id.noInternetContainer)
                    noInternetContainer.fadeOut()
                }

                override fun onAnimationCancel(animator: Animator?) {}
                override fun onAnimationRepeat(animator: Animator?) {}
            })
            lottieAnimationView.playAnimation()
        } else {
            // Disconnected: the overlay fades in and the same card turns red with the error view
            // and animation, swapping the success and error layouts.
            val noInternetContainer: RelativeLayout = findViewById(R.id.noInternetContainer)
            noInternetContainer.fadeIn()
            val cardView: CardView = findViewById(R.id.cardConnection)
            cardView.visible()
            val cvNetworkStatus: CardView = findViewById(R.id.cardConnection)
            cvNetworkStatus.setCardBackgroundColor(ContextCompat.getColor(this, R.color.md_red_400))
            val connectionSuccess: RelativeLayout = findViewById(R.id.cardConnectionSuccess)
            connectionSuccess.gone()
            val connectionError: RelativeLayout = findViewById(R.id.cardConnectionError)
            connectionError.visible()
            val lottieAnimation: LottieAnimationView = findViewById(R.id.connectionErrorAnimation)
            lottieAnimation.playAnimation()
        }
    }

    /**
     * Resets markerMoved so GPS updates drive the origin again, then resolves the last known fix
     * to an address; with no fix yet nothing changes.
     */
    override fun focusMyLocation() {
        Log.d(TAG, "focusMyLocation")
        markerMoved = false
        val currentLocation = LocationManager.getLastLocation()
        if (currentLocation != null) {
            // Passes the fix to resetIfIsOldLocation before it is used for geocoding.
            LocationManager.resetIfIsOldLocation(this, currentLocation)
            val address = LocationManager.getAddressByLocation(
                currentLocation.latitude, currentLocation.longitude
            )
            val THOUGHROUGHFARE = getString(R.string.loc_iq_search_token)
            presenter.updateOriginAddress(
                address, currentLocation.latitude, currentLocation.longitude, THOUGHROUGHFARE
            )
        }
    }

    /**
     * Each location update hides the mock-location banner, so showMockLocationView only stays
     * visible until the next real update.
     */
    override fun onLocationChanged(latitude: Double, longitude: Double, rotation: Float) {
        Log.d(TAG, "onLocationChanged: markerMoved:$markerMoved")
        val rlMockLocation: RelativeLayout = findViewById(R.id.mockLocationModeContainer)
        rlMockLocation.gone()
        // With a hand-picked origin the GPS fix is ignored, but the kept origin is still geocoded
        // again and sent to the presenter, which keeps its address fresh.
        if (!markerMoved) origin = LatLng(latitude, longitude)
        val address = LocationManager.getAddressByLocation(origin?.latitude, origin?.longitude)
        val THOUGHROUGHFARE = getString(R.string.loc_iq_search_token)
        presenter.updateOriginAddress(
            address,
            origin?.latitude,
            origin?.longitude,
            THOUGHROUGHFARE
        )
    }

    /**
     * A second request while the invalid-city dialog is showing returns early, so repeated calls
     * do not stack dialogs.
     */
    override fun showDialogCityInvalid() {
        isValid {
            if (dialogCityInvalid != null && (dialogCityInvalid as LottieAlertDialog).isShowing) {
                return@isValid
            }
            dialogCityInvalid = LottieAlertDialog.Builder(this@MainActivity, DialogTypes.TYPE_ERROR)
                .setTitle(getString(R.string.activity_main_city_invalid_dialog_title))
                .setDescription(getString(R.string.activity_main_city_invalid_dialog_message))
                .setPositiveText(getString(R.string.main_ok))
                .setPositiveListener(object : ClickListener {
                    override fun onClick(dialog: LottieAlertDialog) {
                        dialog.dismiss()
                    }
                })
                .build()
            dialogCityInvalid?.show()
        }
    }

    override fun openFastRace() {
        presenter.openFastRace()
    }

    override fun onMockLocationDetected() {
        Log.d(TAG, "onMockLocationDetected: ")
        presenter.onMockLocationDetected()
    }

    /**
     * Clearing both search flags lets the user retry a search after the alert, since an alert
     * usually means the previous open did not go through.
     */
    override fun showAlert(title: Int, subtitle: Int) {
        searchDestinyIsOpen = false
        searchOriginIsOpen = false
        if (!this.isFinishing) {
            // Only one of these alerts is shown at a time; a call while one is showing is dropped,
            // including its title and message.
            if (dialogMessage != null && (dialogMessage as AlertDialog).isShowing) {
                return
            }
            dialogMessage = AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setTitle(title)
                .setMessage(subtitle)
                .setPositiveButton(getString(R.string.master_ok), null)
                .setCancelable(false)
                .show()
        }
    }

    override fun checkLocationSettings() {
        Log.d(TAG, "checkLocationSettings: ")
        LocationManager.checkLocationSettings(this)
    }

    /**
     * Any earlier update dialog is dismissed first, so only the latest one is on screen.
     */
    override fun showAlertAppVersion(appPackageName: String, intensityUpdate: String) {
        if (!this.isFinishing) {
            if (dialogUpdate != null) {
                (dialogUpdate as AlertDialog).dismiss()
            }
            dialogUpdate = AlertDialog.Builder(this, R.style.AlertDialogTheme).create()
            (dialogUpdate as AlertDialog).setTitle(
                getString(R.string.main_update_title)
            )
            (dialogUpdate as AlertDialog).setMessage(getString(R.string.main_update_body))
            (dialogUpdate as AlertDialog).setCancelable(false)
            (dialogUpdate as AlertDialog).setButton(
                DialogInterface.BUTTON_POSITIVE,
                getString(R.string.main_update_now)
            ) { dialogInterface: DialogInterface?, i: Int ->
                try {
                    // Tries the store app through a market: URI first; if no app handles it, the
                    // ActivityNotFoundException falls back to the same package on the store's web
                    // page.
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=$appPackageName")
                        )
                    )
                } catch (e: ActivityNotFoundException) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                        )
                    )
                }
            }
            // Only the "reminder" intensity adds a dismiss button; for any other value the dialog
            // is not cancelable and offers only the update button.
            if (intensityUpdate == "reminder") {
                (dialogUpdate as AlertDialog).setButton(
                    DialogInterface.BUTTON_NEGATIVE,
                    getString(R.string.main_remind_later)
                ) { dialog: DialogInterface, x: Int -> dialog.dismiss() }
            }
            (dialogUpdate as AlertDialog).show()
        }
    }

    override fun showMessage(messageCode: Int) {
        Toast.makeText(this, messageCode, Toast.LENGTH_LONG).show()
    }

    /**
     * Uses the shared alertDialog field; confirming opens the login screen and finishes this
     * activity.
     */
    override fun showAlertSessionInvalid() {
        Log.d(TAG, "showAlertSessionInvalid: ")
        if (!this.isFinishing) {
            if (alertDialog != null && (alertDialog as AlertDialog).isShowing) {
                return
            }
            alertDialog = AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setTitle(getString(R.string.activity_main_session_invalid_dialog_title))
                .setMessage(getString(R.string.activity_main_session_invalid_dialog_message))
                .setPositiveButton(
                    getString(R.string.master_ok),
                ) { dialogInterface: DialogInterface?, i: Int ->
                    startActivity(LoginActivity.newIntent(this))
                    finish()
                }
                .setCancelable(false)
                .show()
        }
    }

    override fun removeMapListener(listener: MapListeners) {
        mapListeners.remove(listener)
    }

    override fun openFavorite(favorite: FavoriteAddress) {
        LogManager.log("destiny_fav_click")
        presenter.openFavorite(favorite)
    }

    override fun openQrCoreScan() {
        presenter.openQrCodeScan()
    }

    /**
     * Passes the origin, its address, the search token and any company or promotion id to
     * SearchActivity; the flag blocks a second open until onResume or an alert resets it.
     */
    override fun openSearchDestinyActivity(searchType: String, token: String?) {
        Log.d(TAG, "openSearchDestinyActivity: origin:$origin  address:$originAddress")
        if (!searchDestinyIsOpen) {
            searchDestinyIsOpen = true
            val intent = Intent(this, SearchActivity::class.java)
            intent.putExtra("viewType", searchType)
            intent.putExtra("hereMapsToken", token)
            LogManager.log("destiny_open")
            intent.putExtra("lat", origin?.latitude)
            intent.putExtra("lng", origin?.longitude)
            intent.putExtra("originAddress", originAddress)
            companyId?.let { intent.putExtra(Constants.COMPANY_ID, companyId) }
            currentPromotionId?.let { intent.putExtra(Constants.PROMOTION_ID, currentPromotionId); }
            startActivity(intent)
        }
    }

    /**
     * Called by the presenter with a resolved address; without both coordinates it does nothing,
     * so origin and the marker keep their previous values.
     */
    override fun showOriginAddress(
        lat: Double?, lng: Double?, thoroughfare: String?, address: Address
    ) {
        Log.d(TAG, "showOriginAddress: thoroughfare:$thoroughfare")
        if (lat != null && lng != null) {
            // Drivers are refreshed around the new origin right away instead of waiting for the
            // next 45 second tick.
            presenter.updateDriverPosition(LatLng(lat, lng))
            val originLatLng = LatLng(lat, lng)
            origin = originLatLng
            originAddress = address
            // A missing thoroughfare gets the unnamed-road string as the marker title.
            val mThoughroughfare =
                thoroughfare ?: getString(R.string.main_unnamed_road)
            clientMarker?.remove()
            // Before onMapReady gMap is null, so no marker is drawn and clientMarker stays null;
            // origin and originAddress are still stored.
            clientMarker = gMap?.addMarker(
                MarkerBuilder(this)
                    .position(originLatLng)
                    .type(MarkerBuilder.TYPE_ORIGIN)
                    .title(mThoughroughfare)
                    .icon(R.drawable.icon_local)
                    .build()
            )
            // Camera animation waits for the map-loaded callback; setting it again replaces the
            // earlier callback, so only the latest origin is animated to, at zoom 15.
            gMap?.setOnMapLoadedCallback {
                gMap?.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        originLatLng,
                        15f
                    )
                )
                // Re-applies the 300 pixel top padding that onMapReady set, so the map keeps its
                // top padding after the animation.
                gMap?.setPadding(0, 300, 0, 0)
            }
        }
    }

    override fun showLoginActivity() {
        // Clears the search guards because the login screen is opened over this one and the user
        // may come back to search again.
        searchDestinyIsOpen = false
        searchOriginIsOpen = false
        Log.d(TAG, "showLoginActivity: ")
        Toast.makeText(this, R.string.activity_main_login_required_message, Toast.LENGTH_LONG)
            .show()
        startActivity(LoginActivity.newIntent(this))
    }

    override fun showHomeFragment() {
        Log.d(TAG, "showHomeFragment: ")
        val navController = findNavController(R.id.nav_host_fragment_main)
        navController.navigate(FacebookR.id.home)
    }

    /**
     * Shows the airplane mode overlay with its animation, or hides it; the overlay's settings
     * button is wired in initViews.
     */
    override fun showAirplaneModeStatus(isEnabled: Boolean) {
        Log.d(TAG, "showAirplaneModeStatus:")
        if (isEnabled) {
            val alertStatusAirPlaneMode: RelativeLayout = findViewById(R.id.airplaneModeContainer)
            alertStatusAirPlaneMode.visible()
            val airPlaneAnimation: LottieAnimationView = findViewById(R.id.errorAnimation)
            airPlaneAnimation.visible()
            airPlaneAnimation.playAnimation()
        } else {
            val alertStatusAirPlaneMode: RelativeLayout = findViewById(R.id.airplaneModeContainer)
            alertStatusAirPlaneMode.gone()
        }
    }

    /**
     * Stores the presenter's configuration and starts the driver refresh; with isHideDriversNearby
     * true, showDriversOnline draws nothing.
     */
    override fun setConfigView(isHideDriversNearby: Boolean, companyId: String?) {
        Log.d(TAG, "setConfigView:")
        this.companyId = companyId
        this.isHideDriversNearby = isHideDriversNearby
        // Periodically refreshes nearby drivers around the origin marker or the last known location
        taskUpdateDrivers = ActionTimerTask {
            // The TimerTask runs on the Timer's background thread, so the work is posted to the
            // main thread, where the marker and presenter are used.
            CoroutineScope(Dispatchers.Main).launch {
                val mMarker = clientMarker
                var position = mMarker?.position
                // Falls back to the last known location when no origin marker exists yet; with
                // neither, this tick is skipped.
                if (position == null) {
                    val lastLocation =
                        LocationManager.getLastLocation()
                    position = if (lastLocation == null) null else LatLng(
                        lastLocation.latitude,
                        lastLocation.longitude
                    )
                }
                if (position != null) {
                    presenter.updateDriverPosition(position)
                }
            }
        }
        timer = Timer()
        // First run after 45 seconds, then every 45 seconds, until cancelTaskDriverUpdate cancels
        // the Timer.
        timer!!.schedule(taskUpdateDrivers, 45000, 45000)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d(TAG, "onActivityResult:")
        super.onActivityResult(requestCode, resultCode, data)
        // 187 is the request code used by openSearchOriginActivity, so this only handles the
        // origin search result.
        if (requestCode == 187) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // A returned place keeps markerMoved true so later GPS updates do not overwrite
                // it, and the application is told an origin was chosen.
                markerMoved = true
                val originPlace = data.getParcelableExtra<Place>("origin")
                setManualOriginAddress(originPlace)
                val application = application as MobAppsApplication
                application.onOriginSelected()
            } else {
                // Cancel or missing data undoes the markerMoved set when the search opened, so GPS
                // updates drive the origin again.
                markerMoved = false
            }
        }
    }

    /**
     * Only idle after an app-started animation counts; the flag is cleared first so one animation
     * triggers one round of work.
     */
    override fun onCameraIdle() {
        if (cameraMoveByApp) {
            cameraMoveByApp = false
            val locationCurrent = LocationManager.getLastLocation()
            // Promotions are searched with the device fix, not the map centre, and only once and
            // only while no promotion is held.
            if (locationCurrent != null && currentPromotionId == null && isFirstTimeSearchPromos) {
                isFirstTimeSearchPromos = false
                presenter.searchPromotions(
                    locationCurrent.latitude,
                    locationCurrent.longitude
                )
            }
            for (mapListener in mapListeners) {
                mapListener.onMapReady()
            }
        }
    }

    override fun onCameraMoveStarted(reason: Int) {
        Log.d("HomeFragment", "onCameraMoveStarted")
        // Only REASON_DEVELOPER_ANIMATION marks the move as app-driven; gesture and API-button
        // moves leave the flag unchanged.
        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION) {
            cameraMoveByApp = true
        }
    }

    /**
     * The map and presenter must exist before the receiver can fire, because the broadcast
     * handlers call into the presenter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(TAG, "onCreate:")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
        val application = application as MobAppsApplication
        presenter = MainPresenter(this, application.appConfigCloud, application.sessionManager)
        // Registers the presenter as a CapabilityManager observer; onDestroy unregisters it.
        CapabilityManager.registerObserver(presenter)
        val intentFilter = IntentFilter()
        intentFilter.addAction(Constants.ACTION_CHECK_APP_VERSION)
        intentFilter.addAction(BROADCAST_NOTIFICATION)
        intentFilter.addAction(Constants.ACTION_RIDE_IN_PROGRESS)
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter)
        initViews()
    }

    /**
     * Undoes the registrations from onCreate and stops the driver timer before the activity is
     * torn down.
     */
    override fun onDestroy() {
        Log.d(TAG, "onDestroy: ")
        CapabilityManager.unregisterObserver(presenter)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
        cancelTaskDriverUpdate()
        super.onDestroy()
    }

    /**
     * The map arrives asynchronously after onCreate; until then every gMap call elsewhere is
     * skipped through the null-safe calls.
     */
    override fun onMapReady(googleMap: GoogleMap?) {
        Log.d(TAG, "onMapReady: ")
        gMap = googleMap
        // Built-in zoom, my-location, compass, indoor picker and toolbar controls are all turned
        // off.
        gMap?.uiSettings?.isZoomControlsEnabled = false
        gMap?.uiSettings?.isMyLocationButtonEnabled = false
        gMap?.uiSettings?.setCompassEnabled(false)
        gMap?.uiSettings?.setIndoorLevelPickerEnabled(false)
        gMap?.uiSettings?.setMapToolbarEnabled(false)
        gMap?.setOnMarkerClickListener(this)
        gMap?.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.style_maps))
        gMap?.setOnCameraMoveStartedListener(this)
        gMap?.setOnCameraIdleListener(this)
        gMap?.setPadding(0, 300, 0, 0)
        // A hand-picked origin gets the manual marker style with no title; otherwise the last fix
        // goes through the presenter, which later calls showOriginAddress to draw the marker.
        if (markerMoved) {
            origin?.let { originLatLng ->
                clientMarker?.remove()
                clientMarker = gMap?.addMarker(
                    MarkerBuilder(this)
                        .position(originLatLng)
                        .type(MarkerBuilder.TYPE_ORIGIN_MANUAL)
                        .icon(R.drawable.icon_local)
                        .build()
                )
                gMap?.setOnMapLoadedCallback {
                    gMap?.animateCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            originLatLng,
                            15f
                        )
                    )
                    gMap?.setPadding(0, 300, 0, 0)
                }
            }
        } else {
            val lastLocation = LocationManager.getLastLocation()
            if (lastLocation != null) {
                val address =
                    LocationManager.getAddressByLocation(lastLocation.latitude, lastLocation.longitude)
                val THOUGHROUGHFARE = getString(R.string.loc_iq_search_token)
                presenter.updateOriginAddress(
                    address,
                    lastLocation.latitude,
                    lastLocation.longitude,
                    THOUGHROUGHFARE
                )
            }
        }
    }

    /**
     * Returning true consumes every marker click, so the map never opens an info window or centres
     * on a marker; only the origin marker reaches the presenter.
     */
    override fun onMarkerClick(marker: Marker?): Boolean {
        Log.d(TAG, "onMarkerClick:")
        if (marker?.id == clientMarker?.id) {
            presenter.onOriginMarkerClick()
        }
        return true
    }

    /**
     * The driver timer is cancelled before super, and location updates stop until onResume
     * registers again.
     */
    override fun onPause() {
        Log.d(TAG, "onPause: ")
        cancelTaskDriverUpdate()
        super.onPause()
        LocationManager.unregisterObserver(this)
    }

    /**
     * The keys must match those written in onSaveInstanceState; company and promotion ids are only
     * restored when they were saved.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        origin = savedInstanceState.getParcelable("currentLatLng")
        originAddress = savedInstanceState.getParcelable("addressOrigem")
        if (savedInstanceState.containsKey(Constants.COMPANY_ID)) companyId =
            savedInstanceState.getString(Constants.COMPANY_ID)
        if (savedInstanceState.containsKey(Constants.PROMOTION_ID)) currentPromotionId =
            savedInstanceState.getString(Constants.PROMOTION_ID)
    }

    /**
     * Turning on the my-location layer needs location permission; this code only reaches it after
     * the permission manager reports nothing missing.
     */
    @SuppressLint("MissingPermission")
    override fun onResume() {
        Log.d(TAG, "onResume:")
        searchDestinyIsOpen = false
        searchOriginIsOpen = false
        super.onResume()
        // The version is checked on every resume, not only when the check broadcast arrives.
        checkAppVersion()
        // With a permission missing, only the request is made; location settings, presenter resume
        // and location updates wait for a later resume.
        if (permissionsManager.isMissingPermission) {
            permissionsManager.requestRequiredPermissions()
        } else {
            checkLocationSettings()
            presenter.onResume()
            gMap?.isMyLocationEnabled = true
            LocationManager.registerObserver(this)
        }
    }

    /**
     * Null ids are skipped, so the restore side checks containsKey before reading them.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("currentLatLng", origin)
        outState.putParcelable("addressOrigem", originAddress)
        companyId?.let { outState.putString(Constants.COMPANY_ID, companyId) }
        currentPromotionId?.let { outState.putString(Constants.PROMOTION_ID, currentPromotionId) }
        super.onSaveInstanceState(outState)
    }

    /**
     * Replaces all driver markers: old ones are removed, then one marker is added per driver; a
     * null list just clears the map of drivers.
     */
    override fun showDriversOnline(driverList: ArrayList<MainPresenter.DriverMarker>?) {
        Log.d(TAG, "showDriversOnline:")
        if (!isHideDriversNearby) {
            val map = gMap
            if (map != null) {
                driverListMarker?.let {
                    for (driverMarker in it) {
                        driverMarker.remove()
                    }
                }
                driverListMarker = null
                driverListMarker = ArrayList()
                if (driverList != null) {
                    for (driver in driverList) {
                        // Each driver is added in its own try, so one failing marker is printed
                        // and skipped while the others are still drawn.
                        try {
                            val marker = map.addMarker(MapHelper.createDriverMarker(driver, mobAppsApplication))
                            driverListMarker?.add(marker)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing without a last known location. Otherwise origin falls back to that fix, and the
     * empty Intent only carries the optional company and promotion ids into
     * RideRequestActivity.getIntent.
     */
    override fun openRequestRideView(destiny: Place?) {
        val currentLocation = LocationManager.getLastLocation()
        if (currentLocation != null) {
            val intent = Intent()
            if (origin == null) {
                origin = LatLng(
                    currentLocation.latitude,
                    currentLocation.longitude
                )
            }
            companyId?.let {
                intent.putExtra(Constants.COMPANY_ID, companyId)
            }
            currentPromotionId?.let {
                intent.putExtra(Constants.PROMOTION_ID, currentPromotionId)
            }
            val place = Place()
            originAddress?.let { address ->
                place.state = address.adminArea
                place.city = address.subAdminArea
                place.neighborhood = address.subLocality
                // The street falls back to the feature name when the thoroughfare is null or
                // empty, so an address with no street name still gets a street value.
                place.street =
                    if (address.thoroughfare.isNullOrEmpty())
                        address.featureName else
                            address.thoroughfare
                place.fullAddress = address.getAddressLine(0)
            }
            // latLng is set even when no address is known, so the place always carries the
            // coordinates.
            place.latLng = origin
            val rideRequestIntent =
                RideRequestActivity.getIntent(this, place.toPlace2(), destiny?.toPlace2(), null, intent)
            startActivity(rideRequestIntent)
            // Finishing hands the flow to the ride request screen; back does not return to this
            // map.
            finish()
        }
    }

    /**
     * Shares alertDialog with the session-invalid dialog; confirming sends the user to login and
     * finishes this screen.
     */
    override fun showAlertUserBlock() {
        Log.d(TAG, "showAlertUserBlock: ")
        if (!this.isFinishing) {
            if (alertDialog != null && (alertDialog as AlertDialog).isShowing) {
                return
            }
            alertDialog = AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setTitle(getString(R.string.master_account_blocked))
                .setMessage(getString(R.string.master_account_blocked_message))
                .setPositiveButton(
                    getString(R.string.master_ok),
                ) { dialogInterface: DialogInterface?, i: Int ->
                    startActivity(
                        LoginActivity.newIntent(this)
                    )
                    finish()
                }
                .setCancelable(false).show()
        }
    }

    override fun openSearchOriginActivity(searchType: String, token: String?) {
        Log.d(TAG, "openSearchOriginActivity: $originAddress")
        if (!searchOriginIsOpen) {
            searchOriginIsOpen = true
            // markerMoved is set before the result arrives; onActivityResult clears it again on
            // cancel.
            markerMoved = true
            if (origin == null) {
                // With no origin yet, 0,0 is sent so the search screen still gets coordinates.
                origin = LatLng(0.0, 0.0)
            }
            val intent = Intent(this, SearchActivity::class.java)
            intent.putExtra("viewType", searchType)
            intent.putExtra("hereMapsToken", token)
            LogManager.log("origin_open")
            intent.putExtra("lat", origin?.latitude)
            intent.putExtra("lng", origin?.longitude)
            intent.putExtra("originAddress", originAddress)
            intent.putExtra("requestCode", 187)
            // The request code is also put in the extras so the search screen can read it.
            startActivityForResult(intent, 187)
        }
    }

    override fun openDestinySearch() {
        Log.d(TAG, "openDestinySearch")
        presenter.openDestinySearch()
    }

    override fun startQrCodeScan() {
        val intent = Intent(this, QrCodeRideActivity::class.java)
        startActivity(intent)
    }

    override fun showPixActivity(lastRideId: String) {
        Log.d(TAG, "showPixActivity: ")
        val intent = Intent(this, PixActivity::class.java)
        intent.putExtra("rideId", lastRideId)
        startActivity(intent)
    }

    /**
     * Promotions limited by destinations are shown but not stored, and they get no coupons button.
     */
    override fun showPromotions(promotion: ParseObject) {
        if (!promotion.getBoolean("isLimitedByDestinations")) {
            currentPromotionId = promotion.objectId
        }
        val description = promotion.getString(Constants.PROMOTION_DESCRIPTION)
        // A null or blank description uses the default promotions body text.
        val descriptionStr =
            if (description.isNullOrBlank()) getString(R.string.main_promotions_available_body)
            else description
        val alertDialogPromotionsBuilder = LottieAlertDialog.Builder(this, DialogTypes.TYPE_QUESTION)
            .setTitle(getString(R.string.main_promotions_available_title))
            .setDescription(descriptionStr)
            .setPositiveText(getString(R.string.main_ok))
            .setPositiveListener(object : ClickListener {
                override fun onClick(dialog: LottieAlertDialog) {
                    dialog.dismiss()
                }
            })
        if (!promotion.getBoolean("isLimitedByDestinations")) {
            alertDialogPromotionsBuilder
                .setNegativeText(getString(R.string.activity_coupons_view))
                .setNegativeListener(object : ClickListener {
                    override fun onClick(dialog: LottieAlertDialog) {
                        dialog.dismiss()
                        showCouponsActivity()
                    }
                })
        }
        promotionDialog = alertDialogPromotionsBuilder.build()
        isValid {
            // Show failures are printed and swallowed so a promotion dialog cannot crash the
            // screen.
            try {
                promotionDialog?.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        const val TAG = "MainActivity"
        const val BROADCAST_NOTIFICATION = "NEW_NOTIFICATION"
        fun getIntent(context: Context): Intent {
            return Intent(context, MainActivity::class.java)
        }
    }

    /**
     * The elvis return covers a layout with no mock-location container; onLocationChanged hides
     * the view again on the next update.
     */
    override fun showMockLocationView() {
        val alertMockLocation: RelativeLayout = findViewById(R.id.mockLocationModeContainer) ?: return
        alertMockLocation.visible()
    }

    /**
     * Like showWalletActivity, coordinates are attached only when an origin is known.
     */
    override fun showCouponsActivity() {
        val intent = Intent(this, CouponsActivity::class.java)
        val bundle = Bundle()
        origin?.let { origin ->
            bundle.putDouble("lat", origin.latitude)
            bundle.putDouble("lng", origin.longitude)
        }
        intent.putExtras(bundle)
        startActivity(intent)
    }
}
