/*
 * Fragment that shows one tab's coupon list. On creation it reads a list type and coordinates from
 * its arguments, then asks the presenter for active coupons. The answer comes back through
 * showCouponsList, showMessageEmptyList or showMessageError. A ViewFlipper switches between the
 * coupon RecyclerView and an empty message. Tapping an item, or removing the selection, is passed
 * on to the presenter.
 */
package com.galnodor.ui.coupons

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewFlipper
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mobapps.client.fly.R
import com.galnodor.R.id as ViewIds
import com.galnodor.MobAppsApplication
import com.galnodor.ui.adapter.CouponsAdapter
import com.galnodor.utils.gone2
import com.galnodor.utils.isValid
import com.galnodor.utils.visible
import com.parse.ParseObject
import java.util.ArrayList
import java.util.Collections

class CouponsListFragment : Fragment(), CouponsListViewable {

    private lateinit var presenter: CouponsPresenter<CouponsListViewable>
    private var adapter: CouponsAdapter? = null
    private var lat = 0.0
    private var lng = 0.0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_driver_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The presenter is only assigned while the fragment is attached to an activity; the
        // lateinit field stays unset otherwise.
        activity?.let {
            val sessionManager = (it.application as MobAppsApplication).sessionManager
            presenter = CouponsPresenter(this, sessionManager)
        }
        val bundle = arguments
        // Without arguments or a ListType under TYPE, the fragment shows nothing and loads
        // nothing.
        if ((bundle == null) || (bundle.getSerializable(TYPE) as ListType?) == null) {
            return
        }
        lat = bundle.getDouble("lat")
        lng = bundle.getDouble("lng")
        showLoading()
        presenter.queryCouponsActive(lat, lng)
    }

    private fun hideLoading() {
        view?.findViewById<RelativeLayout>(ViewIds.progressLayout)?.gone2()
    }

    override fun showCouponsList(promotions: List<ParseObject>?, couponActive: String?) {
        Log.d(TAG, "showCouponsList")
        hideLoading()
        if (promotions.isNullOrEmpty()) {
            showMessageEmptyList()
            return
        }
        // The given list is reversed in place, so promotions [a, b, c] are shown as c, b, a.
        Collections.reverse(promotions)
        this.adapter = CouponsAdapter(promotions.toCollection(ArrayList()), this, couponActive)
        initCouponsList()
    }
    fun addNewCouponOnList(coupon: ParseObject){
        if (adapter == null) {
            val coupons = ArrayList<ParseObject>()
            coupons.add(coupon)
            // The first coupon added to an empty fragment becomes the active coupon, using its own
            // objectId.
            this.adapter = CouponsAdapter(coupons, this, coupon.objectId)
            initCouponsList()
        } else {
            adapter!!.addNewCouponOnList(coupon)
        }
    }

    private fun initCouponsList() {
        //carga de la lista
        view!!.findViewById<RecyclerView>(ViewIds.couponsRecycler).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        view!!.findViewById<RecyclerView>(ViewIds.couponsRecycler).adapter = adapter

        val viewFlipper = view?.findViewById<ViewFlipper>(ViewIds.viewFlipper)
        // This undoes the showNext from showMessageEmptyList. If the flipper is on the
        // noDriversAlert child, it steps back so the list shows again.
        if (viewFlipper != null && viewFlipper.currentView?.id == R.id.noDriversAlert) {
            viewFlipper.showPrevious()
        }
    }

    private fun showLoading() {
        view?.findViewById<RelativeLayout>(ViewIds.progressLayout)?.visible()
    }

    /**
     * Returns null when there are no arguments or no ListType is stored.
     */
    fun getType(): String? {
        return (arguments?.getSerializable(TYPE) as ListType?)?.type()
    }

    override fun showMessageError(messageCode: Int) {
        hideLoading()
        context?.isValid { Toast.makeText(it, messageCode, Toast.LENGTH_LONG).show() }
    }

    override fun showMessageEmptyList() {
        hideLoading()
        // se muestra cuando no hay promociones activas
        val viewFlipper = view?.findViewById<ViewFlipper>(ViewIds.viewFlipper)
        // Moves one child forward to the empty-message view, which initCouponsList later checks
        // for by id.
        viewFlipper?.showNext()
        view!!.findViewById<TextView>(ViewIds.emptyMessage).text = getString(R.string.activity_coupons_empty)
    }

    fun onItemClick(promotions:ParseObject) {
        val coupon = promotions.objectId
        // The tapped coupon's objectId is saved with a null second argument.
        presenter.saveCoupon(coupon, null);
    }

    fun removeSelectCoupon() {
        presenter.clearCoupons()
    }

    /**
     * Each constant supplies the type key that pages are matched on and its tab title resource;
     * Active is the only constant.
     */
    enum class ListType {
        Active {
            override fun type(): String {
                return ACTIVE
            }

            override fun title(): Int {
                return R.string.activity_coupons_tabs_active
            }
        };

        abstract fun title(): Int
        abstract fun type(): String

    }

    companion object {
        /**
         * TYPE is the argument key under which the ListType is stored.
         */
        const val TYPE = "TYPE"
        const val TAG = "CouponsListFragment"
        private const val ACTIVE = "active"
    }
}
