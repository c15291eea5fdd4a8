package com.galnodor.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.mobapps.client.fly.R

/**
 * Builds the options of a map marker. An origin type, a label or a destination draws the
 * custom_marker layout (a card with the title above the icon) into the marker's image; otherwise
 * the marker is the icon alone.
 */
class MarkerBuilder(private val context: Context) {

    private var position: LatLng? = null
    private var type: Int? = null
    private var title: String? = null
    private var snippet: String? = null
    @DrawableRes
    private var icon: Int = R.drawable.icon_local
    private var withLabel = false
    private var asDestination = false

    fun position(position: LatLng) = apply { this.position = position }

    fun type(type: Int) = apply { this.type = type }

    fun title(title: String) = apply { this.title = title }

    fun snippet(snippet: String) = apply { this.snippet = snippet }

    fun icon(@DrawableRes icon: Int) = apply { this.icon = icon }

    fun withLabel(withLabel: Boolean) = apply { this.withLabel = withLabel }

    fun asDestination(asDestination: Boolean) = apply { this.asDestination = asDestination }

    fun build(): MarkerOptions {
        val options = MarkerOptions()
        position?.let { options.position(it) }
        title?.let { options.title(it) }
        snippet?.let { options.snippet(it) }
        return if (type != null || withLabel || asDestination) {
            options.icon(BitmapDescriptorFactory.fromBitmap(drawLabel())).anchor(0.5f, 1f)
        } else {
            options.icon(BitmapDescriptorFactory.fromResource(icon))
        }
    }

    /**
     * The card shows "you are here" only for TYPE_ORIGIN, and is left out when there is no title.
     */
    private fun drawLabel(): Bitmap {
        val view = LayoutInflater.from(context).inflate(R.layout.custom_marker, null)
        view.findViewById<ImageView>(R.id.icon_marker).setImageResource(icon)
        val infos = view.findViewById<View>(R.id.containerInfos)
        val destiny = view.findViewById<View>(R.id.containerDestiny)
        if (asDestination) {
            infos.gone()
            destiny.visible()
            view.findViewById<TextView>(R.id.txt_title_marker).text = title
            view.findViewById<View>(R.id.iconEditLocation).gone()
        } else {
            destiny.gone()
            infos.visible()
            if (type != TYPE_ORIGIN) view.findViewById<View>(R.id.labelCurrentlocation).gone()
            view.findViewById<TextView>(R.id.textCurrentLocation).text = title
        }
        if (title.isNullOrEmpty()) view.findViewById<View>(R.id.textContainer).gone()
        val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(spec, spec)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val bitmap = Bitmap.createBitmap(
            view.measuredWidth.coerceAtLeast(1),
            view.measuredHeight.coerceAtLeast(1),
            Bitmap.Config.ARGB_8888
        )
        view.draw(Canvas(bitmap))
        return bitmap
    }

    companion object {
        /** The origin at the device's location. */
        const val TYPE_ORIGIN = 1

        /** An origin the passenger picked by hand. */
        const val TYPE_ORIGIN_MANUAL = 2
    }
}
