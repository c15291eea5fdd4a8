/*
 * Stand-in for Spotlight (com.github.takusemba:spotlight), which the registry does not serve. Only
 * the members the app calls are here: an overlay added to the activity's window dims the screen,
 * cuts the current target's shape out around its anchor, draws its effect and shows its overlay
 * view; next() moves to the following target and finish() removes the overlay.
 */
package com.takusemba.spotlight

import android.graphics.PointF
import android.view.View
import com.takusemba.spotlight.effet.Effect
import com.takusemba.spotlight.shape.Circle
import com.takusemba.spotlight.shape.Shape

class Target private constructor(
    val anchor: PointF,
    val shape: Shape,
    val effect: Effect?,
    val overlay: View?,
    val listener: OnTargetListener?
) {

    class Builder {
        private var anchor = PointF(0f, 0f)
        private var shape: Shape = Circle(100f)
        private var effect: Effect? = null
        private var overlay: View? = null
        private var listener: OnTargetListener? = null

        /** The centre of the view on screen, as it is laid out now. */
        fun setAnchor(view: View): Builder = apply {
            val location = IntArray(2)
            view.getLocationInWindow(location)
            anchor = PointF(location[0] + view.width / 2f, location[1] + view.height / 2f)
        }

        fun setShape(shape: Shape): Builder = apply { this.shape = shape }

        fun setEffect(effect: Effect): Builder = apply { this.effect = effect }

        fun setOverlay(overlay: View): Builder = apply { this.overlay = overlay }

        fun setOnTargetListener(listener: OnTargetListener): Builder = apply { this.listener = listener }

        fun build() = Target(anchor, shape, effect, overlay, listener)
    }
}
