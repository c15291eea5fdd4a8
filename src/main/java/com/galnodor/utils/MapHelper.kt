package com.galnodor.utils

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.location.Location
import android.view.animation.LinearInterpolator
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.galnodor.MobAppsApplication
import com.galnodor.branding.MotoAltNotificationConfig
import com.galnodor.config.AppConfig
import com.galnodor.ui.main.MainPresenter
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import java.util.Locale
import kotlin.math.cos
import kotlin.math.sin

object MapHelper {

    private const val SEMI_CIRCLE_POINTS = 50

    /**
     * A flat marker turned to the driver's heading, with the vehicle image of the driver's colour.
     */
    fun createDriverMarker(driver: MainPresenter.DriverMarker, application: MobAppsApplication): MarkerOptions {
        val icon = ResUtils.getResVehicle(
            application,
            application.appConfigCloud.getNotificationConfig(),
            driver.color.lowercase(Locale.ROOT)
        )
        return MarkerOptions()
            .position(driver.position)
            .rotation(driver.rotation)
            .flat(true)
            .anchor(0.5f, 0.5f)
            .icon(getMarkerIcon(application, icon))
    }

    /**
     * Counts from 0 to 100 over two seconds: the share of a route drawn so far.
     */
    fun createPolylineAnimator(): ValueAnimator =
        ValueAnimator.ofInt(0, 100).apply {
            duration = 2000L
            interpolator = LinearInterpolator()
        }

    /**
     * The index of the path point nearest to position; -1 for a missing or empty path.
     */
    fun getIndexOnPath(path: List<LatLng>?, position: LatLng): Int {
        if (path.isNullOrEmpty()) return -1
        var nearest = 0
        var nearestDistance = Float.MAX_VALUE
        path.forEachIndexed { index, point ->
            val distance = distance(point, position)
            if (distance < nearestDistance) {
                nearestDistance = distance
                nearest = index
            }
        }
        return nearest
    }

    /**
     * The initial bearing from one point to the other, in degrees from 0 to 360.
     */
    fun getBearing(from: LatLng, to: LatLng): Float {
        val results = FloatArray(2)
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results)
        return (results[1] + 360f) % 360f
    }

    /**
     * Moves the marker to the position in one second. Call it on the main thread.
     */
    fun animateMarker(marker: Marker, to: LatLng) {
        val from = marker.position
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1000L
            interpolator = LinearInterpolator()
            addUpdateListener { animation ->
                val fraction = animation.animatedFraction.toDouble()
                marker.position = LatLng(
                    from.latitude + (to.latitude - from.latitude) * fraction,
                    from.longitude + (to.longitude - from.longitude) * fraction
                )
            }
            start()
        }
    }

    /**
     * The length of the path in kilometres.
     */
    fun getPathDistance(path: List<LatLng>): Double =
        path.zipWithNext { a, b -> distance(a, b).toDouble() }.sum() / 1000.0

    /**
     * The drawable drawn into a bitmap at its own size, so vector drawables work too; null when
     * the resource is not a drawable.
     */
    fun bitmapDescriptorFromResource(context: Context, @DrawableRes resource: Int): BitmapDescriptor? {
        val drawable = try {
            ContextCompat.getDrawable(context, resource)
        } catch (e: Exception) {
            null
        } ?: return null
        val width = drawable.intrinsicWidth.coerceAtLeast(1)
        val height = drawable.intrinsicHeight.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(Canvas(bitmap))
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    fun getMarkerIcon(context: Context, @DrawableRes resource: Int): BitmapDescriptor =
        bitmapDescriptorFromResource(context, resource) ?: BitmapDescriptorFactory.fromResource(resource)

    /**
     * The vehicle image of the colour, from the alternative set when the service asks for it,
     * else from the app's branding.
     */
    @DrawableRes
    fun getVehicleIconRes(context: Context, color: String, alternative: Boolean?): Int {
        val branding = if (alternative == true) MotoAltNotificationConfig(context)
        else AppConfig.getInstance(context).getNotificationConfig()
        return ResUtils.getResVehicle(context, branding, color.lowercase(Locale.ROOT))
    }

    /**
     * A half circle whose diameter joins the two points, drawn on the map as an outline.
     */
    fun drawSemiCircle(context: Context, map: GoogleMap, from: LatLng, to: LatLng): Polygon {
        val centerLat = (from.latitude + to.latitude) / 2
        val centerLng = (from.longitude + to.longitude) / 2
        val lngScale = cos(Math.toRadians(centerLat))
        val dx = (from.longitude - centerLng) * lngScale
        val dy = from.latitude - centerLat
        val options = PolygonOptions()
            .strokeColor(ContextCompat.getColor(context, android.R.color.black))
            .strokeWidth(6f)
            .fillColor(Color.TRANSPARENT)
        for (i in 0..SEMI_CIRCLE_POINTS) {
            val angle = Math.PI * i / SEMI_CIRCLE_POINTS
            val x = dx * cos(angle) - dy * sin(angle)
            val y = dx * sin(angle) + dy * cos(angle)
            options.add(LatLng(centerLat + y, centerLng + x / lngScale))
        }
        return map.addPolygon(options)
    }

    private fun distance(a: LatLng, b: LatLng): Float {
        val results = FloatArray(1)
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, results)
        return results[0]
    }
}
