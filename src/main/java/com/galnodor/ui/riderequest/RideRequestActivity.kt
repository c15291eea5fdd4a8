/*
 * Drives a ride-request screen around a Google Map: it reads the route's places from the launching
 * Intent, draws origin, destination and waypoint markers, and draws either a decoded route
 * polyline or semicircle curves between the stops. A boarding-point flow snaps the pickup to the
 * nearest route point while the user pans the map, using the camera listeners and a shared
 * `zooming` flag. Dialogs for cancelling, cancellation reasons, tolls, pending items, service
 * details and accelerating the driver search are built here. User actions go to a
 * RideRequestPresenter created in onCreate; presenter calls made before onCreate fail on the
 * lateinit field, except in the two methods that check it. Most simple alerts share one
 * `alertDialog` slot and return early while one is showing, so only one of them is on screen at a
 * time.
 */
package com.galnodor.ui.riderequest

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.Dash
import com.google.android.gms.maps.model.Dot
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.galnodor.Ids
import com.galnodor.MobAppsApplication
import com.galnodor.core.LogManager
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.data.db.models.FavoriteAddress
import com.galnodor.models.Place2
import com.galnodor.models.Ride
import com.galnodor.ui.adapter.PriceSuggestionAdapter
import com.galnodor.utils.CategoryUtils
import com.galnodor.utils.Constants
import com.galnodor.utils.LottieDialog
import com.galnodor.utils.MapHelper
import com.galnodor.utils.MarkerBuilder
import com.galnodor.utils.SpotlightManager
import com.galnodor.utils.fadeOut
import com.galnodor.utils.gone2
import com.galnodor.utils.isValid
import com.galnodor.utils.visible
import com.mobapps.client.fly.R
import com.parse.ParseGeoPoint
import com.google.maps.android.PolyUtil
import com.google.maps.android.SphericalUtil
import java.util.ArrayList
import java.util.HashMap
import kotlin.jvm.internal.Ref

/**
 * Abstract screen base: subclasses must implement rideRequestReturn. The class registers itself as
 * the map-ready callback and as the camera idle, move-started and move listener, so map callbacks
 * land on the overrides below.
 */
