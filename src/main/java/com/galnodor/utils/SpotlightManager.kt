/*
 * Builds and runs step-by-step onboarding overlays with the takusemba Spotlight library,
 * highlighting views of the host activity one after another. isActive is the entry point: when the
 * cloud config enables spotlights and the session has no last ride id, it waits the given delay,
 * picks the SpotlightSteps entries for the named page that the session has not recorded as shown,
 * and feeds each one to addTarget. addTarget inflates an overlay, wires its buttons and appends a
 * Target to the shared targets list; build turns that list into the spotlight field and start
 * shows it. The order of addTarget calls is the order in which targets appear, and spotlight must
 * be built before start, the close buttons or clearAllTargets can act on it.
 */
package com.galnodor.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.mobapps.client.fly.R
import com.galnodor.data.AppConfigCloud
import com.galnodor.data.SessionManager
import com.parse.ParseUser
import com.takusemba.spotlight.OnTargetListener
import com.takusemba.spotlight.Spotlight
import com.takusemba.spotlight.Target
import com.takusemba.spotlight.effet.RippleEffect
import com.takusemba.spotlight.shape.Circle
import com.takusemba.spotlight.shape.Shape

/**
 * Wraps the passed context as a ContextWrapper; that context also resolves the string resources
 * and builds the overlay views, while activity supplies the anchor views through findViewById and
 * is handed to Spotlight.Builder.
 */
