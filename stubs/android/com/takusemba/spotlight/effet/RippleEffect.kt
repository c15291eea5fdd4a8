/*
 * Stand-in for Spotlight (com.github.takusemba:spotlight), which the registry does not serve. Only
 * the members the app calls are here: an overlay added to the activity's window dims the screen,
 * cuts the current target's shape out around its anchor, draws its effect and shows its overlay
 * view; next() moves to the following target and finish() removes the overlay.
 */
package com.takusemba.spotlight.effet

import android.animation.TimeInterpolator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.view.animation.DecelerateInterpolator

/** A ring of the given colour growing from offset to radius, fading as it grows. */
class RippleEffect @JvmOverloads constructor(
    private val offset: Float,
    private val radius: Float,
    private val color: Int,
    override val duration: Long = 1000L,
    override val interpolator: TimeInterpolator = DecelerateInterpolator(1f)
) : Effect {

    override fun draw(canvas: Canvas, point: PointF, value: Float, paint: Paint) {
        paint.color = color
        paint.alpha = ((1f - value) * android.graphics.Color.alpha(color)).toInt()
        canvas.drawCircle(point.x, point.y, offset + (radius - offset) * value, paint)
    }
}
