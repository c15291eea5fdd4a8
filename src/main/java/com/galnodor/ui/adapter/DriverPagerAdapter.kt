package com.galnodor.ui.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.galnodor.ui.drivers.DriverListFragment
import com.galnodor.ui.drivers.DriverPresenter

/**
 * Page count and order depend on the config. Favorites comes first, then the black list, so a
 * disabled list shifts the later page to position 0.
 */
class DriverPagerAdapter(fragment: Fragment, config: DriverPresenter.ConfigDriver) : FragmentStateAdapter(fragment) {
    /**
     * Holds factories, not instances, so each call builds a new fragment for its position.
     */
    private val fragments = ArrayList<() -> Fragment>()

    init {
        if (config.isFavoriteListEnabled()) fragments.add { create(DriverListFragment.ListType.FavoriteList) }
        if (config.isBlackListEnabled()) fragments.add { create(DriverListFragment.ListType.BlackList) }
    }

    private fun create(type: DriverListFragment.ListType): DriverListFragment {
        val fragment = DriverListFragment()
        val args = Bundle()
        // The type goes into the arguments bundle, which the framework keeps when it recreates the
        // fragment.
        args.putSerializable("TYPE", type)
        fragment.arguments = args
        return fragment
    }

    /**
     * Returns the type of the list fragment for a given position.
     *
     * @param position The position in the pager.
     */
    fun getTypeByPosition(position: Int): String? {
        // Get the fragment using the stored creation logic
        val fragment = fragments[position].invoke() as DriverListFragment?
        return fragment?.getType()
    }

    override fun createFragment(position: Int): Fragment = fragments[position]()

    /**
     * Zero when both lists are disabled.
     */
    override fun getItemCount(): Int = fragments.size
}
