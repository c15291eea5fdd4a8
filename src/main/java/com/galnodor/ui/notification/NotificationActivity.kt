/*
 * Displays one push alert: a title, scrolling message text, an optional image loaded with Glide,
 * and at most one action button chosen from the intent extras. onCreate reads the extras into the
 * link, coupon and backEnabled fields. The click listeners read those fields later, so openLink
 * and onBackPressed depend on onCreate having run first. getAlertIntent builds the extras with
 * empty-string defaults, which onCreate treats the same as a missing value for image, link and
 * coupon.
 */
package com.galnodor.ui.notification

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import com.bumptech.glide.Glide
import com.mobapps.client.fly.R
import com.galnodor.Ids
import com.galnodor.core.LocationManager2
import com.galnodor.ui.base.BaseActivity
import com.galnodor.ui.coupons.CouponsActivity
import com.galnodor.ui.splash.SplashActivity
import com.galnodor.utils.gone2
import com.galnodor.utils.visible

class NotificationActivity : BaseActivity() {
    private var coupon: String? = null
    private var link: String? = null
    /**
     * Set from the "onBack" extra. It stays false whenever that extra is absent, as in intents
     * from getAlertIntent, which never put it.
     */
    private var backEnabled: Boolean = false

    /**
     * Hides the return button and shows exactly one of the link and coupon buttons. Any other
     * value leaves the views untouched. onCreate checks link before coupon, so an alert carrying
     * both ends up showing only the coupon button.
     */
    private fun updateButtons(whichButton: String) {
        when (whichButton) {
            NotificationActivity.BUTTON_LINK -> {
                findViewById<AppCompatButton>(Ids.ViewIds.btReturn).gone2()
                findViewById<AppCompatButton>(Ids.ViewIds.btLink).visible()
                findViewById<AppCompatButton>(Ids.ViewIds.btCoupon).gone2()
            }

            NotificationActivity.BUTTON_COUPON -> {
                findViewById<AppCompatButton>(Ids.ViewIds.btReturn).gone2()
                findViewById<AppCompatButton>(Ids.ViewIds.btLink).gone2()
                findViewById<AppCompatButton>(Ids.ViewIds.btCoupon).visible()
            }
        }
    }

    private fun initClickListeners() {
        findViewById<AppCompatImageButton>(Ids.ViewIds.btBack).setOnClickListener { onBackPressed() }
        findViewById<AppCompatButton>(Ids.ViewIds.btReturn).setOnClickListener { onBackPressed() }
        findViewById<AppCompatButton>(Ids.ViewIds.btLink).setOnClickListener { openLink() }
        findViewById<AppCompatButton>(Ids.ViewIds.btCoupon).setOnClickListener { openCoupons() }
    }

    private fun openCoupons() {
        val couponsIntent = Intent(this, CouponsActivity::class.java)
        val extras: Bundle = Bundle()
        // Location extras are added only when a last location is known; otherwise CouponsActivity
        // receives an empty bundle.
        LocationManager2.getLastLocation()?.let {
            val lat = it.latitude
            val lng = it.longitude
            extras.putDouble("lat", lat)
            extras.putDouble("lng", lng)
        }
        couponsIntent.putExtras(extras)
        startActivity(couponsIntent)
    }

    private fun openLink() {
        // Does nothing when no non-empty link extra was given, so both the image tap and the link
        // button are inert in that case.
        if (!link.isNullOrEmpty()) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(link)
            startActivity(intent)
        }
    }

    override fun onBackPressed() {
        // Without onBack, a back press opens SplashActivity instead of closing, and this activity
        // is not finished here.
        if(backEnabled){
            super.onBackPressed()
        } else {
            startActivity(Intent(this@NotificationActivity, SplashActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.alert_push_activity)
        val alert = intent.extras?.getString("alert").toString()
        val title = intent.extras?.getString("title").toString()

        // Any non-empty image extra shows the image view and makes a tap on it call openLink.
        intent.extras?.let {
            it.getString("image")?.takeIf { img -> img.isNotEmpty() }?.let {image ->
                findViewById<ImageView>(Ids.ViewIds.imageAlert).visible()
                Glide.with(this@NotificationActivity).load(image).into(findViewById<ImageView>(Ids.ViewIds.imageAlert))
                findViewById<ImageView>(Ids.ViewIds.imageAlert).setOnClickListener {
                    openLink()
                }
            }
        }

        intent.extras?.getString("link")
            ?.let {
                if (it.isNotEmpty()) {
                    link = it
                    updateButtons(NotificationActivity.BUTTON_LINK)
                }
            }
        intent.extras?.getString("coupon")
            ?.let {
                if (it.isNotEmpty()) {
                    coupon = it
                    updateButtons(NotificationActivity.BUTTON_COUPON)
                }
            }
        // getBoolean on a present bundle yields false for a missing key, and the elvis operator
        // covers a null bundle, so backEnabled is never left unset.
        intent.extras?.getBoolean("onBack")
            .let { backEnabled = it ?: false }

        findViewById<TextView>(Ids.ViewIds.textMessage).movementMethod = ScrollingMovementMethod()
        findViewById<TextView>(Ids.ViewIds.textMessage).text =
            alert

        findViewById<TextView>(Ids.ViewIds.textTitle).text = title
        initClickListeners()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == android.R.id.home){
            onBackPressed()
        }
        // Consumes every menu item, including items other than home, which get no action.
        return true
    }

    companion object {
        const val TAG = "NotificationActivity"
        const val BUTTON_LINK = "ButtonLink"
        const val BUTTON_COUPON = "ButtonCoupon"
        fun getAlertIntent(
            context: Context?,
            title: String = "",
            message: String = "",
            image: String = "",
            link: String = "",
            coupon: String = ""
        ): Intent {
            // Context may be null here. Calling with only title and message gives empty image,
            // link and coupon extras, so onCreate shows no image and leaves the buttons in their
            // layout state.
            return Intent(context, NotificationActivity::class.java).apply {
                putExtra("alert", message)
                putExtra("title", title)
                putExtra("image", image)
                putExtra("link", link)
                putExtra("coupon", coupon)
            }
        }
    }
}
