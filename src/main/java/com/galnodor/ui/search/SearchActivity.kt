/*
 * Runs the address search screen for a ride request: the user picks an origin, a destination and
 * up to two extra stops, either by typing or from a list of favorites. The view, SearchActivity,
 * forwards typed text, list clicks and map picks to SearchPresenter. The presenter calls back
 * through SearchViewable methods such as showAddress, showFavorites, formIsValid and
 * startRequestRaceActivity. actualFieldSelected records which input is active, and most callbacks
 * use it to decide which Place slot (origin, destination, firstWaypoint, lastWaypoint) receives a
 * result. Once all shown stops have locations, the stops go to the presenter through
 * handleWaypoints. The screen then either opens RideRequestActivity or, in origin-only mode,
 * returns the chosen origin to its caller.
 */
package com.galnodor.ui.search

import android.app.AlertDialog
import android.content.Intent
import android.graphics.drawable.Drawable
import android.location.Address
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.mobapps.client.fly.R
import com.galnodor.R.id as ViewIds
import com.galnodor.MobAppsApplication
import com.galnodor.core.LogManager
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.models.Place
import com.galnodor.ui.adapter.FavoritesAdapter
import com.galnodor.ui.adapter.OnItemClickListener
import com.galnodor.ui.adapter.PlaceListAdapter
import com.galnodor.ui.base.BaseActivity
import com.galnodor.ui.riderequest.RideRequestActivity
import com.galnodor.utils.Constants
import com.galnodor.utils.Debounce
import com.galnodor.utils.LottieDialog
import com.galnodor.utils.SpotlightManager
import com.galnodor.utils.fadeIn
import com.galnodor.utils.fadeOut
import com.galnodor.utils.gone2
import com.galnodor.utils.hideKeyBoard
import com.galnodor.utils.isValid
import com.galnodor.utils.visible

/**
 * Acts as the view for SearchPresenter and as the click listener for PlaceListAdapter rows, so
 * search-result taps arrive in onItemClick.
 */
class SearchActivity : BaseActivity(), SearchViewable, PlaceListAdapter.OnPlaceClickListener {
    /**
     * lateinit and assigned in onCreate only when a PlacesClient exists; every later presenter
     * call depends on that assignment having happened.
     */
    private lateinit var presenter: SearchPresenter
    /**
     * True when the screen was opened with REQUEST_CODE_ORIGIN_SEARCH: only the origin is chosen,
     * and it is returned to the caller with setResult instead of starting a ride request.
     */
    private var originSearch: Boolean = false
    /**
     * Autocomplete session token handed to the presenter; it is saved under "token" and restored
     * so a recreated screen keeps the same session.
     */
    private var sessionToken: AutocompleteSessionToken? = null
    private var placesClient: PlacesClient? = null
    private var confirmDialog: AlertDialog? = null
    /**
     * The four stop slots start as empty Place objects and are replaced or filled as results
     * arrive; code tests latLng != null to tell whether a slot holds a chosen location.
     */
    private var origin: Place = Place()
    private var destination: Place = Place()
    private var firstWaypoint: Place = Place()
    private var lastWaypoint: Place = Place()
    /**
     * Search provider mode, read from the "viewType" extra in getExtras; the AUTOCOMPLETE_ values
     * search while typing, and the other values wait for the search button or the keyboard search
     * action.
     */
    private var type = SAMPLE_SEARCH_GOOGLE
    /**
     * Which input the next result belongs to; it starts at the destination and is updated by the
     * focus listeners, focusInNextInput and getExtras.
     */
    private var actualFieldSelected = INPUT_DESTINATION
    /**
     * Wraps search so bursts of keystrokes trigger fewer searches; it receives the provider type
     * string, which search passes on to the presenter as its second argument.
     */
    private val searchDebounce: (String) -> Unit = Debounce().debounce { search(it) }

    companion object {
        const val TAG = "SearchActivity"
        /**
         * Provider mode values compared against type; only the two Google values keep the Google
         * logo visible, in initViews.
         */
        const val AUTOCOMPLETE_SEARCH_MAPBOX = "AUTOCOMPLETE_MAPBOX"
        const val SAMPLE_SEARCH_MAPBOX = "SAMPLE_MAPBOX"
        const val AUTOCOMPLETE_SEARCH_GOOGLE = "AUTOCOMPLETE_GOOGLE"
        const val SAMPLE_SEARCH_GOOGLE = "SAMPLE_GOOGLE"
        const val AUTOCOMPLETE_SEARCH_HERE_MAPS = "AUTOCOMPLETE_HERE_MAPS"
        const val SAMPLE_SEARCH_HERE_MAPS = "SAMPLE_HERE_MAPS"
        /**
         * Request code for SearchOnMap; onActivityResult handles only results carrying this code.
         */
        private const val ADDRESS_MANUAL_SET = 163
        /**
         * Compared with the caller's "requestCode" int extra; a match switches the screen into
         * origin-only mode.
         */
        const val REQUEST_CODE_ORIGIN_SEARCH = 187
        /**
         * Keys naming the four inputs; they are stored in actualFieldSelected and passed to the
         * presenter so results are routed to the right slot.
         */
        const val INPUT_ORIGIN = "INPUT_ORIGIN"
        const val INPUT_DESTINATION = "INPUT_DESTINATION"
        const val INPUT_FIRST_WAYPOINT = "INPUT_FIRST_WAYPOINT"
        const val INPUT_LAST_WAYPOINT = "INPUT_LAST_WAYPOINT"
    }

