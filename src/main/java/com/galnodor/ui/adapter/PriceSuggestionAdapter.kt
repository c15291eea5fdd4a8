package com.galnodor.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mobapps.client.fly.R
import java.text.NumberFormat
import java.util.Locale

/**
 * The prices offered to accelerate the driver search, in Brazilian reais. The tapped price is
 * marked selected and passed to listener.
 */
class PriceSuggestionAdapter(
    private val prices: ArrayList<Double>,
    private val listener: OnItemClickListener<Double>
) : RecyclerView.Adapter<PriceSuggestionAdapter.PriceHolder>() {

    private var selectedPosition = RecyclerView.NO_POSITION
    private val currency = NumberFormat.getCurrencyInstance(Locale("pt", "BR"))

    override fun getItemCount(): Int = prices.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PriceHolder =
        PriceHolder(LayoutInflater.from(parent.context).inflate(R.layout.price_suggestion, parent, false))

    override fun onBindViewHolder(holder: PriceHolder, position: Int) {
        val price = prices[position]
        holder.price.text = currency.format(price)
        holder.itemView.isSelected = position == selectedPosition
        holder.itemView.setOnClickListener {
            val previous = selectedPosition
            selectedPosition = holder.adapterPosition
            if (previous != RecyclerView.NO_POSITION) notifyItemChanged(previous)
            notifyItemChanged(selectedPosition)
            listener.onItemClick(price)
        }
    }

    class PriceHolder(view: View) : RecyclerView.ViewHolder(view) {
        val price: TextView = view.findViewById(R.id.price)
    }
}
