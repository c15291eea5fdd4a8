package com.galnodor.utils

import android.animation.TimeInterpolator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.view.animation.DecelerateInterpolator
import com.takusemba.spotlight.shape.Shape

/**
 * A spotlight hole sized as fractions of the screen: heightPercent of its height and widthPercent
 * of its width (0.07f and 0.98f give a strip 7% high, nearly as wide as the screen), centred on
 * the anchor, with corners of the given radius in pixels. It grows from the centre as it opens.
 */
class SpotlightRoundedRectangle(
    heightPercent: Float,
    widthPercent: Float,
    private val radius: Float,
    context: Context,
    override val duration: Long = 500L,
    override val interpolator: TimeInterpolator = DecelerateInterpolator(2f)
) : Shape {

    private val height = ScreenPercentage(context).percentageInHeight(heightPercent)
    private val width = ScreenPercentage(context).percentageInWidth(widthPercent)

    override fun draw(canvas: Canvas, point: PointF, value: Float, paint: Paint) {
        val halfWidth = width / 2 * value
        val halfHeight = height / 2 * value
        val rect = RectF(point.x - halfWidth, point.y - halfHeight, point.x + halfWidth, point.y + halfHeight)
        canvas.drawRoundRect(rect, radius, radius, paint)
    }
}