    /**
     * Setup order matters: the layout must exist before getExtras touches views, the presenter
     * must exist before getExtras calls setConfigs, and getExtras must set type before the token
     * check and initViews read it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        // A client is created whenever none is held yet or the screen starts fresh.
        if (savedInstanceState == null || null == placesClient) {
            placesClient = Places.createClient(baseContext)
        }

        // The presenter is built only inside this non-null branch; if the client were null,
        // presenter would stay uninitialised and the first access would throw.
        with(placesClient) {
            if (this != null) {
                val roomDb = AppRoomDatabase.getInstance(this@SearchActivity)
                val appConfig = mobAppsApplication.appConfigCloud
                // sessionToken is still null at this point. The token reaches the presenter later
                // through setSessionToken.
                presenter = SearchPresenter(
                    this@SearchActivity,
                    roomDb,
                    appConfig,
                    sessionToken,
                    this
                )
            }
        }

        // Reads the intent before the token check below, because that check depends on the type
        // taken from "viewType".
        getExtras()
        // A recreated screen skips this branch; onRestoreInstanceState supplies the token instead,
        // either the saved one or a new one.
        if (savedInstanceState == null && sessionToken == null && type == AUTOCOMPLETE_SEARCH_GOOGLE) {
            // New token for the autocomplete session
            sessionToken = AutocompleteSessionToken.newInstance()
            presenter.setSessionToken(sessionToken)
        }

        val session = (application as MobAppsApplication).sessionManager
        val appConfig = (application as MobAppsApplication).appConfigCloud
        val spotlightManager =
            SpotlightManager((application as MobAppsApplication), this, session, appConfig)
        // Passes this screen's TAG and a 300 value to the spotlight helper, which decides whether
        // to run for this screen.
        spotlightManager.isActive(TAG, layoutInflater, 300)

        // Listeners are attached after getExtras, so the focus changes that getExtras makes
        // programmatically do not fire them.
        initViews()
    }

    /**
     * Runs after onCreate, so the presenter already exists here; each Place is replaced only when
     * its key is present, otherwise the value from onCreate stays.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        Log.d(TAG, "onRestoreInstanceState")
        super.onRestoreInstanceState(savedInstanceState)
        // type and actualFieldSelected are not saved; after recreation they come from the intent
        // again through getExtras.
        originSearch = savedInstanceState.getBoolean("originSearch", false)

        val origin = savedInstanceState.getParcelable<Place>("origin")
        if (null != origin) {
            this.origin = origin
        }

        val destination = savedInstanceState.getParcelable<Place>("destination")
        if (null != destination) {
            this.destination = destination
        }

        val firstWaypoint = savedInstanceState.getParcelable<Place>("firstWaypoint")
        if (null != firstWaypoint) {
            this.firstWaypoint = firstWaypoint
        }

        val lastWaypoint = savedInstanceState.getParcelable<Place>("lastWaypoint")
        if (null != lastWaypoint) {
            this.lastWaypoint = lastWaypoint
        }

        // The token is read back when one was saved; if none was saved, a new one is created
        // whatever the provider type, so the presenter always ends up with a token after restore.
        if (savedInstanceState.containsKey("token")) {
            sessionToken = savedInstanceState.getParcelable("token")
        } else {
            // New token for the autocomplete session
            sessionToken = AutocompleteSessionToken.newInstance()
        }

        presenter.setSessionToken(sessionToken)
    }

    /**
     * Keys here must match those read in onSaveInstanceState's counterpart,
     * onRestoreInstanceState; the token is written only when one exists, which is what drives the
     * containsKey check there.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("origin", origin)
        outState.putParcelable("destination", destination)
        outState.putBoolean("originSearch", originSearch)
        outState.putParcelable("firstWaypoint", firstWaypoint)
        outState.putParcelable("lastWaypoint", lastWaypoint)
        if (null != sessionToken)
            outState.putParcelable("token", sessionToken)

        super.onSaveInstanceState(outState)
    }

    /**
     * Any message the presenter reports also ends the loading state, so a failed search or
     * selection does not leave the progress bar showing.
     */
    override fun showToast(message: Int) {
        Log.d(TAG, "showToast:")
        hideLoadingButton()
        super.showToast(message)
    }

    /**
     * The in-progress check uses the progress bar's visibility as the busy flag, and
     * super.showToast is used so the running search keeps its spinner.
     */
    private fun search(s: String) {
        Log.d(TAG, "search:")
        if (findViewById<ProgressBar>(ViewIds.searchLoading).isVisible) {
            super.showToast(R.string.activity_search_in_progress_message)
            return
        }

        showLoadingButton()
        // Chooses the text of the active input; any value other than the three named keys falls
        // through to the origin field.
        val text: String = when (actualFieldSelected) {
            INPUT_DESTINATION -> {
                findViewById<TextInputEditText>(ViewIds.txtInputDestinationAddress).text.toString()
            }
            INPUT_FIRST_WAYPOINT -> {
                findViewById<TextInputEditText>(ViewIds.txtInputFirstWaypointAddress).text.toString()
            }
            INPUT_LAST_WAYPOINT -> {
                findViewById<TextInputEditText>(ViewIds.txtInputLastWaypointAddress).text.toString()
            }
            else -> {
                // INPUT_ORIGIN
                findViewById<TextInputEditText>(ViewIds.txtInputOriginAddress).text.toString()
            }
        }
        // The third argument is true for every field except the origin, e.g. a search typed in the
        // first waypoint field passes true.
        presenter.search(text, s, actualFieldSelected != INPUT_ORIGIN)
    }

    /**
     * Swaps the search button for the progress bar; hideLoadingButton reverses this, and the
     * visibility of that bar is what search and onItemClick treat as busy.
     */
    private fun showLoadingButton() {
        if (null != findViewById<CardView>(ViewIds.btnSearch)) {
            findViewById<CardView>(ViewIds.btnSearch).gone2()
        }
        if (null != findViewById<ProgressBar>(ViewIds.searchLoading)) {
            findViewById<ProgressBar>(ViewIds.searchLoading).visible()
        }
    }

    private fun hideLoadingButton() {
        if (null != findViewById<ProgressBar>(ViewIds.searchLoading)) {
            findViewById<ProgressBar>(ViewIds.searchLoading).gone2()
        }
        // In autocomplete modes the search button stays hidden, since initViews removed it and
        // typing starts the searches.
        if (type == AUTOCOMPLETE_SEARCH_GOOGLE || type == AUTOCOMPLETE_SEARCH_MAPBOX || type == AUTOCOMPLETE_SEARCH_HERE_MAPS) {
            return
        }
        if (null != findViewById<CardView>(ViewIds.btnSearch)) {
            findViewById<CardView>(ViewIds.btnSearch).visible()
        }
    }

