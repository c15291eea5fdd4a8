package com.galnodor.views.pager

import android.graphics.BitmapFactory
import android.graphics.Paint
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.models.Service
import com.galnodor.ui.adapter.OnItemClickListener
import com.mobapps.client.fly.R
import java.text.NumberFormat
import java.util.Locale

/**
 * The ride request's service pages: the first page holds the first service of the quote and the
 * second ("other services") the rest, so there are two pages only when there are two or more
 * services. A tap on a row selects its service and is passed to listener.
 */
class ServicesPagerAdapter(private val listener: OnItemClickListener<Service>) :
    RecyclerView.Adapter<ServicesPagerAdapter.PageHolder>() {

    private var services: List<Service> = emptyList()
    private var selected: Service? = null

    fun setServices(services: List<Service>?) {
        this.services = services ?: emptyList()
        notifyDataSetChanged()
    }

    fun getServicesCount(): Int = services.size

    override fun getItemCount(): Int = minOf(services.size, 2)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder =
        PageHolder(LayoutInflater.from(parent.context).inflate(R.layout.fragment_services, parent, false))

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        val page = if (position == 0) services.take(1) else services.drop(1)
        holder.list.adapter = ServiceListAdapter(page)
    }

    class PageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val list: RecyclerView = view.findViewById(R.id.listServices)
    }

    private inner class ServiceListAdapter(private val items: List<Service>) :
        RecyclerView.Adapter<ServiceHolder>() {

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceHolder =
            ServiceHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_service, parent, false))

        override fun onBindViewHolder(holder: ServiceHolder, position: Int) {
            val service = items[position]
            holder.bind(service, service === selected)
            holder.itemView.setOnClickListener {
                selected = service
                this@ServicesPagerAdapter.notifyDataSetChanged()
                listener.onItemClick(service)
            }
        }
    }

    /**
     * A manual service shows no price. When the quote raised the price, the price before the raise
     * is shown struck through beside the final one.
     */
    private class ServiceHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val icon: ImageView = view.findViewById(R.id.iconService)
        private val label: TextView = view.findViewById(R.id.labelService)
        private val price: TextView = view.findViewById(R.id.priceService)
        private val otherValue: TextView = view.findViewById(R.id.otherValue)
        private val currency = NumberFormat.getCurrencyInstance(Locale("pt", "BR"))

        fun bind(service: Service, isSelected: Boolean) {
            itemView.isSelected = isSelected
            itemView.isActivated = isSelected
            label.text = service.name
            val image = service.getIcon()?.let {
                try {
                    val bytes = Base64.decode(it, Base64.DEFAULT)
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                } catch (e: IllegalArgumentException) {
                    null
                }
            }
            if (image != null) icon.setImageBitmap(image) else icon.setImageDrawable(null)
            if (service.isManual) {
                price.text = ""
                otherValue.visibility = View.GONE
            } else {
                price.text = currency.format(service.finalPrice)
                if (service.price > 0 && service.price != service.finalPrice) {
                    otherValue.text = currency.format(service.price)
                    otherValue.paintFlags = otherValue.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    otherValue.visibility = View.VISIBLE
                } else {
                    otherValue.visibility = View.GONE
                }
            }
        }
    }
}
