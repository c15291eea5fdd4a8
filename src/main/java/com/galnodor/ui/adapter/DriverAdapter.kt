package com.galnodor.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mobapps.client.fly.R
import com.galnodor.models.Driver

/**
 * Rows of a favorite or blocked drivers list. The delete button passes its driver to the listener.
 */
class DriverAdapter(
    private val drivers: List<Driver?>,
    private val itemClickListener: OnItemClickListener<Driver>
) : RecyclerView.Adapter<DriverAdapter.DriverHolder>() {

    class DriverHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(driver: Driver?, clickListener: OnItemClickListener<Driver>) {
            itemView.findViewById<TextView>(R.id.nameDriver).text = driver?.name
            itemView.findViewById<TextView>(R.id.modelDriver).text = driver?.model
            Glide.with(itemView).load(driver?.photoUrl).circleCrop().placeholder(R.drawable.photo_perfil)
                .into(itemView.findViewById<ImageView>(R.id.photo))
            itemView.findViewById<ImageButton>(R.id.deleteBtn).setOnClickListener {
                driver?.let { clickListener.onItemClick(it) }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DriverHolder =
        DriverHolder(LayoutInflater.from(parent.context).inflate(R.layout.driver_item_list, parent, false))

    override fun onBindViewHolder(holder: DriverHolder, position: Int) =
        holder.bind(drivers[position], itemClickListener)

    override fun getItemCount(): Int = drivers.size
}
