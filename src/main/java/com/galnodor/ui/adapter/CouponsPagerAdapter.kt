/*
 * Feeds a ViewPager2 with coupon list pages, each built on demand from a factory stored in a list.
 * There is currently one page, the Active list, which gets the constructor's latitude and
 * longitude through its arguments. New coupons are forwarded to every CouponsListFragment attached
 * to the host activity's fragment manager.
 */
package com.galnodor.ui.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.galnodor.ui.coupons.CouponsListFragment
import com.parse.ParseObject

class CouponsPagerAdapter(val fragment: FragmentActivity, lat: Double, lng: Double) : FragmentStateAdapter(fragment){

    /**
     * Factories rather than instances, because FragmentStateAdapter asks createFragment for a new
     * fragment whenever it recreates a page.
     */
    private val fragments = ArrayList<() -> Fragment>()
    init {
        fragments.add { buildCouponsFragment(CouponsListFragment.ListType.Active, lat, lng) }
    }

    fun addNewCouponOnList(coupon: ParseObject){
       fragment.supportFragmentManager.fragments.forEach {
           if(it is CouponsListFragment){
               it.addNewCouponOnList(coupon)
           }
       }
    }

    override fun createFragment(position: Int): Fragment {
        return fragments[position]()
    }

    fun getTypeByPosition(position: Int): String? {
        // Invokes the factory again, so the type is read from a newly built fragment and not from
        // the page on screen.
        val fragment = fragments[position]() as CouponsListFragment?
        return fragment?.getType()
    }

    override fun getItemCount(): Int {
        return fragments.size
    }


    private fun buildCouponsFragment(type: CouponsListFragment.ListType, lat: Double, lng: Double): CouponsListFragment{
        val couponsFragment = CouponsListFragment()
        val bundle = Bundle()
        // The list type and coordinates go into the arguments bundle under "TYPE", "lat" and
        // "lng".
        bundle.putSerializable("TYPE", type)

        bundle.putDouble("lat", lat)
        bundle.putDouble("lng", lng)
        couponsFragment.arguments = bundle
        return couponsFragment
    }

}