class SpotlightManager(
    val context: Context,
    val activity: Activity,
    val sessionManager: SessionManager,
    val appConfigCloud: AppConfigCloud
) : ContextWrapper(context) {

    /**
     * Targets in the order addTarget appended them; build passes this list to Spotlight, so list
     * order is display order. Only clearAllTargets empties it, so repeated isActive calls without
     * it keep adding to the same list.
     */
    private val targets = ArrayList<Target>()

    /**
     * Set only by build, and only when targets is non-empty. start and clearAllTargets check
     * isInitialized first; the close-button handlers act on it directly, which works because their
     * buttons are only on screen once a built spotlight shows them.
     */
    private lateinit var spotlight: Spotlight

    /**
     * Builds one overlay view and, if anchor is non-null, one Target around it. title and subtitle
     * are string resource ids, top goes through ScreenPercentage.percentageInHeight to become the
     * top margin of the text block, and step is the code recorded in the session once the target
     * starts. A null anchor, as when findViewById finds no such id in the activity, adds no
     * target, though the overlay is still inflated and its buttons wired.
     */
    fun addTarget(
        layoutInflater: LayoutInflater,
        anchor: View?,
        title: Int,
        subtitle: Int,
        top: Double,
        step: String,
        shape: Shape? = Circle(100f)
    ) {
        // Because inflate is given this root, the layout is attached to it and inflate returns the
        // root itself, so v is this FrameLayout and holds the title, subtitle, content and close
        // buttons.
        val root = FrameLayout(context)
        val v = layoutInflater.inflate(R.layout.layout_target, root)
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // Only the top margin is set; left, right and bottom stay 0, so each step's marginTop
        // alone decides how far down the text block sits.
        layoutParams.setMargins(0, ScreenPercentage(context).percentageInHeight(top), 0, 0)
        val txtTitle = v.findViewById<TextView>(R.id.title)
        txtTitle.text = context.getText(title)
        val txtSubtitle = v.findViewById<TextView>(R.id.subtitle)
        txtSubtitle.text = context.getText(subtitle)
        val content = v.findViewById<RelativeLayout>(R.id.content)
        // Applying FrameLayout params places the content block at the computed margin inside the
        // root frame.
        content.layoutParams = layoutParams
        // An empty listener makes the overlay consume clicks
        v.setOnClickListener {
            onTargetClick()
        }
        // The whole builder runs only for a non-null anchor; otherwise target is null and nothing
        // reaches the list.
        val target = anchor?.let {
            Target.Builder().apply {
                setAnchor(it)
                // A null shape falls back to the same Circle(100f) used as the default argument;
                // CreateYourAccount.target returns null, so that step is highlighted with this
                // circle.
                shape?.let {
                    setShape(it)
                } ?: run { setShape(Circle(100f)) }
                // Every target gets the same ripple, with radii 100 and 200 and white at alpha 60
                // out of 255.
                setEffect(RippleEffect(100f, 200f, Color.argb(60, 255, 255, 255)))
                // The overlay v belongs to this target alone, so each step shows its own title,
                // subtitle and buttons.
                setOverlay(v)

                setOnTargetListener(object : OnTargetListener {
                    override fun onStarted() {
                        // The step is recorded when its highlight begins, not when the user closes
                        // it, so isActive's isSpotlightStepShown checks can treat it as shown as
                        // soon as it has appeared.
                        sessionManager.markSpotlightStepShown(step)
                    }

                    override fun onEnded() {

                    }
                })
            }.build()
        }
        target?.let { targets.add(it) }
        // Both buttons live inside this target's overlay, so they can only be pressed while it
        // shows; their handlers act on the whole spotlight, not on this target alone.
        v.findViewById<View>(R.id.close_target).setOnClickListener{ onCloseTargetClick() }
        v.findViewById<View>(R.id.close_spotlight).setOnClickListener{ onCloseSpotlightClick() }
    }

    private fun onTargetClick() {

    }

    private fun onCloseTargetClick() {
        // Moves to the next target in targets order.
        spotlight.next()
    }

    private fun onCloseSpotlightClick() {
        // Records the skip in the session first, then ends the spotlight, so targets not yet
        // reached are never shown.
        sessionManager.skipSpotlight()
        spotlight.finish()
    }

    /**
     * On an empty list nothing happens and spotlight keeps its previous state, unset on first use.
     * Otherwise a new Spotlight is built over activity with all current targets, a 1000 ms
     * duration and a DecelerateInterpolator with factor 2; a later build replaces the earlier
     * instance.
     */
    fun build() {
        if (targets.size>0)
            spotlight =  Spotlight.Builder(activity)
                .setBackgroundColor(Color.parseColor("#BF000000"))
                .setTargets(targets)
                .setDuration(1000L)
                .setAnimation(DecelerateInterpolator(2f))
                .build()
    }

    /**
     * Finishes the spotlight and empties the list only when a spotlight has been built; before any
     * build, targets keep whatever addTarget appended.
     */
    fun clearAllTargets() {
        if (::spotlight.isInitialized) {
            spotlight.finish()
            targets.clear()
        }
    }

    /**
     * Static description of each onboarding step: code is the session key, layout the view id
     * looked up in the activity as the anchor, title and message string resources, marginTop the
     * top argument of addTarget, and target the highlight shape. isActive reads all six for a step
     * within one addTarget call.
     */
    enum class SpotlightSteps{
        CreateYourAccount{
            // Return type Nothing? allows only null, so this step always relies on addTarget's
            // Circle(100f) fallback.
            override fun target(context: Context): Nothing? {
                return null
            }

            override fun marginTop(): Double {
                return 0.6
            }

            override fun layout(): Int {
                return R.id.menuBtn
            }

            override fun code(): String {
                return "0"
            }

            override fun message(): Int {
                return R.string.spotlight_intro_subtitle_1
            }

            override fun title(): Int {
                return R.string.spotlight_intro_title_1
            }
        },
        SearchYourDestiny{
            override fun target(context: Context): Shape {
                // The rectangle steps all pass 10f and context and differ only in the first two
                // numbers, for example 0.2f and 0.98f for ChooseYourService or 0.08f and 0.94f for
                // PointOfReference.
                return SpotlightRoundedRectangle(
                    0.07f,
                    0.98f,
                    10f,
                    context
                )
            }
            override fun marginTop(): Double {
                return 0.6
            }
            override fun layout(): Int {
                return R.id.cardSearchDestiny
            }

            override fun code(): String {
                return "2"
            }

            override fun message(): Int {
                return R.string.spotlight_intro_subtitle_2
            }

            override fun title(): Int {
                return R.string.spotlight_intro_title_2
            }
        },
        ChooseYourService {
            override fun target(context: Context): Shape {
                return SpotlightRoundedRectangle(
                    0.2f,
                    0.98f,
                    10f,
                    context
                )
            }
            override fun marginTop(): Double {
                return 0.12
            }
            override fun layout(): Int {
                return R.id.pagerServices
            }

            override fun code(): String {
                return "3"
            }

            override fun message(): Int {
                return R.string.spotlight_intro_subtitle_3
            }

            override fun title(): Int {
                return R.string.spotlight_intro_title_3
            }
        },
        ChooseYourPayment {
            override fun target(context: Context): Shape {
                return SpotlightRoundedRectangle(
                    0.08f,
                    0.98f,
                    10f,
                    context
                )
            }
            override fun marginTop(): Double {
                return 0.12
            }
            override fun layout(): Int {
                return R.id.linearMethodPay
            }
            override fun code(): String {
                return "4"
            }

            override fun message(): Int {
                return R.string.spotlight_intro_subtitle_4
            }

            override fun title(): Int {
                return R.string.spotlight_intro_title_4
            }
        },
        ConfirmDepartureLocation {
            override fun target(context: Context): Shape {
                return SpotlightRoundedRectangle(
                    0.03f,
                    0.98f,
                    10f,
                    context
                )
            }
            override fun marginTop(): Double {
                return 0.12
            }

            override fun layout(): Int {
                return R.id.txtAddress
            }

            override fun code(): String {
                return "5"
            }

            override fun message(): Int {
                return R.string.spotlight_intro_subtitle_5
            }

            override fun title(): Int {
                return R.string.spotlight_intro_title_5
            }
        },
        PointOfReference {
            override fun target(context: Context): Shape {
                return SpotlightRoundedRectangle(
                    0.08f,
                    0.94f,
                    10f,
                    context
                )
            }
            override fun marginTop(): Double {
                return 0.12
            }

            override fun layout(): Int {
                return R.id.txtComplementLayout
            }
            override fun code(): String {
                return "6"
            }

            override fun message(): Int {
                return R.string.spotlight_intro_subtitle_6
            }

            override fun title(): Int {
                return R.string.spotlight_intro_title_6
            }
        },
        AllReady {
            override fun target(context: Context): Shape {
                return SpotlightRoundedRectangle(
                    0.06f,
                    0.98f,
                    10f,
                    context
                )
            }
            override fun marginTop(): Double {
                return 0.12
            }
            override fun layout(): Int {
                return R.id.btnContinue
            }
            override fun code(): String {
                return "7"
            }

            override fun message(): Int {
                return R.string.spotlight_intro_subtitle_7
            }

            override fun title(): Int {
                return R.string.spotlight_intro_title_7
            }
        },
        WhereAreWeGoing {
            override fun target(context: Context): Shape {
                return SpotlightRoundedRectangle(
                    0.1f,
                    0.98f,
                    10f,
                    context
                )
            }
            override fun marginTop(): Double {
                return 0.6
            }
            override fun layout(): Int {
                return R.id.search_layout
            }
            override fun code(): String {
                return "8"
            }

            override fun message(): Int {
                return R.string.spotlight_intro_subtitle_8
            }

            override fun title(): Int {
                return R.string.spotlight_intro_title_8
            }
        };
        /**
         * Key given to isSpotlightStepShown and, through addTarget's step argument, to
         * markSpotlightStepShown; each entry returns a different string.
         */
        abstract fun code(): String
        /**
         * Nullable so that CreateYourAccount can return null and take the circle fallback.
         */
        abstract fun target(context: Context): Shape?
        abstract fun title(): Int
        abstract fun message(): Int
        abstract fun layout(): Int
        abstract fun marginTop(): Double
    }

    /**
     * Page names matched by isActive's when; any other string adds no target, though build and
     * start still run.
     */
    companion object{
        const val SPOTLIGHT_PAGE_HOME = "HomeFragment"
        const val SPOTLIGHT_PAGE_SEARCH = "SearchActivity"
        const val SPOTLIGHT_PAGE_REQUEST_RIDE_START = "RideRequestActivityStart"
        const val SPOTLIGHT_PAGE_REQUEST_RIDE_CONFIRM = "RideRequestActivityConfirm"
    }

    /**
     * Returns nothing; it schedules the work. Both the cloud switch and a null or empty lastRideId
     * must hold, otherwise nothing is posted. After delay milliseconds it adds the unseen steps
     * for page and then calls build and start.
     */
    fun isActive(page: String, layoutInflater: LayoutInflater, delay: Long) {
        if (appConfigCloud.showSpotlight) {
            if (sessionManager.lastRideId.isNullOrEmpty()) {
                // Handler() with no argument posts to the calling thread's Looper, and the
                // findViewById lookups sit inside the block, so anchors are searched for delay
                // milliseconds after the call, not at once.
                Handler().postDelayed({
                    when (page) {
                        SPOTLIGHT_PAGE_HOME -> {
                            // Home offers at most one step: CreateYourAccount only with no current
                            // ParseUser and SearchYourDestiny only with one. A signed-in user who
                            // has already seen code "2" gets no target here.
                            if (!sessionManager.isSpotlightStepShown(SpotlightSteps.CreateYourAccount.code())
                                && ParseUser.getCurrentUser() == null
                            ) {
                                addTarget(
                                    layoutInflater,
                                    activity.findViewById(SpotlightSteps.CreateYourAccount.layout()),
                                    SpotlightSteps.CreateYourAccount.title(),
                                    SpotlightSteps.CreateYourAccount.message(),
                                    SpotlightSteps.CreateYourAccount.marginTop(),
                                    SpotlightSteps.CreateYourAccount.code(),
                                    SpotlightSteps.CreateYourAccount.target(context)
                                )
                            }
                            if (!sessionManager.isSpotlightStepShown(SpotlightSteps.SearchYourDestiny.code())
                                && ParseUser.getCurrentUser() != null
                            ) {
                                addTarget(
                                    layoutInflater,
                                    activity.findViewById(SpotlightSteps.SearchYourDestiny.layout()),
                                    SpotlightSteps.SearchYourDestiny.title(),
                                    SpotlightSteps.SearchYourDestiny.message(),
                                    SpotlightSteps.SearchYourDestiny.marginTop(),
                                    SpotlightSteps.SearchYourDestiny.code(),
                                    SpotlightSteps.SearchYourDestiny.target(context)
                                )
                            }
                        }
                        SPOTLIGHT_PAGE_SEARCH ->{
                            // The search page has one step, added until code "8" has been recorded
                            // as shown.
                            if (!sessionManager.isSpotlightStepShown(SpotlightSteps.WhereAreWeGoing.code())
                            ) {
                                addTarget(
                                    layoutInflater,
                                    activity.findViewById(SpotlightSteps.WhereAreWeGoing.layout()),
                                    SpotlightSteps.WhereAreWeGoing.title(),
                                    SpotlightSteps.WhereAreWeGoing.message(),
                                    SpotlightSteps.WhereAreWeGoing.marginTop(),
                                    SpotlightSteps.WhereAreWeGoing.code(),
                                    SpotlightSteps.WhereAreWeGoing.target(context)
                                )
                            }
                        }
                        SPOTLIGHT_PAGE_REQUEST_RIDE_START -> {
                            // The two checks are independent: a user who has seen "3" but not "4"
                            // gets only the payment target, and when both are unseen the service
                            // target comes first.
                            if (!sessionManager.isSpotlightStepShown(SpotlightSteps.ChooseYourService.code())) {
                                addTarget(
                                    layoutInflater,
                                    activity.findViewById(SpotlightSteps.ChooseYourService.layout()),
                                    SpotlightSteps.ChooseYourService.title(),
                                    SpotlightSteps.ChooseYourService.message(),
                                    SpotlightSteps.ChooseYourService.marginTop(),
                                    SpotlightSteps.ChooseYourService.code(),
                                    SpotlightSteps.ChooseYourService.target(context)
                                )
                            }
                            if (!sessionManager.isSpotlightStepShown(SpotlightSteps.ChooseYourPayment.code())) {
                                addTarget(
                                    layoutInflater,
                                    activity.findViewById(SpotlightSteps.ChooseYourPayment.layout()),
                                    SpotlightSteps.ChooseYourPayment.title(),
                                    SpotlightSteps.ChooseYourPayment.message(),
                                    SpotlightSteps.ChooseYourPayment.marginTop(),
                                    SpotlightSteps.ChooseYourPayment.code(),
                                    SpotlightSteps.ChooseYourPayment.target(context)
                                )
                            }
                        }
                        SPOTLIGHT_PAGE_REQUEST_RIDE_CONFIRM -> {
                            // Up to three targets, in the order "5", "6", "7"; any already shown
                            // step is skipped while the rest keep their relative order.
                            if (!sessionManager.isSpotlightStepShown(SpotlightSteps.ConfirmDepartureLocation.code())) {
                                addTarget(
                                    layoutInflater,
                                    activity.findViewById(SpotlightSteps.ConfirmDepartureLocation.layout()),
                                    SpotlightSteps.ConfirmDepartureLocation.title(),
                                    SpotlightSteps.ConfirmDepartureLocation.message(),
                                    SpotlightSteps.ConfirmDepartureLocation.marginTop(),
                                    SpotlightSteps.ConfirmDepartureLocation.code(),
                                    SpotlightSteps.ConfirmDepartureLocation.target(context)
                                )
                            }
                            if (!sessionManager.isSpotlightStepShown(SpotlightSteps.PointOfReference.code())) {
                                addTarget(
                                    layoutInflater,
                                    activity.findViewById(SpotlightSteps.PointOfReference.layout()),
                                    SpotlightSteps.PointOfReference.title(),
                                    SpotlightSteps.PointOfReference.message(),
                                    SpotlightSteps.PointOfReference.marginTop(),
                                    SpotlightSteps.PointOfReference.code(),
                                    SpotlightSteps.PointOfReference.target(context)
                                )
                            }
                            if (!sessionManager.isSpotlightStepShown(SpotlightSteps.AllReady.code())) {
                                addTarget(
                                    layoutInflater,
                                    activity.findViewById(SpotlightSteps.AllReady.layout()),
                                    SpotlightSteps.AllReady.title(),
                                    SpotlightSteps.AllReady.message(),
                                    SpotlightSteps.AllReady.marginTop(),
                                    SpotlightSteps.AllReady.code(),
                                    SpotlightSteps.AllReady.target(context)
                                )
                            }
                        }
                    }
                    // Runs for every page, even when no step was added; build then leaves
                    // spotlight unchanged because the list may be empty.
                    build()
                    start()
                }, delay)
            }
        }
    }

    /**
     * Shows the built spotlight; does nothing until build has set it.
     */
    fun start() {
        if (::spotlight.isInitialized)
            spotlight.start()
    }
}