    /**
     * Wires every input, button and list, then loads the first favorites list for the origin
     * location.
     */
    private fun initViews() {
        // The Google logo is hidden only for non-Google modes, and only when the layout contains
        // the logo view.
        if (type != AUTOCOMPLETE_SEARCH_GOOGLE && type != SAMPLE_SEARCH_GOOGLE && null != findViewById<ImageView>(
                ViewIds.imgGoogleLogo
            )
        ) {
            findViewById<ImageView>(ViewIds.imgGoogleLogo).gone2()
        }
        // Text watchers are attached only to the destination and origin inputs, so the waypoint
        // inputs search only through the search button or the keyboard action.
        if (type == AUTOCOMPLETE_SEARCH_GOOGLE || type == AUTOCOMPLETE_SEARCH_MAPBOX || type == AUTOCOMPLETE_SEARCH_HERE_MAPS) {
            if (null != findViewById<CardView>(ViewIds.btnSearch)) {
                findViewById<CardView>(ViewIds.btnSearch).gone2()
            }
            findViewById<TextInputEditText>(ViewIds.txtInputDestinationAddress).addTextChangedListener(object :
                TextWatcher {
                override fun afterTextChanged(s: Editable?) {

                }

                override fun beforeTextChanged(
                    s: CharSequence?, start: Int, count: Int, after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?, start: Int, before: Int, count: Int
                ) {
                    if (null != s) {
                        Log.d(
                            TAG,
                            "txtInputDestinationAddress start:$start before:$before count:$count"
                        )
                        // Searches only on insertion into the focused field once it exceeds four
                        // characters; typing a fifth character gives count 1, before 0 and length
                        // 5, so it searches, while a deletion gives count 0 and before 1 and does
                        // not.
                        if (count - before > 0 && findViewById<TextInputEditText>(ViewIds.txtInputDestinationAddress).isFocused && s.length > 4) {
                            Log.d(
                                TAG,
                                "txtInputDestinationAddress..."
                            )
                            // The debounced call gets type, not the typed text; search reads the
                            // text from the active field itself.
                            searchDebounce(type)
                        }
                    }
                }
            })

            findViewById<TextInputEditText>(ViewIds.txtInputOriginAddress).addTextChangedListener(object :
                TextWatcher {
                override fun afterTextChanged(s: Editable?) {

                }

                override fun beforeTextChanged(
                    s: CharSequence?, start: Int, count: Int, after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?, start: Int, before: Int, count: Int
                ) {
                    if (null != s) {
                        Log.d(
                            TAG,
                            "txtInputOriginAddress start:$start before:$before count:$count"
                        )
                        // Same rule as the destination watcher: growth, focus and more than four
                        // characters.
                        if (count - before > 0 && findViewById<TextInputEditText>(ViewIds.txtInputOriginAddress).isFocused && s.length > 4) {
                            Log.d(
                                TAG,
                                "txtInputOriginAddress..."
                            )
                            searchDebounce(type)
                        }
                    }
                }
            })
        }
        // Opens the map picker for whichever input is currently active.
        findViewById<Button>(ViewIds.btnSetPlaceOnMap).setOnClickListener {
            setPlaceOnMap()
        }
        // At most two extra stops: the first click shows the first waypoint, and a second click
        // shows the last waypoint and hides this add button.
        findViewById<MaterialButton>(ViewIds.btnAddWaypoint).setOnClickListener {
            val btnRemove = findViewById<MaterialButton>(ViewIds.btnRemoveWaypoint)
            btnRemove.visible()
            presenter.addWaypointCount()

            // The first waypoint already showing means this click adds the last one, so the add
            // button itself fades out and is gone.
            if (findViewById<TextInputLayout>(ViewIds.txtContainerFirstWaypoint).isVisible) {
                findViewById<TextInputLayout>(ViewIds.txtContainerLastWaypoint).fadeIn()
                findViewById<TextInputLayout>(ViewIds.txtContainerLastWaypoint).visible()
                it.fadeOut()
                it.gone2()
            } else {
                findViewById<TextInputLayout>(ViewIds.txtContainerFirstWaypoint).fadeIn()
                findViewById<TextInputLayout>(ViewIds.txtContainerFirstWaypoint).visible()
            }
            // Labels are refreshed before moving focus so the newly shown field carries the right
            // hint when it receives focus.
            changeInputLabels()
            focusInNextInput()
        }

        // Removes the most recently added stop: the last waypoint if it is shown, otherwise the
        // first.
        findViewById<MaterialButton>(ViewIds.btnRemoveWaypoint).setOnClickListener {
            presenter.removeWaypointCount()
            // Applies only when the first waypoint is the sole extra stop; its slot location and
            // text are cleared and the remove button hides, since nothing is left to remove.
            if (findViewById<TextInputLayout>(ViewIds.txtContainerFirstWaypoint).isVisible && !findViewById<TextInputLayout>(ViewIds.txtContainerLastWaypoint).isVisible) {
                findViewById<TextInputLayout>(ViewIds.txtContainerFirstWaypoint).fadeOut()
                findViewById<TextInputLayout>(ViewIds.txtContainerFirstWaypoint).gone2()
                findViewById<MaterialButton>(ViewIds.btnAddWaypoint).fadeIn()
                findViewById<MaterialButton>(ViewIds.btnAddWaypoint).visible()
                it.fadeOut()
                it.gone2()
                firstWaypoint.latLng = null
                findViewById<TextInputEditText>(ViewIds.txtInputFirstWaypointAddress).setText("")
            }
            // When the last waypoint is shown it is removed first, leaving the first waypoint and
            // the remove button in place.
            if (findViewById<TextInputLayout>(ViewIds.txtContainerLastWaypoint).isVisible) {
                findViewById<TextInputLayout>(ViewIds.txtContainerLastWaypoint).fadeOut()
                findViewById<TextInputLayout>(ViewIds.txtContainerLastWaypoint).gone2()
                findViewById<MaterialButton>(ViewIds.btnAddWaypoint).fadeIn()
                findViewById<MaterialButton>(ViewIds.btnAddWaypoint).visible()
                lastWaypoint.latLng = null
                findViewById<TextInputEditText>(ViewIds.txtInputLastWaypointAddress).setText("")
            }
            changeInputLabels()
            // With no stops left and destination text present, the request proceeds straight away
            // with the destination alone.
            if (!findViewById<TextInputLayout>(ViewIds.txtContainerLastWaypoint).isVisible && !findViewById<TextInputLayout>(
                    ViewIds.txtContainerFirstWaypoint
                ).isVisible && findViewById<TextInputEditText>(ViewIds.txtInputDestinationAddress).text != null && findViewById<TextInputEditText>(
                    ViewIds.txtInputDestinationAddress
                ).text!!.isNotEmpty()
            ) handleWaypoints()
        }

        findViewById<ImageButton>(ViewIds.btnBack).setOnClickListener {
            onBackPressed()
        }
        findViewById<CardView>(ViewIds.btnSearch).setOnClickListener {
            search(type)
        }
        // Every focus listener calls changeInputFocusBackground and updateFavoriteList before
        // assigning actualFieldSelected, because both compare against the previous field;
        // assigning first would make them see no change.
        findViewById<TextInputEditText>(ViewIds.txtInputFirstWaypointAddress).setOnFocusChangeListener { _, hasFocus ->
            findViewById<TextInputEditText>(ViewIds.txtInputFirstWaypointAddress)?.hint =
                if (hasFocus) getString(R.string.activity_search_address_hint_example) else ""
            changeInputFocusBackground(INPUT_FIRST_WAYPOINT, hasFocus)
            // Favorites are always loaded near the origin location, whichever field gains focus.
            updateFavoriteList(INPUT_FIRST_WAYPOINT, origin.latLng)
            actualFieldSelected = INPUT_FIRST_WAYPOINT
        }
        // The keyboard search action runs a search and the next action only closes the keyboard;
        // both report the event as handled.
        findViewById<TextInputEditText>(ViewIds.txtInputFirstWaypointAddress).setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    search(type)
                    true
                }
                EditorInfo.IME_ACTION_NEXT -> {
                    hideKeyBoard(this)
                    true
                }
                else -> false
            }
        }
        findViewById<TextInputEditText>(ViewIds.txtInputLastWaypointAddress).setOnFocusChangeListener { _, hasFocus ->
            changeInputFocusBackground(INPUT_LAST_WAYPOINT, hasFocus)
            findViewById<TextInputEditText>(ViewIds.txtInputLastWaypointAddress)?.hint =
                if (hasFocus) getString(R.string.activity_search_address_hint_example) else ""
            updateFavoriteList(INPUT_LAST_WAYPOINT, origin.latLng)
            actualFieldSelected = INPUT_LAST_WAYPOINT
        }
        findViewById<TextInputEditText>(ViewIds.txtInputLastWaypointAddress).setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    search(type)
                    true
                }
                EditorInfo.IME_ACTION_NEXT -> {
                    hideKeyBoard(this)
                    true
                }
                else -> false
            }
        }
        findViewById<TextInputEditText>(ViewIds.txtInputDestinationAddress).setOnFocusChangeListener { _, hasFocus ->
            changeInputFocusBackground(INPUT_DESTINATION, hasFocus)
            findViewById<TextInputEditText>(ViewIds.txtInputDestinationAddress)?.hint =
                if (hasFocus) getString(R.string.activity_search_address_hint_example) else ""
            updateFavoriteList(INPUT_DESTINATION, origin.latLng)
            actualFieldSelected = INPUT_DESTINATION
            // Selecting the whole text on focus lets typing replace the previous address, e.g. a
            // 12-character entry is selected from 0 to 12.
            val size = findViewById<TextInputEditText>(ViewIds.txtInputDestinationAddress)?.text?.toString()?.length ?: 0
            if (hasFocus && size > 0) {
                findViewById<TextInputEditText>(ViewIds.txtInputDestinationAddress)?.setSelection(0, size)
            }
        }
        // The origin field gets no hint change, unlike the other three inputs.
        findViewById<TextInputEditText>(ViewIds.txtInputOriginAddress).setOnFocusChangeListener { _, hasFocus ->
            changeInputFocusBackground(INPUT_ORIGIN, hasFocus)
            updateFavoriteList(INPUT_ORIGIN, origin.latLng)
            actualFieldSelected = INPUT_ORIGIN
            val size = findViewById<TextInputEditText>(ViewIds.txtInputOriginAddress)?.text?.toString()?.length ?: 0
            if (hasFocus && size > 0) {
                findViewById<TextInputEditText>(ViewIds.txtInputOriginAddress)?.setSelection(0, size)
            }
        }
        findViewById<TextInputEditText>(ViewIds.txtInputOriginAddress).setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    search(type)
                    true
                }
                EditorInfo.IME_ACTION_NEXT -> {
                    hideKeyBoard(this)
                    true
                }
                else -> false
            }
        }
        findViewById<TextInputEditText>(ViewIds.txtInputDestinationAddress).setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    search(type)
                    true
                }
                EditorInfo.IME_ACTION_NEXT -> {
                    hideKeyBoard(this)
                    true
                }
                else -> false
            }
        }

        // The initial favorites list is for origin selection only in origin-only mode.
        presenter.loadFavorites(originSearch, origin.latLng)
    }

    /**
     * When stops are shown, the destination field serves as the first stop in the route and gets
     * the "one" icon, and the extra fields are relabelled to follow it.
     */
    private fun changeInputLabels() {
        val drawable: Drawable? = if (findViewById<TextInputLayout>(ViewIds.txtContainerFirstWaypoint).isVisible) {
            findViewById<TextInputLayout>(ViewIds.txtContainerDestination)?.hint =
                getString(R.string.activity_search_address_first_waypoint)
            ContextCompat.getDrawable(this, R.drawable.ic_one)
        } else {
            findViewById<TextInputLayout>(ViewIds.txtContainerDestination)?.hint =
                getString(R.string.activity_search_address_hint_destiny)
            ContextCompat.getDrawable(this, R.drawable.icon_dot_circle)
        }
        findViewById<TextInputLayout>(ViewIds.txtContainerDestination)?.startIconDrawable = drawable
        // With both extra stops shown, the first waypoint field is labelled second and the last
        // field last; with only the first shown, that field is labelled last.
        if (findViewById<TextInputLayout>(ViewIds.txtContainerLastWaypoint).isVisible) {
            findViewById<TextInputLayout>(ViewIds.txtContainerFirstWaypoint)?.hint =
                getString(R.string.activity_search_address_second_waypoint)
            findViewById<TextInputLayout>(ViewIds.txtContainerLastWaypoint)?.hint =
                getString(R.string.activity_search_address_last_waypoint)
        } else {
            findViewById<TextInputLayout>(ViewIds.txtContainerFirstWaypoint)?.hint =
                getString(R.string.activity_search_address_last_waypoint)
        }
    }

    /**
     * Moves focus forward one input after a result or an added stop; from the first waypoint it
     * moves only when the last waypoint field is visible, and other fields stay where they are.
     */
    private fun focusInNextInput() {
        when {
            actualFieldSelected == INPUT_DESTINATION -> {
                findViewById<TextInputEditText>(ViewIds.txtInputFirstWaypointAddress)?.requestFocus()
                actualFieldSelected = INPUT_FIRST_WAYPOINT
                changeInputFocusBackground(INPUT_FIRST_WAYPOINT, true)
            }
            actualFieldSelected == INPUT_FIRST_WAYPOINT && findViewById<TextInputLayout>(ViewIds.txtContainerLastWaypoint)?.isVisible == true -> {
                findViewById<TextInputEditText>(ViewIds.txtInputLastWaypointAddress)?.requestFocus()
                actualFieldSelected = INPUT_LAST_WAYPOINT
                changeInputFocusBackground(INPUT_LAST_WAYPOINT, true)
            }
        }
    }

    /**
     * type is the field gaining or losing focus; favorites reload only when that field differs
     * from the current one, so focus loss and refocus of the same field cause no reload.
     */
    private fun updateFavoriteList(type: String, latLng: LatLng?) {
        Log.d(TAG, "updateFavoriteList:")
        if (actualFieldSelected != type) {
            presenter.loadFavorites(type == INPUT_ORIGIN, latLng)
        }
    }

    /**
     * Only gaining focus changes anything; the focused container is shown at full opacity and the
     * other three at half.
     */
    private fun changeInputFocusBackground(type: String, status: Boolean) {
        Log.d(TAG, "changeBackgroundView:")
        if (!status) return
        // When switching fields, the text inputs are reset from the stored slots, so unconfirmed
        // typing in the destination is replaced, or cleared if the destination has no location.
        if (actualFieldSelected != type) {
            showAddress(origin, destination)
        }
        when (type) {
            INPUT_ORIGIN -> {
                findViewById<TextInputLayout>(ViewIds.txtContainerOrigin).alpha = 1f
                findViewById<TextInputLayout>(ViewIds.txtContainerDestination).alpha = .5f
                findViewById<TextInputLayout>(ViewIds.txtContainerFirstWaypoint).alpha = .5f
                findViewById<TextInputLayout>(ViewIds.txtContainerLastWaypoint).alpha = .5f
            }
            INPUT_FIRST_WAYPOINT -> {
                findViewById<TextInputLayout>(ViewIds.txtContainerDestination).alpha = .5f
                findViewById<TextInputLayout>(ViewIds.txtContainerOrigin).alpha = .5f
                findViewById<TextInputLayout>(ViewIds.txtContainerFirstWaypoint).alpha = 1f
                findViewById<TextInputLayout>(ViewIds.txtContainerLastWaypoint).alpha = .5f
            }
            INPUT_LAST_WAYPOINT -> {
                findViewById<TextInputLayout>(ViewIds.txtContainerDestination).alpha = .5f
                findViewById<TextInputLayout>(ViewIds.txtContainerOrigin).alpha = .5f
                findViewById<TextInputLayout>(ViewIds.txtContainerFirstWaypoint).alpha = .5f
                findViewById<TextInputLayout>(ViewIds.txtContainerLastWaypoint).alpha = 1f
            }
            else -> {
                // INPUT_DESTINATION
                findViewById<TextInputLayout>(ViewIds.txtContainerDestination).alpha = 1f
                findViewById<TextInputLayout>(ViewIds.txtContainerOrigin).alpha = .5f
                findViewById<TextInputLayout>(ViewIds.txtContainerFirstWaypoint).alpha = .5f
                findViewById<TextInputLayout>(ViewIds.txtContainerLastWaypoint).alpha = .5f
            }
        }
    }

    /**
     * Reads caller extras into origin and mode; it runs before initViews and calls the presenter,
     * so the presenter must already exist.
     */
    private fun getExtras() {
        // Both coordinates must be present, so the 0.0 defaults are never used as a location.
        if (intent.hasExtra("lat") && intent.hasExtra("lng")) {
            origin.latLng = LatLng(
                intent.getDoubleExtra("lat", 0.0),
                intent.getDoubleExtra("lng", 0.0)
            )
        }
        val hereMapsToken =
            if (intent.hasExtra("hereMapsToken")) intent.getStringExtra("hereMapsToken") else null

        // The origin name prefers the street and falls back to the feature name when the street is
        // null or empty.
        if (intent.hasExtra("originAddress")) {
            intent.getParcelableExtra<Address>("originAddress")?.let {
                origin.name =
                    if (it.thoroughfare.isNullOrEmpty()) it.featureName else it.thoroughfare
                origin.addressLine = it.getAddressLine(0)
                origin.adminArea = it.adminArea
                origin.subAdminArea = it.subAdminArea
                origin.subLocality = it.subLocality
            }
        }
        // Origin-only mode hides the destination and add-stop controls and starts on the origin
        // field.
        if (intent.getIntExtra(
                "requestCode",
                0
            ) == REQUEST_CODE_ORIGIN_SEARCH
        ) {
            originSearch = true
            findViewById<MaterialButton>(ViewIds.btnAddWaypoint)?.gone2()
            findViewById<TextInputLayout>(ViewIds.txtContainerDestination)?.gone2()
            findViewById<TextView>(ViewIds.txtSearchTitle)?.text =
                getString(R.string.activity_search_search_origin)
            findViewById<TextInputLayout>(ViewIds.txtContainerOrigin)?.requestFocus()
            actualFieldSelected = INPUT_ORIGIN
            // actualFieldSelected was set just above, so changeInputFocusBackground sees no field
            // change and skips refreshing the text.
            changeInputFocusBackground(INPUT_ORIGIN, true)
        } else {
            findViewById<TextView>(ViewIds.txtSearchTitle)?.text =
                getString(R.string.activity_search_search_destiny)
            // Fills the text fields from the slots before focusing the destination, since the
            // focus helper below sees no field change and would not refresh them.
            showAddress(origin, destination)
            findViewById<TextInputLayout>(ViewIds.txtContainerDestination)?.requestFocus()
            changeInputFocusBackground(INPUT_DESTINATION, true)
            actualFieldSelected = INPUT_DESTINATION
        }
        // A blank or missing "viewType" keeps the SAMPLE_SEARCH_GOOGLE default.
        if (intent.hasExtra("viewType") && !intent.getStringExtra("viewType").isNullOrBlank()) {
            intent.getStringExtra("viewType")?.let {
                type = it
            }
        }
        // Presenter configuration needs an origin location; without "lat"/"lng" extras setConfigs
        // is not called.
        origin.latLng?.let {
            presenter.setConfigs(it, getString(R.string.mapbox_token), hereMapsToken, originSearch)
        }
    }

    /**
     * Shown when a search returns nothing; hideEmptyList restores the result list whenever a list
     * is displayed.
     */
    private fun showEmptyList() {
        findViewById<RecyclerView>(ViewIds.recyclerAddresses)?.gone2()
        findViewById<LinearLayout>(ViewIds.emptyResultsContainer).visible()
    }

    private fun hideEmptyList() {
        findViewById<RecyclerView>(ViewIds.recyclerAddresses)?.visible()
        findViewById<LinearLayout>(ViewIds.emptyResultsContainer)?.gone2()
    }

    /**
     * Presenter callback with a resolved place for a named input; it ends loading and routes the
     * place to its slot.
     */
    override fun showAddress(address: Place, inputField: String) {
        Log.d(TAG, "showAddress: ")
        hideLoadingButton()
        when (inputField) {
            INPUT_ORIGIN -> {
                origin = address
                // In origin-only mode the chosen origin is returned as the "origin" extra and the
                // screen closes; the return skips the focus move below.
                if (originSearch) {
                    Intent().also { intent ->
                        intent.putExtra("origin", origin)
                        setResult(RESULT_OK, intent)
                        finish()
                    }
                    return
                } else {
                    // Otherwise both text fields are refreshed and the user continues at the
                    // destination.
                    showAddress(address, destination)
                    findViewById<TextInputLayout>(ViewIds.txtContainerDestination)?.requestFocus()
                    changeInputFocusBackground(INPUT_DESTINATION, true)
                    actualFieldSelected = INPUT_DESTINATION
                }
            }
            // For the destination and waypoints, the field text is set and handleRequestRace
            // decides whether to store the place, move on or proceed.
            INPUT_DESTINATION -> {
                findViewById<TextInputEditText>(ViewIds.txtInputDestinationAddress)?.setText(address.name.toString())
                handleRequestRace(address)
            }
            INPUT_FIRST_WAYPOINT -> {
                findViewById<TextInputEditText>(ViewIds.txtInputFirstWaypointAddress)?.setText(address.name.toString())
                handleRequestRace(address)
            }
            INPUT_LAST_WAYPOINT -> {
                findViewById<TextInputEditText>(ViewIds.txtInputLastWaypointAddress)?.setText(address.name.toString())
                handleRequestRace(address)
            }
            else -> handleRequestRace(address)
        }
        // Runs after the routing above, for every field except the origin-only return.
        focusInNextInput()
    }

    /**
     * Fills the text fields from the given slots; a destination without location clears its field,
     * while an origin without location leaves its text unchanged.
     */
    private fun showAddress(origin: Place, destination: Place) {
        Log.d(TAG, "showAddress:")
        if (destination.latLng != null) {
            findViewById<TextInputEditText>(ViewIds.txtInputDestinationAddress)?.setText(destination.name.toString())
        } else {
            findViewById<TextInputEditText>(ViewIds.txtInputDestinationAddress)?.setText("")
        }
        if (origin.latLng != null) {
            findViewById<TextInputEditText>(ViewIds.txtInputOriginAddress)?.setText(origin.name.toString())
        }
    }

    /**
     * Hands the current slots, mode and active field to the map picker, plus the map tokens when
     * the caller supplied them.
     */
    private fun setPlaceOnMap() {
        Log.d(TAG, "setPlaceOnMap:")
        Intent(this, SearchOnMap::class.java).also { intent ->
            intent.putExtra("origin", origin)
            intent.putExtra("originSearch", originSearch)
            intent.putExtra("destination", destination)
            intent.putExtra("actualFieldSelected", actualFieldSelected)
            if (this.intent.hasExtra(Constants.HERE_MAPS_TOKEN)) {
                val token = this.intent.getStringExtra(Constants.HERE_MAPS_TOKEN)
                if (null != token) intent.putExtra(Constants.HERE_MAPS_TOKEN, token)
            }
            if (this.intent.hasExtra(Constants.MAPBOX_TOKEN)) {
                val token = this.intent.getStringExtra(Constants.MAPBOX_TOKEN)
                if (null != token) intent.putExtra(Constants.MAPBOX_TOKEN, token)
            }
            // The result returns to onActivityResult under ADDRESS_MANUAL_SET.
            startActivityForResult(intent, ADDRESS_MANUAL_SET)
        }
    }

    /**
     * The parameter holds the place chosen for the active field, not only for the destination.
     */
    private fun handleRequestRace(destinationAddress: Place) {
        Log.d(TAG, "handleRequestRace: ")
        if (actualFieldSelected == INPUT_DESTINATION) {
            destination = destinationAddress
            // A destination with no extra stops shown proceeds straight to the request; when stops
            // are shown it falls through and waits for them.
            if (findViewById<TextInputLayout>(ViewIds.txtContainerLastWaypoint).isVisible
                || findViewById<TextInputLayout>(ViewIds.txtContainerFirstWaypoint).isVisible
            ) {
            } else {
                handleWaypoints()
                return
            }
        }
        // The place is stored in the waypoint slot that is active; a destination was already
        // stored above.
        if (actualFieldSelected == INPUT_FIRST_WAYPOINT) {
            firstWaypoint = destinationAddress
        } else if (actualFieldSelected == INPUT_LAST_WAYPOINT) {
            lastWaypoint = destinationAddress
        }
        // The route is requested only once every shown waypoint has a location
        if (!findViewById<TextInputLayout>(ViewIds.txtContainerLastWaypoint).isVisible && findViewById<TextInputLayout>(
                ViewIds.txtContainerFirstWaypoint
            ).isVisible && firstWaypoint.latLng != null
        ) {
        } else if (!findViewById<TextInputLayout>(ViewIds.txtContainerFirstWaypoint).isVisible) {
            // No extra stops shown, for example when the active field is none of the three stop
            // fields: focus moves on and nothing is validated.
            focusInNextInput()
            return
        } else if (!findViewById<TextInputLayout>(ViewIds.txtContainerLastWaypoint).isVisible || firstWaypoint.latLng == null || lastWaypoint.latLng == null) {
            // Both stops shown but one still unset, e.g. firstWaypoint located and lastWaypoint
            // without location, moves focus on instead of validating.
            focusInNextInput()
            return
        }
        // Reached when only the first stop is shown and located, or both are shown and located;
        // the presenter checks the three places and answers through formIsValid.
        presenter.validateForm(destination, firstWaypoint, lastWaypoint)
    }

    /**
     * Passes the located stops to the presenter in the order destination, first waypoint, last
     * waypoint, skipping any without location, and then asks it to request the ride.
     */
    private fun handleWaypoints() {
        Log.d(TAG, "handleWaypoints: ")
        if (destination.latLng != null) {
            presenter.waypointsNew(destination)
        }
        if (firstWaypoint.latLng != null) {
            presenter.waypointsNew(firstWaypoint)
        }
        if (lastWaypoint.latLng != null) {
            presenter.waypointsNew(lastWaypoint)
        }
        // A located first waypoint means a multi-stop request, which is logged as such.
        if (firstWaypoint.latLng != null) {
            LogManager.log("add_multiple_destiny")
        }
        presenter.callRequestRide()
    }

    /**
     * A destination whose name equals the "inform later" text is sent as null, so the ride request
     * goes out without a destination.
     */
    override fun startRequestRaceActivity() {
        Log.d(TAG, "startRequestRaceActivity origin:$origin destination:$destination")
        if (destination.name == getString(R.string.activity_search_inform_destiny_later)) {
            LogManager.log("request_without_destination")
        }
        startActivity(
            RideRequestActivity.getIntent(
                this,
                origin.toPlace2(),
                if (destination.name == getString(R.string.activity_search_inform_destiny_later)) null else destination.toPlace2(),
                null,
                intent
            )
        )
        // The search screen closes once the ride request screen is started.
        finish()
    }

    /**
     * Splits a stop list into a final destination and intermediate waypoints.
     */
    override fun startRequestRaceWithWaypoints(addressList: ArrayList<Place>) {
        Log.d(
            TAG,
            "startRequestRaceWithWaypoints origin:$origin destination:$destination waypoints:$addressList"
        )
        // The last place becomes the destination and is removed from the list, e.g. [A, B, C]
        // gives destination C and waypoints [A, B]; the caller's list is changed.
        destination = addressList[addressList.size - 1]
        addressList.removeAt(addressList.size - 1)
        startActivity(
            RideRequestActivity.getIntent(this, origin.toPlace2(), destination.toPlace2(), ArrayList(addressList.map { it.toPlace2() }), intent)
        )
        finish()
    }

    /**
     * Shows favorites plus special rows; the rows are later recognised by comparing their names
     * with the same string resources.
     */
    override fun showFavorites(addressList: ArrayList<Place>, quickRace: Boolean, isFromServer: Boolean) {
        Log.d(
            TAG,
            "showFavorites: isHiddenFastRace:$quickRace actualFieldSelected:$actualFieldSelected"
        )
        hideEmptyList()
        // The "inform destination later" row is offered only for a plain destination search: not a
        // quick ride, the destination field active and no extra stops shown.
        if (!quickRace &&
            actualFieldSelected != INPUT_ORIGIN &&
            actualFieldSelected != INPUT_FIRST_WAYPOINT &&
            actualFieldSelected != INPUT_LAST_WAYPOINT &&
            !findViewById<TextInputLayout>(ViewIds.txtContainerLastWaypoint).isVisible &&
            !findViewById<TextInputLayout>(ViewIds.txtContainerFirstWaypoint).isVisible
        ) {
            val informLaterItem = Place()
            informLaterItem.name = getString(R.string.activity_search_inform_destiny_later)
            informLaterItem.addressLine = ""

            addressList.add(informLaterItem)
        }
        // The "define on map" row is always appended last, so even an empty favorites list gives
        // one row.
        val defineOnMapItem = Place()
        defineOnMapItem.name = getString(R.string.item_search_in_map_define_place)
        defineOnMapItem.addressLine = ""

        addressList.add(defineOnMapItem)
        // The passed list is changed by the additions above before being given to the adapter.
        findViewById<RecyclerView>(ViewIds.recyclerAddresses).adapter =
            FavoritesAdapter(addressList, object : OnItemClickListener<Place> {
                override fun onItemClick(item: Place) {
                    // Choosing "inform later" sets that marker as the destination and proceeds at
                    // once, which startRequestRaceActivity later turns into a null destination.
                    if (item.name == getString(R.string.activity_search_inform_destiny_later)) {
                        destination = item
                        handleWaypoints()
                    } else if (item.name == getString(R.string.item_search_in_map_define_place)) {
                        setPlaceOnMap()
                    } else {
                        LogManager.log(if (isFromServer) "favorites_city" else "favorites_client")
                        when (actualFieldSelected) {
                            INPUT_DESTINATION -> findViewById<TextInputEditText>(ViewIds.txtInputDestinationAddress).setText(
                                item.name
                            )
                            INPUT_FIRST_WAYPOINT -> findViewById<TextInputEditText>(ViewIds.txtInputFirstWaypointAddress).setText(
                                item.name
                            )
                            INPUT_LAST_WAYPOINT -> findViewById<TextInputEditText>(ViewIds.txtInputLastWaypointAddress).setText(
                                item.name
                            )
                            // An origin favourite is copied into the existing origin slot field by
                            // field and routed through showAddress, which finishes the screen in
                            // origin-only mode.
                            INPUT_ORIGIN -> {
                                origin.name = item.name
                                origin.addressLine = item.addressLine
                                origin.latLng = item.latLng
                                showAddress(
                                    origin,
                                    actualFieldSelected
                                )
                            }
                            else -> {
                                // do nothing
                            }
                        }
                        // Every other field treats the favourite as the chosen place for the
                        // active slot.
                        if (actualFieldSelected != INPUT_ORIGIN) {
                            handleRequestRace(item)
                        }
                    }
                }
            })
    }

    /**
     * field is a string resource id for the problem to show; a null id on failure shows nothing.
     */
    override fun formIsValid(formIsValid: Boolean, field: Int?) {
        Log.d(TAG, "formIsValid: valid=$formIsValid")
        if (formIsValid) {
            showConfirmDialog()
        } else {
            // The id is resolved with getString and shown as a long toast.
            field?.let {
                Toast.makeText(this, getString(it), Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Builds a confirmation dialog listing the stops; the check on the current dialog stops a
     * second copy from opening while one is showing.
     */
    private fun showConfirmDialog() {
        isValid { context ->
            if (confirmDialog?.isShowing == true) return@isValid
            // The dialog view comes from the layout set on the builder, and all rows below are
            // looked up in that view rather than in the screen.
            val dialogBuilder = LottieDialog(this, layoutInflater).builder()
            val dialogView = dialogBuilder.setLayout(R.layout.dialog_confirm_address)

            val originText = dialogView.findViewById<TextView>(R.id.originAddressText)
            originText?.text = origin.name.toString()

            val destinationText = dialogView.findViewById<TextView>(R.id.firstWaypointAddressText)
            destinationText?.text = destination.name.toString()

            // With both extra stops, the dialog shows origin, destination as first stop, then a
            // second and a last stop; with one extra stop, only a last-stop row follows the
            // destination.
            if (findViewById<TextInputLayout>(ViewIds.txtContainerLastWaypoint).isVisible) {
                val secondWaypointLabel = dialogView.findViewById<AppCompatTextView>(R.id.SecondWaypointText)
                secondWaypointLabel?.let {
                    it.text = getString(R.string.activity_search_address_second_waypoint)
                    it.setTextColor(ContextCompat.getColor(context, R.color.gray_text))
                    it.visible()
                }

                val secondWaypointAddress = dialogView.findViewById<TextView>(R.id.secondWaypointAddressText)
                secondWaypointAddress?.let {
                    it.text = firstWaypoint.name.toString()
                    it.visible()
                }
                val lstW = dialogView.findViewById<AppCompatTextView>(R.id.lastWaypointText)
                lstW?.let {
                    it.text = getString(R.string.activity_search_address_last_waypoint)
                    it.visible()
                }

                val lstWAddres = dialogView.findViewById<TextView>(R.id.lastWaypointAddressText)
                lstWAddres?.let {
                    it.text = lastWaypoint.name.toString()
                    it.visible()
                }
            } else {
                // Here the single extra stop is labelled last, matching changeInputLabels.
                val secondWaypointLabel = dialogView.findViewById<AppCompatTextView>(R.id.SecondWaypointText)
                secondWaypointLabel?.let {
                    it.text = getString(R.string.activity_search_address_last_waypoint)
                    it.setTextColor(ContextCompat.getColor(context, R.color.gray_text))
                    it.visible()
                }

                val secondWaypointAddress = dialogView.findViewById<TextView>(R.id.secondWaypointAddressText)
                secondWaypointAddress?.let {
                    it.text = firstWaypoint.name.toString()
                    it.visible()
                }
            }

            val btnPositive = dialogView.findViewById<Button>(R.id.btnPositive)
            // Confirming sends the stops to the presenter through handleWaypoints; cancelling only
            // dismisses the dialog.
            btnPositive?.setOnClickListener { handleWaypoints() }

            val btn = dialogView.findViewById<Button>(R.id.btnNegative)
            btn?.setOnClickListener { confirmDialog?.dismiss() }

            // The dialog is kept in confirmDialog so the duplicate check above can see it.
            confirmDialog = dialogBuilder.create()
            dialogBuilder.setCancelable(false)
            confirmDialog?.show()
        }
    }

    /**
     * Presenter callback with search matches; any result ends loading.
     */
    override fun showAddressSearchResult(addressList: ArrayList<Place>) {
        Log.d(TAG, "showAddressSearchResult: ")
        hideLoadingButton()
        // Non-empty results get a trailing "define on map" row, whose clicks onItemClick sends to
        // the map picker.
        if (addressList.size > 0) {
            hideEmptyList()
            val defineOnMapItem = Place()
            defineOnMapItem.name = getString(R.string.item_search_in_map_define_place)
            addressList.add(defineOnMapItem)
            findViewById<RecyclerView>(ViewIds.recyclerAddresses)?.adapter =
                PlaceListAdapter(addressList, this)
        } else {
            showEmptyList()
        }
    }

    /**
     * Handles the map picker result; the place is read from "origin" for the origin and both
     * waypoints and from "destination" otherwise, and if the extra is missing the slot keeps its
     * previous place.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d(TAG, "onActivityResult:")
        super.onActivityResult(requestCode, resultCode, data)
        // Results from other request codes are ignored here.
        if (requestCode == ADDRESS_MANUAL_SET) {
            if (resultCode == RESULT_OK && null != data) {
                // Routing through showAddress applies the same rules as a search result: return in
                // origin-only mode, or store and advance.
                when (actualFieldSelected) {
                    INPUT_ORIGIN -> {
                        data.getParcelableExtra<Place>("origin")
                            ?.also { result -> origin = result }
                        showAddress(origin, INPUT_ORIGIN)
                    }
                    INPUT_FIRST_WAYPOINT -> {
                        data.getParcelableExtra<Place>("origin")
                            ?.also { result -> firstWaypoint = result }
                        showAddress(firstWaypoint, INPUT_FIRST_WAYPOINT)
                    }
                    INPUT_LAST_WAYPOINT -> {
                        data.getParcelableExtra<Place>("origin")
                            ?.also { result -> lastWaypoint = result }
                        showAddress(lastWaypoint, INPUT_LAST_WAYPOINT)
                    }
                    else -> {
                        // INPUT_DESTINATION
                        data.getParcelableExtra<Place>("destination")
                            ?.also { result -> destination = result }
                        showAddress(destination, INPUT_DESTINATION)
                    }
                }
            } else {
                // Call canceled
                super.showToast(R.string.activity_search_manual_address_cancel_message)
            }
        }
    }

    /**
     * Search-result row click: the map row opens the picker, and other rows are resolved by the
     * presenter for the active field.
     */
    override fun onItemClick(item: Place) {
        if (item.name == getString(R.string.item_search_in_map_define_place)) {
            setPlaceOnMap()
        } else {
            // A second tap while a request is running is refused, using the progress bar as the
            // busy flag.
            if (findViewById<ProgressBar>(ViewIds.searchLoading).isVisible) {
                showToast(R.string.activity_search_in_progress_message)
                return
            }
            // The loading state ends when the presenter calls back through showAddress or
            // showToast.
            showLoadingButton()
            presenter.setItemSelect(item, actualFieldSelected)
        }
    }
}
