/*
 * Stand-in for Spotlight (com.github.takusemba:spotlight), which the registry does not serve. Only
 * the members the app calls are here: an overlay added to the activity's window dims the screen,
 * cuts the current target's shape out around its anchor, draws its effect and shows its overlay
 * view; next() moves to the following target and finish() removes the overlay.
 */
package com.takusemba.spotlight.shape

import android.animation.TimeInterpolator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF

interface Shape {
    val duration: Long
    val interpolator: TimeInterpolator

    /** value runs from 0 to 1 while the shape opens. */
    fun draw(canvas: Canvas, point: PointF, value: Float, paint: Paint)
}
