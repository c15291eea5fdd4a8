/*
 * Coupon screen that pairs a tabbed pager of coupon lists with a code box for redeeming a new
 * coupon. CouponsPresenter handles the coupon checks, and a CouponsPagerAdapter built from the
 * stored coordinates supplies the tab pages. Pressing OK with a non-empty code shows the loading
 * layout and asks the presenter to validate the code. The presenter then answers through the
 * CouponsViewable callbacks. A successful answer reaches addNewCouponOnList, which hides the
 * loading layout and passes the coupon to the pager adapter.
 */
package com.galnodor.ui.coupons

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.mobapps.client.fly.R
import com.galnodor.R.id as ViewIds
import com.galnodor.ui.adapter.CouponsPagerAdapter
import com.galnodor.ui.base.BaseActivity
import com.galnodor.utils.gone2
import com.galnodor.utils.invisible
import com.galnodor.utils.visible
import com.parse.ParseObject

class CouponsActivity : BaseActivity(), CouponsViewable {
    private lateinit var presenter: CouponsPresenter<CouponsViewable>
    private var adapterFragments : CouponsPagerAdapter? = null
    private var alertDialog: AlertDialog? = null
    private var lat = 0.0
    private var lng = 0.0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupons)

        presenter = CouponsPresenter(this, mobAppsApplication.sessionManager)

        presenter.checkCouponsPush(lat, lng)
        // Coordinates come back from the "lat" and "lng" keys here, before initViews hands them to
        // the pager adapter; on a fresh start both stay 0.0.
        if (savedInstanceState != null) {
            lat = savedInstanceState.getDouble("lat")
            lng = savedInstanceState.getDouble("lng")
        }
        initViews()
    }

    private fun getTabTitle(position: Int): String? {
        val listType: CouponsListFragment.ListType = CouponsListFragment.ListType.Active

        // Only the Active list type has a title, so a page of type "active" gets the
        // activity_coupons_tabs_active string. Any other type, or a missing adapter, gives a tab
        // with null text.
        return when (adapterFragments?.getTypeByPosition(position)) {
            listType.type() -> getString(listType.title())
            else -> null
        }
    }

    private fun bindTabTitle(tab: TabLayout.Tab, position: Int) {
        tab.text = getTabTitle(position)
    }

    private val handleBackClick = { _: View -> onBackPressed() }
    /**
     * Whitespace counts as content, so a code of "  " is still sent to validCoupon; only a truly
     * empty box shows the empty-code dialog.
     */
    private val submitCoupon = { _: View ->
        if (findViewById<EditText>(ViewIds.codeboxEdittext).text.isNotEmpty()) {
            showLoading()
            presenter.validCoupon(lat, lng, findViewById<EditText>(ViewIds.codeboxEdittext).text.toString())
        } else {
            showDialog(R.string.activity_coupons_empty_title,
                    R.string.activity_coupons_empty_subtitle)
        }
    }


    override fun initViews() {
        // The adapter is rebuilt from the current lat and lng, so the pages only see coordinates
        // that were set before initViews ran.
        adapterFragments = CouponsPagerAdapter(this, lat, lng)
        findViewById<ViewPager2>(ViewIds.pager).adapter = adapterFragments
        // The mediator asks bindTabTitle for each page position and keeps the tabs and pager in
        // sync once attached.
        TabLayoutMediator(findViewById<TabLayout>(ViewIds.tabs), findViewById<ViewPager2>(ViewIds.pager)) { tab, pos ->
            bindTabTitle(tab, pos)
        }.attach()

        findViewById<ImageButton>(ViewIds.backButton).setOnClickListener(handleBackClick)

        findViewById<Button>(ViewIds.codeOkButton).setOnClickListener(submitCoupon)
    }

    fun showLoading() {
        findViewById<LinearLayout>(ViewIds.loadingLayout)?.visible()
        // Invisible rather than gone, so the mode layout keeps its space while loading.
        findViewById<LinearLayout>(ViewIds.modeLayout)?.invisible()
    }

    override fun hideLoading() {
        findViewById<LinearLayout>(ViewIds.loadingLayout)?.gone2()
        findViewById<LinearLayout>(ViewIds.modeLayout)?.visible()
        // Clears the entered code every time loading ends, whatever the outcome.
        findViewById<EditText>(ViewIds.codeboxEdittext).setText("")
    }

    override fun showDialog(title: Int, message: Int) {
        // A new dialog is built only when none exists or the last one is no longer showing, so
        // calls made while a dialog is open are dropped.
        if (this.alertDialog == null || !alertDialog!!.isShowing) {
            val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            this.alertDialog = builder
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(R.string.dialog_photo_request_positive_label, null)
                    .setCancelable(false)
                    .show()
        }
    }

    override fun addNewCouponOnList(coupon: ParseObject) {
        hideLoading()
        // If the adapter was never created, the coupon is not added anywhere.
        adapterFragments?.addNewCouponOnList(coupon)
    }
}
