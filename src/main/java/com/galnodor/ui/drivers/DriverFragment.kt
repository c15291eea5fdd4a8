/*
 * Shows driver lists as swipeable pages under a tab bar, with a back button and a help button that
 * opens a dialog explaining the selected tab. On view creation a DriverPresenter is built from the
 * application's appConfigCloud and asked to load its config; when setConfigView receives that
 * config, it creates the pager adapter and links the tabs to its pages. Tab titles and help text
 * come from the same chain: tab position, then the adapter's list type, then a title string, then
 * a help message resource.
 */
package com.galnodor.ui.drivers

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.galnodor.MobAppsApplication
import com.galnodor.R.id as ViewIds
import com.galnodor.ui.adapter.DriverPagerAdapter
import com.galnodor.utils.isValid
import com.mobapps.client.fly.R

class DriverFragment : Fragment(), DriverViewable {

    /**
     * Assigned in onViewCreated only when the fragment has an activity, and it must be set before
     * loadConfig is called there.
     */
    private lateinit var presenter: DriverPresenter<DriverViewable>
    /**
     * Stays null until setConfigView runs, and getTabTitle returns null while it is.
     */
    private var adapterList: DriverPagerAdapter? = null
    /**
     * Holds the last help dialog so the next help click can dismiss it before showing a new one.
     */
    private var dialog: AlertDialog? = null

    /**
     * Works backwards from the localized tab title to a help message resource; any title other
     * than these two gives null, and then no dialog is built.
     */
    private fun getDialogMessage(title: String): Int? {
        return when (title) {
            getString(R.string.fragment_driver_tab_title_favorite_drivers) -> R.string.fragment_driver_help_fav
            getString(R.string.fragment_driver_tab_title_black_drivers) -> R.string.fragment_driver_help_blocked
            else -> null
        }
    }

    /**
     * Resolves the adapter's list type for the position to its title string; an unknown type or a
     * missing adapter gives null, and the tab then has no text.
     */
    private fun getTabTitle(position: Int): String? {
        val type = adapterList?.getTypeByPosition(position)
        return when (type) {
            DriverListFragment.ListType.FavoriteList.type() -> getString(DriverListFragment.ListType.FavoriteList.title())
            DriverListFragment.ListType.BlackList.type() -> getString(DriverListFragment.ListType.BlackList.title())
            else -> null
        }
    }

    // Shows the help text for the currently selected tab, replacing any dialog already on screen.
    private fun onHelpButtonClick() {
        this.context?.apply {
            this.isValid { context ->
                with(android.app.AlertDialog.Builder(context)) {
                    val title = getTabTitle(
                        requireView().findViewById<TabLayout>(ViewIds.tabLayout).selectedTabPosition
                    )
                    // With no title for the selected tab, nothing is shown.
                    title?.also {
                        this.setTitle(it)
                        val messageId = getDialogMessage(it)
                        messageId?.apply {
                            this@with.setMessage(messageId)
                            this@with.setPositiveButton(R.string.fragment_driver_list_dialog_action_confirm) { dialog, _ -> dialog.dismiss() }
                            // The old dialog is dismissed before the field is replaced, so only
                            // one help dialog stays on screen.
                            if (dialog?.isShowing == true) dialog?.dismiss()
                            dialog = this@with.create()
                            dialog?.show()
                        }

                    }

                }
            }
        }
    }

    override fun setConfigView(config: DriverPresenter.ConfigDriver) {
        adapterList = DriverPagerAdapter(this, config)
        requireView().findViewById<ViewPager2>(ViewIds.viewPager).adapter = adapterList
        // The mediator requires the ViewPager2 to already have its adapter, so this must come
        // after the assignment above; it then calls the lambda once for each page position to
        // label its tab.
        TabLayoutMediator(
            requireView().findViewById<TabLayout>(ViewIds.tabLayout),
            requireView().findViewById<ViewPager2>(ViewIds.viewPager)
        ) { tab, position ->
            tab.text = getTabTitle(position)
        }.attach()
    }


    fun initViews() {
        requireView().findViewById<ImageButton>(ViewIds.backButton).apply {
            setOnClickListener {
                activity?.onBackPressed()
            }
        }

        requireView().findViewById<FloatingActionButton>(ViewIds.helpButton).apply {
            setOnClickListener {
                onHelpButtonClick()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_driver, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.also {
            val app = (it.application) as MobAppsApplication
            presenter = DriverPresenter(this, app.appConfigCloud)
        }
        // Runs after the presenter is created and before the buttons are wired.
        presenter.loadConfig()
        initViews()
    }
}
