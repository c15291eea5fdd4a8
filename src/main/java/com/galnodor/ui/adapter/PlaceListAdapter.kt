package com.galnodor.ui.adapter

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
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
import com.galnodor.utils.gone2
import com.galnodor.utils.visible

class PlaceListAdapter(
    private val resultList: ArrayList<Place>,
    private val onPlaceClickListener: OnPlaceClickListener
) : RecyclerView.Adapter<PlaceListAdapter.PlaceViewHolder>() {

    enum class ViewType {
        ItemLast,
        ItemPlace
    }

    /**
     * Position 0 is checked first, so a one-item list shows its only row as ItemPlace. Only the
     * last row of a list with two or more items becomes ItemLast.
     */
    private fun getViewType(position: Int): ViewType {
        Log.d(TAG, "getItemViewType: ")
        return if (isPositionHeader(position)) {
            ViewType.ItemPlace
        } else if (isPositionFooter(position)) {
            ViewType.ItemLast
        } else {
            ViewType.ItemPlace
        }
    }

    private fun isPositionFooter(position: Int): Boolean {
        Log.d(TAG, "isPositionFooter: ")
        return position == resultList.size - 1
    }

    private fun isPositionHeader(position: Int): Boolean {
        Log.d(TAG, "isPositionHeader: ")
        return position == 0
    }


    companion object {
        private const val TAG = "PlaceListAdapter"
    }

    interface OnPlaceClickListener {
        fun onItemClick(item: Place)
    }

    /**
     * The click listener is replaced on every bind so that a recycled row reports the place it
     * currently shows.
     */
    override fun onBindViewHolder(holder: PlaceViewHolder, position: Int) {
        val place = resultList[position]
        holder.bind(place, getViewType(position))
        holder.itemView.setOnClickListener {
            onPlaceClickListener.onItemClick(place)
        }
    }

    /**
     * viewType is ignored. Every row inflates item_place, and the type's styling is applied later
     * in bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaceViewHolder {
        Log.d(TAG, "onCreateViewHolder: ")
        val layoutInflater =
            parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = layoutInflater.inflate(R.layout.item_place, parent, false)
        return PlaceViewHolder(view)
    }

    override fun getItemCount(): Int {
        return resultList.size
    }

    class PlaceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(place: Place, type: ViewType) {
            itemView.findViewById<TextView>(R.id.address)?.text =
                place.address
            // Null or blank secondary text hides the view. Both branches set visibility so a
            // recycled row never keeps the previous place's state.
            if (place.secondaryText?.isNotBlank() == true) {
                itemView.findViewById<TextView>(R.id.secondary)?.text =
                    place.secondaryText
                itemView.findViewById<TextView>(R.id.secondary)?.visible()
            } else {
                itemView.findViewById<TextView>(R.id.secondary)?.gone2()
            }
            val icon: Int
            // Both branches set the typeface explicitly because a recycled view may still be bold
            // from an earlier ItemLast row.
            if (type == ViewType.ItemPlace) {
                itemView.findViewById<TextView>(R.id.address)?.setTypeface(null, Typeface.NORMAL)
                icon = R.drawable.ic_shortcut_place
            } else {
                itemView.findViewById<TextView>(R.id.address)?.setTypeface(null, Typeface.BOLD)
                icon = R.drawable.ic_shortcut_add_location
            }

            val context: Context? = itemView.context
            if (context != null) {
                val drawable: Drawable? = ResourcesCompat.getDrawable(context.resources, icon, null)
                itemView.findViewById<ImageView>(R.id.icPlace)
                    .setImageDrawable(drawable)
            }
        }
    }
}
