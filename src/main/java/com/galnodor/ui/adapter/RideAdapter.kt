/*
 * Feeds a RecyclerView with rides, using a null entry in the list as a loading row. addRides
 * replaces the whole list, toggleLoadingStatus appends or removes a trailing null, and
 * getItemViewType turns each entry into one of two view types that onCreateViewHolder maps to a
 * layout. onBindViewHolder fills in and makes clickable only the non-null rides, through
 * RideViewHolder.bind, and leaves loading rows unbound.
 */
package com.galnodor.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mobapps.client.fly.R
import com.galnodor.config.RideStatusFactory
import com.galnodor.models.Ride
import com.galnodor.utils.gone2
import com.galnodor.utils.visible
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Locale

class RideAdapter(private val itemClickListener: OnItemClickListener<Ride?>): RecyclerView.Adapter<RideAdapter.RideViewHolder>() {

    /**
     * Stays null until addRides gets a non-null list, and getItemCount reports zero while it is
     * null.
     */
    private var rideList: List<Ride?>? = null


    /**
     * A null argument is ignored, so the current list stays and nothing is redrawn. Any non-null
     * list, even an empty one, replaces the old list and redraws every row.
     */
    fun addRides(rides: List<Ride?>?) {
        rides?.let {
            rideList = rides
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RideViewHolder {
        val layoutId = if (viewType == RIDE_VIEW_TYPE) R.layout.race_item_list else R.layout.item_loading
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return RideViewHolder(view)
    }

    override fun onBindViewHolder(holder: RideViewHolder, position: Int) {
        if (getItemViewType(position) == RIDE_VIEW_TYPE) {
            val ride = rideList?.get(position)
            ride?.let {
                holder.bind(it)
                // The listener is set again on every bind because holders are recycled, so a click
                // reports the ride bound most recently.
                holder.itemView.setOnClickListener {
                    itemClickListener.onItemClick(ride)
                }
            }
        }
    }

    // A null entry is shown as the loading row
    fun toggleLoadingStatus() {
        // Null when the list is empty or its last entry is the loading row.
        val last = rideList?.lastOrNull()
        // A trailing loading row is removed; otherwise one is appended. No list set stays null.
        val newList = if (rideList.isNullOrEmpty() || last != null) rideList?.plus(null) else rideList?.dropLast(1)
        // For [A, B] a first call gives [A, B, null] and the next call gives [A, B] again. An
        // empty list becomes [null], a lone loading row.
        rideList = newList
        notifyDataSetChanged()
    }


    override fun getItemCount(): Int {
        return rideList?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // Only whether the entry is null decides the layout. The position must be below
        // getItemCount, or get throws.
        return if (rideList?.get(position) != null) RIDE_VIEW_TYPE else VIEW_TYPE_LOADING
    }

    class RideViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(ride: Ride?) {
            val numberFormat = NumberFormat.getCurrencyInstance()
            ride?.createdAt?.let {
                val sdf = SimpleDateFormat(
                    "dd/MM/yy '\u00E0s' HH:mm",
                    Locale.getDefault()
                )
                itemView.findViewById<TextView>(R.id.raceDate).text = sdf.format(it)
                }
            ride?.origin?.let {
                itemView.findViewById<TextView>(R.id.raceValue).text = it
            }
            // Only the two canceled statuses and the finished status get text. A ride value, when
            // present, is formatted as currency into the string, and any other status sets the
            // field to an empty string.
            ride?.status?.let { status ->
                itemView.findViewById<TextView>(R.id.raceStatus).text =
                    when (status.objectId) {
                        RideStatusFactory.STATUS_CANCELED_BY_PASSENGER, RideStatusFactory.STATUS_CANCELED_BY_DRIVER ->
                            if (ride.value != null)
                            itemView.context.getString(R.string.races_historic_canceled_with_value,
                                numberFormat.format(ride.value))
                            else itemView.context.getString(R.string.races_historic_canceled)
                        RideStatusFactory.STATUS_FINISHED -> {
                            if (ride.value != null)
                                itemView.context.getString(R.string.races_historic_ended,
                                    numberFormat.format(ride.value))
                            else itemView.context.getString(R.string.activity_ride_historic_status_finish)
                        }
                        else -> ""

                    }
            }
            val origem = ride?.destination
            // A null or blank destination hides the whole destination container. Otherwise the
            // text is set and the container is shown again, which is needed because a recycled
            // holder may have hidden it.
            if (origem.isNullOrBlank()) {
                itemView.findViewById<LinearLayout>(R.id.containerDestiny).gone2()
            } else {
                itemView.findViewById<TextView>(R.id.driverRaceName).text = ride?.destination
                itemView.findViewById<LinearLayout>(R.id.containerDestiny).visible()
            }
        }
    }
    companion object {
        /**
         * Only compared with each other inside this adapter, so any two distinct values work.
         */
        private const val RIDE_VIEW_TYPE = 1
        private  const val VIEW_TYPE_LOADING = 2
    }
}
