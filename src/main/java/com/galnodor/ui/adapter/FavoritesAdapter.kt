/*
 * Shows saved places in a RecyclerView, one row per Place, and passes the tapped Place to the
 * click listener. At bind time the adapter decides whether a row is the last one and hands that to
 * the holder. The holder then fills in the address lines, picks the typeface and sets the icon.
 * Every row is built from the same layout, and only the bound text style and icon differ.
 */
package com.galnodor.ui.adapter

import android.content.Context
import android.graphics.Typeface
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.mobapps.client.fly.R
import com.galnodor.models.Place
import com.galnodor.utils.gone
import com.galnodor.utils.visible

class FavoritesAdapter(favoritesList: ArrayList<Place>, private val itemClickListener: OnItemClickListener<Place>)
    : RecyclerView.Adapter<FavoritesAdapter.FavoritesHolder>() {
    /**
     * Holds the list object passed in, not a copy, so positions index straight into the caller's
     * list.
     */
    private var favorites: ArrayList<Place> = favoritesList

    enum class ViewType {
        ItemLast,
        ItemPlace
    }

    /**
     * Row style depends on position alone: with three places, positions 0 and 1 are ItemPlace and
     * position 2 is ItemLast.
     */
    private fun getViewType(position: Int): ViewType {
        Log.d(TAG, "getItemViewType: ")
        return if (isPositionFooter(position)) ViewType.ItemLast else ViewType.ItemPlace
    }

    private fun isPositionFooter(position: Int): Boolean {
        Log.d(TAG, "isPositionFooter: ")
        return position == favorites.size - 1
    }

    class FavoritesHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(place: Place, type: ViewType) {
            itemView.findViewById<TextView>(R.id.address)?.text = place.getAddress()

            val address2 = place.getAddress2()
            // The second line is shown only when it has text and does not repeat the first
            // address; otherwise it is set to gone so it takes no space.
            if (!address2.isNullOrBlank() && place.getAddress2() != place.getAddress()) {
                itemView.findViewById<TextView>(R.id.secondary)?.text = place.getAddress2()
                itemView.findViewById<TextView>(R.id.secondary)?.visible()
            } else {
                itemView.findViewById<TextView>(R.id.secondary)?.gone()
            }
            // The two enum types differ, so they are compared by constant name. A normal place row
            // gets plain text and a star icon; the last row, or a row whose address equals that
            // string resource, gets bold text and the add-location icon.
            val icon = if (type.name == PlaceListAdapter.ViewType.ItemPlace.name &&
                place.getAddress() != itemView.resources.getString(R.string.activity_search_inform_destiny_later))
            {
                itemView.findViewById<TextView>(R.id.address)?.setTypeface(null, Typeface.NORMAL)
                R.drawable.ic_star_with_circle
            }
            else {
                itemView.findViewById<TextView>(R.id.address)?.setTypeface(null, Typeface.BOLD)
                R.drawable.ic_shortcut_add_location
            }
            itemView.context?.also {
                itemView.findViewById<ImageView>(R.id.icPlace).setImageDrawable(
                    ResourcesCompat.getDrawable(
                        it.resources,
                        icon,
                        null
                    )
                )
            }
        }
    }

    override fun onBindViewHolder(holder: FavoritesHolder, position: Int) {
        val currentFavorite = favorites[position]
        holder.bind(currentFavorite, getViewType(position))
        // The lambda captures this row's Place, so a tap reports the item bound here.
        holder.itemView.setOnClickListener { itemClickListener.onItemClick(currentFavorite) }
    }

    /**
     * The view type number is not used, because row style is chosen in bind instead.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewTypeNumber: Int): FavoritesHolder {
        val context = parent.context
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflate the layout
        val favoritesView = inflater.inflate(R.layout.item_place, parent, false)
        return FavoritesHolder(favoritesView)
    }

    override fun getItemCount(): Int {
        return favorites.size
    }

    companion object {
        private const val TAG = "FavoritesAdapter"
    }
}