abstract class RideRequestActivity : FragmentActivity(), RideRequestViewable, OnMapReadyCallback,
    GoogleMap.OnCameraIdleListener, GoogleMap.OnCameraMoveStartedListener,
    GoogleMap.OnCameraMoveListener {

    /**
     * TAG labels every Log call in the class. The three BROADCAST_* strings are public constants
     * that nothing in this class reads.
     */
    companion object {
        const val TAG = "RideRequestActivity"

        const val BROADCAST_RIDE_HAS_NO_DRIVERS = "hasNoDrivers"
        const val BROADCAST_RIDE_NOT_ACCEPT_PAYMENT_METHOD = "doesNotAcceptPaymentMethod"
        const val BROADCAST_RIDE_NOT_ACCEPT_SERVICE = "doesNotAcceptService"

        /**
         * Builds the Intent that opens ConfirmarActivity. Origin is always put as a Parcelable,
         * while destination and waypoints are put only when non-null. The waypoints ArrayList is
         * stored through the Serializable overload, which is why handleIntent reads it back with
         * getSerializableExtra. The origin name and id extras are copied from `args` only when
         * present and non-null, so the new Intent never carries a null for either key.
         */
        fun getIntent(
            context: Context,
            origin: Place2,
            destination: Place2?,
            waypoints: ArrayList<Place2>?,
            args: Intent
        ): Intent {
            val newIntent = Intent(context, ConfirmarActivity::class.java)

            newIntent.putExtra("origin", origin as Parcelable)
            destination?.let { newIntent.putExtra("destination", it as Parcelable) }
            waypoints?.let { newIntent.putExtra("waypoints", it) }

            if (args.hasExtra(Constants.EXTRA_ORIGIN_NAME)) {
                args.getStringExtra(Constants.EXTRA_ORIGIN_NAME)?.let {
                    newIntent.putExtra(Constants.EXTRA_ORIGIN_NAME, it)
                }
            }

            if (args.hasExtra(Constants.EXTRA_ORIGIN_ID)) {
                args.getStringExtra(Constants.EXTRA_ORIGIN_ID)?.let {
                    newIntent.putExtra(Constants.EXTRA_ORIGIN_ID, it)
                }
            }

            return newIntent
        }
    }

    /**
     * Shared slot for the cancel, coupon, not-started, toll, pending, long-distance and
     * service-detail dialogs. Each of them checks `isShowing` on this slot first, so a second
     * request while one is up is dropped, not queued.
     */
    private var alertDialog: AlertDialog? = null
    private var dialogReasonCancellation: AlertDialog? = null
    /**
     * Stays non-null after dismissal, so showAlertForAccelerateSearch builds it only once until
     * restoreAlertAccelerateSearchDialog clears it.
     */
    private var alertAccelerateSearchDialog: AlertDialog? = null
    internal var accelerateSearchDialog: AlertDialog? = null

    /**
     * Progress dialog shown while a cancel request is in flight; onDestroy dismisses it along with
     * the other dialogs.
     */
    @JvmField
    protected var cancelingDialog: ProgressDialog? = null

    /*
      |--------------------------------------------------------------------------
      | Sound methods
      |--------------------------------------------------------------------------
      */

    private var mediaPlayer: MediaPlayer? = null

    /**
     * Plays the beep once. Any earlier player is released before a new one is created, so repeated
     * calls never hold more than one MediaPlayer.
     */
    override fun alertNewRiceSound() {
        // release() comes before create(); without it, every call would leave the previous native
        // player allocated.
        mediaPlayer?.release()
        mediaPlayer = MediaPlayer.create(this, R.raw.beep)

        try {
            mediaPlayer?.let {
                // API 26 and later use AudioAttributes with the music stream as the legacy type.
                // Older versions fall back to setAudioStreamType, so the beep follows the media
                // volume on both paths. MediaPlayer.create can return null, in which case the
                // `let` block is skipped and nothing plays.
                if (Build.VERSION.SDK_INT >= 26)
                    it.setAudioAttributes(
                        AudioAttributes.Builder()
                            .setLegacyStreamType(AudioManager.STREAM_MUSIC).build()
                    )
                else it.setAudioStreamType(AudioManager.STREAM_MUSIC)
                it.isLooping = false
                it.start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /*
      |--------------------------------------------------------------------------
      | Logical
      |--------------------------------------------------------------------------
      */

    private lateinit var presenter: RideRequestPresenter

    /**
     * Id da empresa utilizada na corrida.
     */
    @JvmField
    protected var companyId: String? = null

    /**
     * Corrida atual do usuário.
     */
    @JvmField
    protected var currentCorrida: Ride? = null

    /**
     * Objeto referente ao mapa do Google.
     */
    @JvmField
    protected var currentMap: GoogleMap? = null

    /**
     * Only the fragment's view size is read here. It is used by updateCameraPosition to size and
     * pad the bounds fit.
     */
    @JvmField
    protected var currentMapFragment: SupportMapFragment? = null

    /**
     * Flag para saber se o mapa foi carregado.
     */
    @JvmField
    protected var isMapLoaded: Boolean = false

    @JvmField
    protected var hasToll: Boolean = false

    /**
     * Distância estimada da corrida.
     */
    @JvmField
    protected var estimatedDistance: Double = 0.0

    /**
     * Tempo estimado da corrida.
     */
    @JvmField
    protected var estimatedTime: Double = 0.0

    /**
     * Nota adicional à viagem.
     */
    @JvmField
    protected var notaAdicional: String? = null

    /**
     * Holds the origin-name extra copied in handleIntent; it stays unchanged when the extra is
     * missing.
     */
    @JvmField
    protected var origin: String? = null

    /**
     * Trajeto codificado da corrida.
     */
    @JvmField
    protected var encodedPolyline: String? = null

    /**
     * Coordenadas decodificadas do trajeto.
     */
    @JvmField
    protected var polyLineList: List<LatLng>? = null

    /**
     * Marcador de origem.
     */
    private var originMarker: Marker? = null

    /**
     * Marcador de embarque.
     */
    @JvmField
    protected var boardingMarker: Marker? = null

    /**
     *
     * Marcador do passageiro.
     */
    @JvmField
    protected var myLocation: Marker? = null

    /**
     * Linha do embraque
     */
    @JvmField
    protected var polylineBoarding: Polyline? = null

    /**
     * Linha do trajeto.
     */
    @JvmField
    protected var polyline: Polyline? = null

    /**
     * Curvas desenhadas entre os pontos da corrida.
     */
    @JvmField
    protected var curvesOnMap: ArrayList<Polygon>? = null

    /**
     * Linha até o embarque sugerido.
     */
    private var polylineGuide: Polyline? = null

    /*
         *|--------------------------------------------------------------------------
         ** Place Controller
         *|--------------------------------------------------------------------------
         */

    /**
     * Place de origem da corrida
     */
    @JvmField
    protected var originPlace: Place2 = Place2()

    /**
     * Place de destino da corrida
     */
    @JvmField
    protected var destinationPlace: Place2 = Place2()

    @JvmField
    protected var isGesturesEnabled: Boolean = true

    /**
     * Quantidade de endereços de embarque recebidos.
     */
    private var embarkedCount: Int = 0

    /**
     * True while showBoardingLocation's zoom animation runs. onCameraMove checks it so no dashed
     * boarding line is drawn during that programmatic zoom; onFinish sets it back to false.
     */
    private var zooming: Boolean = false

    /**
     * Forwarded as-is to presenter.cancelRequest when the user confirms cancellation.
     */
    @JvmField
    protected var restoreFromForceClose: Boolean = false

    @JvmField
    protected var spotlightManager: SpotlightManager? = null

    /*
         *|--------------------------------------------------------------------------
         ** Generals controls
         *|--------------------------------------------------------------------------
         */

    @JvmField
    protected var waypointsList: ArrayList<Place2> = ArrayList()


    /*
      |--------------------------------------------------------------------------
      | Class Methods
      |--------------------------------------------------------------------------
      */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val session = (application as com.galnodor.MobAppsApplication).sessionManager
        val config = (application as com.galnodor.MobAppsApplication).appConfigCloud
        // Session and cloud config are taken from the application object, which must be a
        // MobAppsApplication or the cast throws. Creating the presenter here makes every later
        // presenter call depend on onCreate having run.
        presenter = RideRequestPresenter(this, session, config)
    }

    /**
     * Dismisses every dialog reference before super.onDestroy, so no dialog window outlives the
     * activity, and frees the media player.
     */
    override fun onDestroy() {
        accelerateSearchDialog?.dismiss()
        dialogReasonCancellation?.dismiss()
        alertAccelerateSearchDialog?.dismiss()
        alertDialog?.dismiss()
        cancelingDialog?.dismiss()
        mediaPlayer?.release()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // The click handler is rebound on every resume. It does nothing while `currentCorrida` is
        // null, so the accelerate-search request only fires for an existing ride.
        findViewById<LinearLayoutCompat>(Ids.ViewIds.layoutAccelerateSearch)?.setOnClickListener {
            currentCorrida?.let {
                presenter.requestAccelerateSearch(it)
            }
        }
    }

    /*
      |--------------------------------------------------------------------------
      | Intent
      |--------------------------------------------------------------------------
      */

    /**
     * Define os valores utilizados na execução da ativity.
     */
    fun handleIntent(intent: Intent?) {
        // Distance and time are reset to -1.0 and the encoded polyline to null before any extra is
        // read. A missing origin extra leaves `originPlace` at its previous value, the default
        // Place2() on first use. A missing destination extra leaves `destinationPlace` unchanged
        // in the same way.
        estimatedDistance = -1.0
        estimatedTime = -1.0
        encodedPolyline = null
        intent?.let {
            it.getParcelableExtra<Place2>("origin")?.let {
                originPlace = it
            }
            if (intent.hasExtra("destination"))
                intent.getParcelableExtra<Place2>("destination")?.let {
                    destinationPlace = it
                }
            if (intent.hasExtra(Constants.EXTRA_ORIGIN_NAME)) {
                origin = intent.getStringExtra(Constants.EXTRA_ORIGIN_NAME)
            }
            if (intent.hasExtra("waypoints"))
                // Pairs with getIntent, which stores the list as Serializable. The unchecked cast
                // trusts that list to hold Place2 items.
                intent.getSerializableExtra("waypoints")?.let {
                    @Suppress("UNCHECKED_CAST")
                    waypointsList = it as ArrayList<Place2>
                }
        }
    }

    /*
      |--------------------------------------------------------------------------
      | Spotlight
      |--------------------------------------------------------------------------
      */

    fun initSpotlight(step: String) {
        // Builds a SpotlightManager for this call only, with the session and config from the
        // application. It clears its targets and then passes the step, the inflater and 300L to
        // isActive. The class field `spotlightManager` is not assigned here.
        val app = applicationContext as com.galnodor.MobAppsApplication?
        app?.let {
            val spotlightManager = SpotlightManager(
                activity = this,
                context = this,
                sessionManager = it.sessionManager,
                appConfigCloud = it.appConfigCloud
            )
            spotlightManager.clearAllTargets()
            spotlightManager.isActive(step, layoutInflater, 300L)
        }
    }

    /*
      |--------------------------------------------------------------------------
      | Dialog
      |--------------------------------------------------------------------------
      */

    /**
     * Exibe o diálogo cancelar solicitação.
     */
    fun showCancelRequestDialog() {
        // Positive button "continue" only closes the dialog. The negative button starts the
        // cancel: it shows the canceling progress dialog, then asks the presenter to cancel
        // `currentCorrida`, which may be null, together with the force-close flag. The dialog
        // cannot be dismissed by back or outside touch because setCancelable is false.
        this.isValid {
            if (alertDialog?.isShowing == true) return@isValid
            val builder = AlertDialog.Builder(it, R.style.AlertDialogTheme)

            builder.setCancelable(false)
            builder.setTitle(getString(R.string.confirm_request_cancel_title))
            builder.setMessage(getString(R.string.confirm_request_cancel_body))
            builder.setPositiveButton(
                R.string.confirm_request_continue_bt
            ) { _, _ -> alertDialog?.dismiss() }

            builder.setNegativeButton(
                R.string.confirm_request_cancel_bt
            ) { _, _ ->
                cancelingDialog = ProgressDialog.show(
                    builder.context,
                    getString(R.string.confirm_request_wait),
                    getString(R.string.confirm_request_canceling_request)
                )

                presenter.cancelRequest(currentCorrida, restoreFromForceClose)
            }

            alertDialog = builder.create()
            alertDialog?.show()
        }
    }

    /**
     * The send button is revealed only after a reason is picked. Each pick rebinds its click
     * listener with that reason's text, so the last selection is what gets logged. For example,
     * picking reason two and then reason three logs the text for reason three. Cancel and send
     * both null the field, so the next call passes the `isShowing` guard and builds a new dialog.
     */
    override fun showDialogCancellationReason() {
        Log.d(TAG, "showDialogCancellationReason: ")
        this.isValid {
            if (dialogReasonCancellation?.isShowing == true) return@isValid
            val dialogBuilder =
                LottieDialog(this, layoutInflater)
                    .builder()
            val dialogView = dialogBuilder.setLayout(R.layout.dialog_reason_ride_cancellation)
            val radioGroupReasons = dialogView.findViewById<RadioGroup>(R.id.radioGroupReasons)
            val sendButton = dialogView.findViewById<TextView>(R.id.btnTextSend)
            val cancelButton = dialogView.findViewById<TextView>(R.id.btnTextCancel)

            radioGroupReasons.setOnCheckedChangeListener { _, checkedId ->
                sendButton.visible()
                when (checkedId) {
                    R.id.radioReasonOne -> buttonSendOnClickListener(
                        sendButton,
                        getString(R.string.dialog_reason_text_one_value)
                    )

                    R.id.radioReasonTwo -> buttonSendOnClickListener(
                        sendButton,
                        getString(R.string.dialog_reason_text_two_value)
                    )

                    R.id.radioReasonThree -> buttonSendOnClickListener(
                        sendButton,
                        getString(R.string.dialog_reason_text_three_value)
                    )
                }
            }

            cancelButton.setOnClickListener {
                dialogReasonCancellation?.dismiss()
                dialogReasonCancellation = null
            }

            dialogReasonCancellation = dialogBuilder.create()
            dialogReasonCancellation?.show()
        }
    }

    /**
     * Replaces any earlier click listener on the send view. The click logs the
     * "reason_to_cancel_race" event with the reason, closes the reason dialog and shows a thanks
     * toast.
     */
    private fun buttonSendOnClickListener(couponCancel: TextView, reason: String) {
        couponCancel.setOnClickListener {
            Log.d(TAG, "showDialogCancellationReason: Reason=$reason")
            LogManager.log("reason_to_cancel_race", mapOf("reason" to reason))
            dialogReasonCancellation?.dismiss()
            dialogReasonCancellation = null
            Toast.makeText(this, getString(R.string.dialog_reason_message_thanks), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Exibe um alerta referente à promoção.
     */
    fun showDialogCouponActive(title: Int, message: Int) {
        // Title and message are string resource ids resolved here. OK only dismisses, and nothing
        // else changes.
        this.isValid {
            if (alertDialog?.isShowing == true) return@isValid
            alertDialog = AlertDialog.Builder(it, R.style.AlertDialogTheme)
                .setTitle(getString(title))
                .setMessage(getString(message))
                .setPositiveButton(R.string.master_ok) { _, _ -> alertDialog?.dismiss() }
                .setCancelable(false)
                .show()
        }
    }

    /**
     * Exibe um diálogo informando que a corrida não foi iniciada.
     *
     * @param message Mensagem da dialog.
     * @param type    Valor inserido na mensagem.
     */
    fun showDialogRideNotStarted(message: Int, type: String) {
        // `type` is formatted into the message resource through getString(message, type).
        this.isValid {
            if (alertDialog?.isShowing == true) return@isValid
            alertDialog = AlertDialog.Builder(it, R.style.AlertDialogTheme)
                .setTitle(getString(R.string.activity_ride_request_not_started_title))
                .setMessage(getString(message, type))
                .setPositiveButton(R.string.master_ok) { _, _ ->
                    alertDialog?.dismiss()

                    // On OK, the continue button, the services card and the continue layout are
                    // made visible again. The services card is faded to full alpha over the
                    // platform's short animation time.
                    findViewById<View>(R.id.btnContinue).visibility = View.VISIBLE
                    findViewById<View>(R.id.cardServices).visibility = View.VISIBLE
                    findViewById<View>(R.id.cardServices).animate()
                        .alpha(1.0f)
                        .setDuration(
                            resources.getInteger(
                                android.R.integer.config_shortAnimTime
                            ).toLong()
                        )
                        .setListener(null)

                    findViewById<View>(R.id.continueLayout).visibility = View.VISIBLE
                }
                .setCancelable(false)
                .show()
        }
    }

    /**
     * Exibe um diálogo informando que o trajeto possui pedágio.
     */
    fun showDialogToll() {
        // Informational only: OK dismisses and no state changes. Nothing in this class reads
        // `hasToll`.
        this.isValid {
            if (alertDialog?.isShowing == true) return@isValid
            alertDialog = AlertDialog.Builder(it, R.style.AlertDialogTheme)
                .setTitle(getString(R.string.activity_ride_request_has_toll_title))
                .setMessage(getString(R.string.activity_ride_request_has_toll_message))
                .setPositiveButton(R.string.master_ok) { _, _ -> alertDialog?.dismiss() }
                .setCancelable(false)
                .show()
        }
    }

    /**
     * Exibe um alerta referente a uma pendência.
     */
    fun showAlertPending(pending: String) {
        // `pending` is inserted into the subtitle format string, and the single button only
        // dismisses.
        this.isValid {
            if (alertDialog?.isShowing == true) return@isValid
            alertDialog = AlertDialog.Builder(it, R.style.AlertDialogTheme)
                .setTitle(getString(R.string.activity_confirm_pending_title))
                .setMessage(getString(R.string.activity_confirm_pending_subtitle, pending))
                .setPositiveButton(R.string.activity_confirm_pending_continue) { _, _ -> alertDialog?.dismiss() }
                .setCancelable(false)
                .show()
        }
    }

    /**
     * Encerra o serviço em tempo real.
     */
    protected fun closeRealTimeService() {
        // Does nothing if onCreate has not yet created the presenter, so it can be called early
        // without a lateinit failure.
        if (::presenter.isInitialized) {
            presenter.closeRealTimeService()
        }
    }

    /*
      |--------------------------------------------------------------------------
      | Presenter open methods
      |--------------------------------------------------------------------------
      */

    abstract override fun rideRequestReturn()

    /**
     * The first non-null place only increments `embarkedCount` and does not replace `originPlace`;
     * every later non-null place replaces it. For example, place A gives a count of 1 with the
     * origin unchanged, then place B sets the origin to B. The label is then rebuilt from
     * `originPlace` in either case: a null name falls back to the unnamed-road string, and a
     * number is appended, so name "Rua A" with number "12" becomes "Rua A, N° 12".
     */
    override fun showEmbarkedAddress(place: Place2?) {
        Log.d(TAG, "showEmbarkedAddress place:$place")
        if (place != null) {
            if (embarkedCount > 0) {
                originPlace = place
            }
            embarkedCount++
        }

        val name = originPlace.name ?: getString(R.string.main_unnamed_road)
        val address = originPlace.number?.let { "$name, N° $it" } ?: name
        findViewById<TextView>(Ids.ViewIds.txtEmbarkedAddress)?.text = address
    }

    /**
     * Same lateinit guard as closeRealTimeService; the check itself is left to the presenter.
     */
    fun alertSound() {
        if (::presenter.isInitialized) {
            presenter.alertSoundIsEnable()
        }
    }

    /**
     * Wraps the message id in a ToastMessageAction and hands it to isValid.
     */
    override fun showToast(message: Int) {
        this.isValid(ToastMessageAction(message))
    }

    /**
     * A null or false argument disables scroll, zoom and rotate together, and true enables all
     * three. Calling it with no argument therefore locks the map.
     */
    fun mapGesturesController(active: Boolean? = false) {
        currentMap?.uiSettings?.apply {
            isScrollGesturesEnabled = active ?: false
            isZoomGesturesEnabled = active ?: false
            isRotateGesturesEnabled = active ?: false
        }
    }

    /**
     * Collects the points in the order origin, destination, then each waypoint, adds a marker for
     * each, and fits the camera to all of them. Only the two origin markers are removed and
     * re-added on each call.
     */
    open fun setMapMarkers() {
        Log.d(TAG, "setMapMarkers:")
        val points = ArrayList<LatLng>()

        originPlace.latLng?.let { latLng ->
            val title = if (!originPlace.name.isNullOrBlank()) {
                // split always returns at least one element, so get(0) is the text before the
                // first comma. For example, "Av. Central, 100, City" gives the title "Av.
                // Central".
                originPlace.name?.split(",".toRegex())?.toTypedArray()?.get(0) ?: ""
            } else {
                getString(R.string.confirm_request_you_are_here)
            }

            // The origin gets two markers: a flat, centred my-location icon, and a labelled pin
            // carrying the optional additional note as its snippet. Both are removed first so
            // repeated calls do not stack them.
            myLocation?.remove()
            originMarker?.remove()

            myLocation = currentMap?.addMarker(
                MarkerOptions()
                    .position(latLng)
                    .anchor(0.5f, 0.5f)
                    .flat(true)
                    .icon(MapHelper.getMarkerIcon(this, R.drawable.ic_my_location))
            )

            val markerBuilder = MarkerBuilder(this)
            markerBuilder.position(latLng)
            markerBuilder.title(title)
            notaAdicional?.let { markerBuilder.snippet(it) }
            markerBuilder.icon(R.drawable.icon_local)
            markerBuilder.withLabel(true)
            val markerOptions = markerBuilder.build()
            originMarker = currentMap?.addMarker(markerOptions)
            points.add(latLng)
        }

        // A destination with a blank name gets no marker, but its point is still added, so the
        // camera fit still covers it.
        destinationPlace.latLng?.let { latLng ->
            if (!destinationPlace.name.isNullOrBlank()) {
                currentMap?.let { map ->
                    val markerBuilder = MarkerBuilder(this).position(latLng)
                    val title = destinationPlace.name?.split(",".toRegex())?.toTypedArray()?.get(0) ?: ""
                    map.addMarker(
                        markerBuilder.title(title)
                            .icon(R.drawable.ic_destiny_24dp)
                            .withLabel(true)
                            .asDestination(true)
                            .build()
                    )
                }
            }
            points.add(latLng)
        }

        // Every waypoint with coordinates gets a destination-style marker titled with its name, or
        // "" when the name is null, and its point is added for the camera fit.
        if (waypointsList.size > 0) {
            for (waypoint in waypointsList) {
                waypoint.latLng?.let { latLng ->
                    currentMap?.let { map ->
                        val markerBuilder = MarkerBuilder(this).position(LatLng(latLng.latitude, latLng.longitude))
                        map.addMarker(
                            markerBuilder.title(waypoint.name ?: "")
                                .icon(R.drawable.ic_destiny_24dp)
                                .withLabel(true)
                                .asDestination(true)
                                .build()
                        )
                    }
                    points.add(LatLng(latLng.latitude, latLng.longitude))
                }
            }
        }

        updateCameraPosition(points)
    }

    /*
      |--------------------------------------------------------------------------
      | Polyline methods
      |--------------------------------------------------------------------------
      */

    /**
     * Faz o desenho da Polyline codificada no mapa e centraliza o mapa no trajeto das coordenadas.
     */
    protected fun drawPolyLineOnMap(line: String? = null) {
        // With a non-null `line`, the list is decoded from that line. With null, the previously
        // decoded `polyLineList` is reused. The route is drawn only when the cloud config turns
        // polyline visibility on and a non-empty list exists; otherwise the semicircle curves are
        // drawn instead. setMapMarkers runs at the end in every case, which also re-adds the
        // markers that currentMap.clear() removed.
        val app = applicationContext as com.galnodor.MobAppsApplication?

        app?.let {
            Log.d(TAG, "drawPolyLineOnMap:")

            if (line != null) {
                polyLineList = PolyUtil.decode(line)
            }

            if (it.appConfigCloud.polylineVisibility && !polyLineList.isNullOrEmpty()) {
                removeCurves()
                val polylineOptions = PolylineOptions()
                polylineOptions.color(ContextCompat.getColor(this, R.color.newPrimary))
                polylineOptions.width(5f)
                polylineOptions.addAll(polyLineList)
                // clear() wipes every marker, line and shape on the map before the single route
                // polyline is added, which leaves one route line drawn at a time.
                currentMap?.clear()
                polyline = currentMap?.addPolyline(polylineOptions)
                val builder = LatLngBounds.Builder()
                polyLineList?.forEach { p -> builder.include(p) }
                polyLineList?.let { updateCameraPosition(it) }
            } else {
                showSemiCirclePolyline()
            }
        }
        setMapMarkers()
    }

    /**
     * Needs both origin and destination coordinates and a map, or it draws nothing. The curves are
     * chained through at most the first two waypoints. With two waypoints it draws origin→wp0,
     * wp0→wp1 and wp1→destination. With any other non-zero count it draws origin→wp0 and
     * wp0→destination, and with none it draws origin→destination. Each curve is kept in a fresh
     * `curvesOnMap` list.
     */
    private fun showSemiCirclePolyline() {
        Log.d(TAG, "showSemiCirclePolyline:")
        curvesOnMap = ArrayList()

        if (currentMap != null) {
            // Origin and destination must both be known
            if (originPlace.latLng != null && destinationPlace.latLng != null) {
                // Checking if there are stops between origin and destination
                if (waypointsList.isNotEmpty()) {

                    // From Origin
                    val curveOrigin = MapHelper.drawSemiCircle(
                        this,
                        currentMap!!,
                        originPlace.latLng!!,
                        waypointsList[0].latLng!!
                    )
                    curvesOnMap?.add(curveOrigin)

                    // Checking if the waypointsList has a second stop
                    if (waypointsList.size == 2) {
                        // Making the semiCircle to the first waypoint
                        val curveFirstWayPoint = MapHelper.drawSemiCircle(
                            this,
                            currentMap!!,
                            waypointsList[0].latLng!!,
                            waypointsList[1].latLng!!
                        )
                        curvesOnMap?.add(curveFirstWayPoint)

                        val curveSecondWayPoint = MapHelper.drawSemiCircle(
                            this,
                            currentMap!!,
                            waypointsList[1].latLng!!,
                            destinationPlace.latLng!!
                        )
                        curvesOnMap?.add(curveSecondWayPoint)

                    } else { // Case there is not a second stop
                        val curveFirstWayPoint = MapHelper.drawSemiCircle(
                            this,
                            currentMap!!,
                            waypointsList[0].latLng!!,
                            destinationPlace.latLng!!
                        )

                        curvesOnMap?.add(curveFirstWayPoint)
                    }
                } else {
                    // Draw a half circle between the coordinates
                    val curveOrigin = MapHelper.drawSemiCircle(
                        this,
                        currentMap!!,
                        originPlace.latLng!!,
                        destinationPlace.latLng!!
                    )
                    curvesOnMap?.add(curveOrigin)
                }
            }
        }
    }

    /**
     * Removes the polygons from the map. The list keeps its entries until showSemiCirclePolyline
     * replaces it.
     */
    protected fun removeCurves() {
        if (!curvesOnMap.isNullOrEmpty()) {
            curvesOnMap?.forEach { curve ->
                curve.remove()
            }
        }
    }

    /**
     * Does nothing until the map fragment's view has a non-zero width and height, and nothing for
     * an empty list. LatLngBounds.Builder.build fails when no point has been included, so the
     * empty-list check guards it.
     */
    private fun updateCameraPosition(latLngList: List<LatLng>) {
        currentMapFragment?.view?.let {
            if (it.width != 0 && it.height != 0) {
                if (latLngList.isNotEmpty()) {
                    val builder = LatLngBounds.Builder()
                    latLngList.forEach { p -> builder.include(p) }
                    val bounds: LatLngBounds = builder.build()
                    // Padding is a quarter of the shorter view side. For example, a 1080×1920 view
                    // gives min(1080, 1920) × 0.25 = 270 px.
                    val padding =
                        (minOf(currentMapFragment?.view?.width ?: 0, currentMapFragment?.view?.height ?: 0) * 0.25).toInt()
                    currentMap?.animateCamera(
                        CameraUpdateFactory.newLatLngBounds(
                            bounds,
                            currentMapFragment?.view?.width ?: 0,
                            currentMapFragment?.view?.height ?: 0,
                            padding
                        )
                    )
                }
            }
        }
    }

    /*
      |--------------------------------------------------------------------------
      | Alternative Pickup markers
      |--------------------------------------------------------------------------
      */

    fun showBoardingLocation() {
        // Shows the centre pin and a hint toast, then needs the user's marker from setMapMarkers,
        // or the rest is skipped. The origin pin is removed, and the camera zooms to level 19 on
        // the route point closest to the user, or on the user when there is no route list. That
        // route point then becomes the first pickup suggestion.
        Log.d(TAG, "showBoardingLocation:")

        val boardingPin = findViewById<ImageView>(Ids.ViewIds.imgBoardingPin)

        if (boardingPin != null)
            boardingPin.visible()

        Toast.makeText(this, R.string.activity_ride_request_boarding_location_message, Toast.LENGTH_LONG).show()

        myLocation?.position?.let {

            originMarker?.remove()

            // Linear scan over every decoded route point, measuring each with ParseGeoPoint
            // kilometres against the user's position. This returns null when the list is null or
            // empty.
            val newLocation = polyLineList?.minByOrNull { p1 ->
                ParseGeoPoint(p1.latitude, p1.longitude)
                    .distanceInKilometersTo(ParseGeoPoint(it.latitude, it.longitude))
            }

            // Set before the animation starts so onCameraMove skips the dashed line while this
            // zoom runs; onFinish clears it.
            zooming = true

            currentMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(newLocation ?: it, 19f), object : GoogleMap.CancelableCallback {
                override fun onFinish() {
                    zooming = false
                }

                override fun onCancel() {
                }
            })

            newLocation?.let { latLng ->
                findNewSuggestLocation(latLng)
            }
        }
    }

    /**
     * Mostra uma polyline entre o centro do mapa e a localização do passageiro.
     */
    private fun showBoardingPolyline(from: LatLng?, to: LatLng) {
        // Removes the previous dashed line first, so only one boarding line exists. The line is 3
        // px wide in the primary colour, with a dot, 20 px gap, 30 px dash, 20 px gap pattern.
        Log.d(TAG, "showBoardingPolyline origin:$from dest:$to")

        polylineBoarding?.remove()
        val polylineOptions = PolylineOptions()
        polylineOptions.color(ContextCompat.getColor(this, R.color.primary))
        polylineOptions.width(3f)
        polylineOptions.add(from, to)
        polylineOptions.pattern(listOf(Dot(), Gap(20f), Dash(30f), Gap(20f)))

        polylineBoarding = currentMap?.addPolyline(polylineOptions)
    }

    /**
     * Replaces the boarding marker at the suggested point. It then redraws a 10 px black dotted
     * guide line from the user's marker to that point, but only while the user's marker exists.
     */
    private fun setOriginSuggest(it: LatLng) {
        boardingMarker?.remove()
        boardingMarker = currentMap?.addMarker(
            MarkerOptions()
                .position(it)
                .anchor(0.5f, 0.5f)
                .icon(MapHelper.getMarkerIcon(this, R.drawable.ic_boarding_location))
        )

        polylineGuide?.remove()
        myLocation?.position?.let { position ->
            val polylineOptions = PolylineOptions()
            polylineOptions.color(ContextCompat.getColor(this, R.color.black))
            polylineOptions.width(10f)
            polylineOptions.add(position, it)
            polylineOptions.pattern(listOf(Dot(), Gap(20f)))
            this.polylineGuide = currentMap?.addPolyline(polylineOptions)
        }
    }

    /**
     * Picks a pickup point for `location`, normally the map centre, relative to the user's marker.
     * It needs that marker or nothing happens. Without a boarding marker yet, it always snaps to
     * the nearest route point.
     */
    private fun findNewSuggestLocation(location: LatLng) {
        Log.d(TAG, "findNewSuggestLocation:")
        myLocation?.position?.let { p ->
            var newLocation: LatLng?

            if (boardingMarker != null) {
                // These rules apply only once a boarding marker exists. If isLocationOnPath accepts the
                // location against the route, it is used as is. Otherwise the pickup snaps to the
                // nearest route point. At a distance of 5.0 or less the origin becomes the user's
                // position, and above 100.0 the long-distance alert is shown.
                val distanceBetween =
                    SphericalUtil.computeDistanceBetween(location, p)

                // Uses geodesic segments and a 2.0 tolerance in metres. A point within that
                // tolerance of the route is accepted as is and becomes the origin coordinate.
                if (PolyUtil.isLocationOnPath(location, polyLineList, true, 2.0)) {
                    originPlace.latLng = location
                    newLocation = location
                } else {
                    // Distances come from SphericalUtil in metres. For example, a centre 3 m from
                    // the user sets the origin to the user's own position. A centre 150 m away
                    // opens the long-distance alert. In both cases, and between 5 and 100 m, the
                    // marker still snaps to the nearest route point.
                    if (distanceBetween <= 5.0) {
                        originPlace.latLng = p
                    } else if (distanceBetween > 100.0) {
                        embarkedLongDistanceAlert()
                    }
                    newLocation = polyLineList?.minByOrNull { p1 ->
                        ParseGeoPoint(p1.latitude, p1.longitude)
                            .distanceInKilometersTo(ParseGeoPoint(location.latitude, location.longitude))
                    }
                }
            } else {
                newLocation = polyLineList?.minByOrNull { p1 ->
                    ParseGeoPoint(p1.latitude, p1.longitude)
                        .distanceInKilometersTo(ParseGeoPoint(location.latitude, location.longitude))
                }
            }

            // A null suggestion only occurs here when the route list is null or empty. In that
            // case the nested scan also yields nothing and no marker is placed.
            if (newLocation == null) {
                polyLineList?.let { list ->
                    val nearest = list.minByOrNull { p1 ->
                        ParseGeoPoint(p1.latitude, p1.longitude)
                            .distanceInKilometersTo(ParseGeoPoint(location.latitude, location.longitude))
                    }
                    nearest?.let { latLng ->
                        setOriginSuggest(latLng)
                    }
                }
            } else {
                Log.d(TAG, "findNewSuggestLocation newLocation:${newLocation.latitude}|${newLocation.longitude}")
                setOriginSuggest(newLocation)
            }
        }
    }

    /**
     * Uses the shared alert slot. OK stores the current camera centre as the origin coordinate.
     * The negative button restarts showBoardingLocation, which zooms back to the route point
     * nearest the user.
     */
    private fun embarkedLongDistanceAlert() {
        this.isValid {
            if (alertDialog?.isShowing == true) return@isValid
            alertDialog = AlertDialog.Builder(it, R.style.AlertDialogTheme)
                .setTitle(getString(R.string.activity_ride_request_location_embarked_confirm_title))
                .setMessage(getString(R.string.activity_ride_request_location_embarked_confirm_message))
                .setPositiveButton(R.string.master_ok) { _, _ ->
                    run {
                        currentMap?.cameraPosition?.target?.let { originPlace.latLng = it }
                    }
                }
                .setNegativeButton(R.string.activity_ride_request_embarked_dialog_alert_cancel_label) { _, _ ->
                    showBoardingLocation()
                }
                .setCancelable(false)
                .show()
        }
    }

    /**
     * Builds and shows the dialog only while the field is null. Because dismissal does not clear
     * it, later calls show nothing until restoreAlertAccelerateSearchDialog runs. The primary
     * button dismisses and then invokes `callbackPositive`; the secondary button only dismisses.
     */
    protected fun showAlertForAccelerateSearch(callbackPositive: () -> Unit) {
        this.isValid {
            if (alertAccelerateSearchDialog == null) {
                val dialogBuilder =
                    LottieDialog(this, layoutInflater)
                        .builder()

                dialogBuilder.setAnimation(R.raw.accelerate_search_animation)

                dialogBuilder.setTitle(R.string.dialog_alert_accelerate_driver_search_title)
                val message = getString(R.string.dialog_alert_accelerate_driver_search_description)
                dialogBuilder.setMessage(message)

                val buttonTextPrimary =
                    getString(R.string.dialog_alert_accelerate_driver_search_positive_button)
                dialogBuilder.setButtonTextPrimary(
                    buttonTextPrimary
                ) {
                    alertAccelerateSearchDialog?.dismiss()
                    callbackPositive()
                }

                val buttonTextSecondary =
                    getString(R.string.dialog_alert_accelerate_driver_search_negative_button)
                dialogBuilder.setButtonTextSecondary(
                    buttonTextSecondary
                ) { alertAccelerateSearchDialog?.dismiss() }

                dialogBuilder.setCancelable(false)
                alertAccelerateSearchDialog = dialogBuilder.create()
                alertAccelerateSearchDialog?.show()
            }
        }
    }

    /*
          |--------------------------------------------------------------------------
          | Accelerate Search
          |--------------------------------------------------------------------------
          */

    override fun showAccelerateSearchDialog(price: Double) {
        // Requires a current ride, and returns early while this dialog is already showing. It logs
        // the "accelerate_search_open" event and lists five higher price offers. The positive card
        // sends the selected value to the presenter without dismissing the dialog, while the
        // negative button dismisses it.
        Log.d(TAG, "showAccelerateSearchDialog:")
        this.isValid { context ->
            if (accelerateSearchDialog?.isShowing == true) return@isValid
            if (currentCorrida != null) {
                LogManager.log("accelerate_search_open")

                val dialogBuilder =
                    LottieDialog(context, layoutInflater)
                        .builder()

                // Offers are price+1 through price+5. For example, a price of 20.0 gives 21.0,
                // 22.0, 23.0, 24.0 and 25.0, and the selection starts at 20.0 until changed.
                val priceOffers = ArrayList<Double>()
                val itemSelected = Ref.DoubleRef()
                itemSelected.element = price

                for (i in 1..5)
                    priceOffers.add(price + i)

                val dialogView = dialogBuilder.setLayout(
                    R.layout.dialog_accelerate_driver_search
                )

                dialogView.findViewById<CardView>(R.id.btnPositive).setOnClickListener {
                    currentCorrida?.let { ride ->
                        presenter.accelerateDriverSearch(ride, itemSelected.element)
                    }
                }

                dialogView.findViewById<ImageButton>(R.id.btnNegative).setOnClickListener {
                    accelerateSearchDialog?.dismiss()
                }

                val rv = dialogView.findViewById<RecyclerView>(R.id.priceSuggestionRecyclerView)
                // The same DoubleRef goes to the adapter's listener, so whatever it writes to
                // `element` is the value the positive card sends.
                rv.adapter = PriceSuggestionAdapter(priceOffers, RideRequestValueListener(itemSelected))

                accelerateSearchDialog = dialogBuilder.create()
                dialogBuilder.setBottomDialog()
                dialogBuilder.setCancelable(false)
                accelerateSearchDialog?.show()
            }
        }
    }

    /**
     * Clearing the reference is what lets showAlertForAccelerateSearch build its dialog again.
     */
    protected fun restoreAlertAccelerateSearchDialog() {
        alertAccelerateSearchDialog = null
    }

    /**
     * Wraps the result flag and this activity in a SearchResultDialogAction and hands it to
     * isValid.
     */
    override fun showAccelerateSearchStatus(success: Boolean) {
        this.isValid(SearchResultDialogAction(success, this))
    }

    /*
      |--------------------------------------------------------------------------
      | Favoritos
      |--------------------------------------------------------------------------
      */

    /**
     * Adiciona um novo lugar como favorito.
     *
     * @param item FavoriteAddress
     */
    fun addFavorite(item: FavoriteAddress) {
        // Passes the Room database instance from AppRoomDatabase.getInstance and the item to the
        // presenter, which performs the write.
        presenter.addFavorite(AppRoomDatabase.getInstance(this), item)
    }

    /*
          |--------------------------------------------------------------------------
          | CameraIdle
          |--------------------------------------------------------------------------
          */

    /**
     * Chamado quando a câmera do mapa para de se mover.
     */
    override fun onCameraIdle() {
        // Acts only while the boarding pin is visible. When the camera stops, it drops the dashed
        // line, recomputes the pickup suggestion for the map centre, and requests a
        // reverse-geocoded address for that centre. When the confirm button is clickable, the
        // location info card is shown and faded out over 2000 ms.
        Log.d(TAG, "onCameraIdle:")
        if (findViewById<ImageView>(Ids.ViewIds.imgBoardingPin)?.visibility == View.VISIBLE) {
            polylineBoarding?.remove()
            val mapCenter = currentMap?.cameraPosition?.target
            mapCenter?.let { myLatLng ->
                findNewSuggestLocation(myLatLng)
                if (findViewById<Button>(Ids.ViewIds.btnConfirmLocation).isClickable) {
                    findViewById<CardView>(Ids.ViewIds.cardCurrentLocationInfo).visible()
                    findViewById<CardView>(Ids.ViewIds.cardCurrentLocationInfo).fadeOut(2000)
                }
                presenter.requestAddressByLocation(
                    myLatLng.latitude,
                    myLatLng.longitude,
                    getString(R.string.loc_iq_search_token)
                )
            }
        }
    }

    /**
     * Only logs; the move reason is not used.
     */
    override fun onCameraMoveStarted(reason: Int) {
        Log.d(TAG, "onCameraMoveStarted:")
    }

    /**
     * While the pin is visible and no programmatic zoom is running, the dashed line from the map
     * centre to the user's marker is redrawn on every camera move. Otherwise the line is removed.
     */
    override fun onCameraMove() {
        Log.d(TAG, "onCameraMove:")
        if (findViewById<ImageView>(Ids.ViewIds.imgBoardingPin)?.visibility == View.VISIBLE && !zooming) {
            val pos = currentMap?.cameraPosition?.target
            val me = myLocation?.position
            me?.let { showBoardingPolyline(pos, it) }
        } else {
            polylineBoarding?.remove()
        }
    }

    /*
      |--------------------------------------------------------------------------
      | Map Ready
      |--------------------------------------------------------------------------
      */

    /**
     * Quando o mapa está pronto.
     */
    override fun onMapReady(googleMap: GoogleMap?) {
        // Stores the map, attaches this activity as the camera listener, enables gestures, applies
        // the raw style, and jumps without animation to the origin when it is known. Drawing waits
        // for the load callback, where `isMapLoaded` is set.
        Log.d(TAG, "onMapReady:")
        currentMap = googleMap
        currentMap?.setOnCameraIdleListener(this)
        currentMap?.setOnCameraMoveStartedListener(this)
        currentMap?.setOnCameraMoveListener(this)
        mapGesturesController(true)

        currentMap?.setMapStyle(
            MapStyleOptions.loadRawResourceStyle(
                this, R.raw.style_maps
            )
        )

        originPlace.latLng?.let {
            currentMap?.moveCamera(CameraUpdateFactory.newLatLng(it))
        }

        // Ao terminar o carregamento do mapa
        currentMap?.setOnMapLoadedCallback {
            // If `encodedPolyline` is set before loading finishes, the route is drawn, and that
            // path adds the markers too. Without it, only the markers are drawn, and only when the
            // origin has coordinates. handleIntent resets the polyline to null, so it has to be
            // set after handleIntent for the route to appear.
            isMapLoaded = true
            encodedPolyline?.let {
                drawPolyLineOnMap(it)
            }

            if (encodedPolyline == null && originPlace.latLng != null) {
                setMapMarkers()
            }
        }

        // Ao clicar em um marcador qualquer
        currentMap?.setOnMarkerClickListener { marker ->
            marker.showInfoWindow()
            // Returning true consumes the click, so the Maps default of moving the camera is
            // skipped and only the info window opens.
            true
        }
    }

    /*
      |--------------------------------------------------------------------------
      | Class Methods
      |--------------------------------------------------------------------------
      */

    fun convertWayPoints(waypointsList: ArrayList<Place2>): ArrayList<HashMap<String, Any?>> {
        // Maps each waypoint to a HashMap with the keys name, latitude, longitude and description.
        val result: ArrayList<HashMap<String, Any?>> = ArrayList()
        // A waypoint without coordinates throws on `!!`, and the catch ends the loop. The result
        // keeps only the entries converted before it: for three waypoints with the second lacking
        // coordinates, one map is returned.
        try {
            for (i in waypointsList.indices) {
                val waypointData = HashMap<String, Any?>()
                waypointData["name"] = waypointsList[i].name
                waypointData["latitude"] = waypointsList[i].latLng!!.latitude
                waypointData["longitude"] = waypointsList[i].latLng!!.longitude
                waypointData["description"] = waypointsList[i].description
                result.add(waypointData)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

    /**
     * Shows service details in the shared alert slot. A manual price shows the define-price text;
     * otherwise the total is filled from price.toString(), so 12.5 shows as "12.5". An empty or
     * null description hides its view, and a non-empty one is formatted into the description
     * string.
     */
    fun openDialogServiceExplain(
        name: String?, icon: String?, price: Double?,
        isManualPrice: Boolean, description: String?
    ) {
        this.isValid {
            if (alertDialog?.isShowing == true) return@isValid
            val dialogBuilder =
                LottieDialog(this, layoutInflater)
                    .builder()
            val dialogView = dialogBuilder.setLayout(R.layout.dialog_service_details)
            val txtName = dialogView.findViewById<TextView>(R.id.serviceName)

            txtName.text = name

            val txtPrice = dialogView.findViewById<TextView>(R.id.servicePrice)

            txtPrice.text = if (isManualPrice) {
                getString(R.string.alert_service_details_value_define_price)
            } else {
                getString(R.string.alert_service_details_value_total_price, price.toString())
            }

            if (description.isNullOrEmpty()) {
                val serviceDescription = dialogView.findViewById<View>(R.id.serviceDescription)
                serviceDescription.gone2()
            } else {
                val txtDescription = dialogView.findViewById<TextView>(R.id.serviceDescription)
                txtDescription.text = getString(R.string.alert_service_details_descriptions, description)
            }

            // The icon is Base64-decoded with default flags. Bytes that BitmapFactory cannot
            // decode return null and leave the layout's own image. Any exception while decoding is
            // printed and the dialog still opens.
            try {
                val decodedString = Base64.decode(icon, 0)
                BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)?.let {
                    val avatarImage = dialogView.findViewById<ImageView>(R.id.serviceIcon)
                    avatarImage.setImageBitmap(it)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Closes through the builder. `alertDialog` keeps the created dialog, so later alerts
            // see its showing state.
            dialogView.findViewById<AppCompatImageView>(R.id.btnPositive).setOnClickListener {
                dialogBuilder.dismiss()
            }

            alertDialog = dialogBuilder.create()
            alertDialog?.show()
        }
    }
}
