/*
 * Shows the drivers of one list kind, chosen by the ListType stored under TYPE in the arguments,
 * and lets the user delete a driver after confirming. onViewCreated builds the presenter from the
 * application's cloud config and then asks it to load drivers for that type. The presenter answers
 * through showDriverList, showMessageEmptyList or showMessageError, and each of these hides the
 * loading overlay. Tapping a driver opens a confirm dialog, and confirming shows the overlay again
 * and asks the presenter to delete that driver for the same type.
 */
package com.galnodor.ui.drivers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
import android.widget.RelativeLayout
import android.widget.Toast
import android.widget.ViewFlipper
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mobapps.client.fly.R
import com.galnodor.MobAppsApplication
import com.galnodor.models.Driver
import com.galnodor.ui.adapter.DriverAdapter
import com.galnodor.ui.adapter.OnItemClickListener
import com.galnodor.utils.gone2
import com.galnodor.utils.visible
import com.galnodor.utils.with

class DriverListFragment : Fragment(), DriverListViewable, OnItemClickListener<Driver> {

    /**
     * Assigned in onViewCreated before loadDrivers is called, so every later call goes to an
     * already built presenter.
     */
    private lateinit var presenter: DriverPresenter<DriverListViewable>
    private var adapter: DriverAdapter? = null

    private var alertDialog: AlertDialog? = null

    private fun hideLoading() {
        view?.findViewById<RelativeLayout>(com.galnodor.R.id.overlay)?.apply {
            gone2()
            // Touches are accepted again once the overlay is hidden
            activity?.window?.clearFlags(FLAG_NOT_TOUCHABLE)
        }
    }

    private fun showLoading() {
        view?.findViewById<RelativeLayout>(com.galnodor.R.id.overlay)?.apply {
            visible()
            // Blocks touches while the overlay is shown
            activity?.window?.setFlags(FLAG_NOT_TOUCHABLE, FLAG_NOT_TOUCHABLE)
        }
    }

    /**
     * A null list switches the flipper to the empty message, while any non-null list, even one
     * with zero items, gets a new adapter and the list child.
     */
    override fun showDriverList(listDrivers: List<Driver?>?) {
        hideLoading()

        if (listDrivers == null) {
            showMessageEmptyList()
        }
        else {
            adapter = DriverAdapter(listDrivers, this)

            val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

            view?.findViewById<RecyclerView>(com.galnodor.R.id.listDrivers)!!.layoutManager = layoutManager
            view?.findViewById<RecyclerView>(com.galnodor.R.id.listDrivers)!!.adapter = adapter

            view?.findViewById<ViewFlipper>(com.galnodor.R.id.flipperList)?.apply {
                val currentView = currentView

                // If an earlier null result left the flipper on the no-drivers child, stepping
                // back shows the list again.
                if (currentView?.id == R.id.noDriversAlert) {
                    showPrevious()
                }
            }
        }
    }

    override fun showMessageError(messageCode: Int) {
        hideLoading()

        context?.with {
            Toast.makeText(it, messageCode, Toast.LENGTH_LONG).show()
        }
    }

    override fun showMessageEmptyList() {
        hideLoading()

        // Moves the flipper forward to its next child, the no-drivers message that showDriverList
        // steps back from.
        view?.findViewById<ViewFlipper>(com.galnodor.R.id.flipperList)!!.showNext()
    }

    /**
     * Gives the type string of the list kind in the arguments, or null when no ListType was
     * passed.
     */
    fun getType(): String? {
        val argumentType = arguments?.getSerializable(TYPE) as ListType?

        return argumentType?.type()
    }

    override fun onItemClick(item: Driver) {
        context?.with {
            // Repeated taps while a dialog is open don't stack a second confirm dialog.
            if (alertDialog?.isShowing == true) return@with

            alertDialog = AlertDialog.Builder(it, R.style.AlertDialogTheme)
                    .setTitle(getString(R.string.fragment_driver_list_dialog_to_delete_title))
                    .setMessage(getString(R.string.fragment_driver_list_dialog_to_delete_message))
                    .setPositiveButton(R.string.fragment_driver_list_dialog_action_confirm) { _, _ ->
                        showLoading()

                        // The delete request carries the same type string the list was loaded
                        // with.
                        val argumentType = arguments?.getSerializable(TYPE) as ListType?

                        argumentType?.let {
                            presenter.deleteDriver(item, it.type())
                        }
                    }
                    .setNegativeButton(R.string.fragment_driver_list_dialog_action_cancel, null)
                    .setCancelable(false)
                    .show()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_driver_list, container, false)

    override fun onDestroyView() {
        // The overlay goes away with the view, so touches are accepted again
        activity?.window?.clearFlags(FLAG_NOT_TOUCHABLE)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The application object must be MobAppsApplication, because the presenter is built from
        // its cloud config.
        activity?.let { it ->
            val appConfig = (it.application as MobAppsApplication).appConfigCloud

            presenter = DriverPresenter(this, appConfig)
        }

        // Without a ListType argument, nothing is loaded and the overlay is not shown.
        val type = arguments?.getSerializable(TYPE) as ListType?

        type?.let {
            showLoading()

            presenter.loadDrivers(it.type())
        }
    }

    /**
     * Each list kind gives the type string sent to the presenter, plus the string resource and
     * drawable used for its title and icon.
     */
    enum class ListType {

        BlackList {
            override fun type(): String {
                return BLACKLIST
            }

            override fun title(): Int {
                return R.string.fragment_driver_tab_title_black_drivers
            }

            override fun icon(): Int {
                return R.drawable.ic_block
            }
        },
        FavoriteList {
            override fun type(): String {
                return FAVORITELIST
            }

            override fun title(): Int {
                return R.string.fragment_driver_tab_title_favorite_drivers
            }

            override fun icon(): Int {
                return R.drawable.ic_star_24dp
            }
        };

        abstract fun type(): String
        abstract fun title(): Int
        abstract fun icon(): Int
    }

    companion object {
        /**
         * Key under which the serialized ListType is stored in the fragment arguments.
         */
        const val TYPE = "TYPE"

        /**
         * These strings are the values handed to loadDrivers and deleteDriver.
         */
        private const val BLACKLIST = "blackList"
        private const val FAVORITELIST = "favoriteDrivers"
    }
}
