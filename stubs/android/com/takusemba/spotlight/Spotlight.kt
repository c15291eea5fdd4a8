/*
 * Stand-in for Spotlight (com.github.takusemba:spotlight), which the registry does not serve. Only
 * the members the app calls are here: an overlay added to the activity's window dims the screen,
 * cuts the current target's shape out around its anchor, draws its effect and shows its overlay
 * view; next() moves to the following target and finish() removes the overlay.
 */
package com.takusemba.spotlight

import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.view.animation.DecelerateInterpolator

class Spotlight private constructor(
    private val container: ViewGroup,
    private val targets: List<Target>,
    private val backgroundColor: Int,
    private val duration: Long,
    private val interpolator: TimeInterpolator
) {

    private val view = SpotlightView(container.context)
    private var index = -1

    /** Adds the overlay and shows the first target. */
    fun start() {
        if (view.parent != null || targets.isEmpty()) return
        container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        view.alpha = 0f
        view.animate().alpha(1f).setDuration(duration).setInterpolator(interpolator).start()
        show(0)
    }

    /** Ends the current target and shows the next one, or finishes after the last. */
    fun next() {
        if (index + 1 < targets.size) show(index + 1) else finish()
    }

    /** Ends the current target and removes the overlay. */
    fun finish() {
        if (view.parent == null) return
        endCurrent()
        view.animate().alpha(0f).setDuration(duration).setInterpolator(interpolator)
            .withEndAction { container.removeView(view) }.start()
    }

    private fun show(newIndex: Int) {
        endCurrent()
        index = newIndex
        val target = targets[index]
        view.setTarget(target)
        target.listener?.onStarted()
    }

    private fun endCurrent() {
        if (index in targets.indices) targets[index].listener?.onEnded()
        view.setTarget(null)
    }

    private inner class SpotlightView(context: Context) : FrameLayout(context) {
        private val shapePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }
        private val effectPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        private var target: Target? = null
        private var shapeAnimator: ValueAnimator? = null
        private var effectAnimator: ValueAnimator? = null

        init {
            setWillNotDraw(false)
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            isClickable = true
        }

        fun setTarget(target: Target?) {
            shapeAnimator?.cancel()
            effectAnimator?.cancel()
            removeAllViews()
            this.target = target ?: run { invalidate(); return }
            target.overlay?.let { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
            shapeAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = target.shape.duration
                interpolator = target.shape.interpolator
                addUpdateListener { invalidate() }
                start()
            }
            target.effect?.let { effect ->
                effectAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                    duration = effect.duration
                    interpolator = effect.interpolator
                    repeatCount = ValueAnimator.INFINITE
                    addUpdateListener { invalidate() }
                    start()
                }
            }
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            canvas.drawColor(backgroundColor)
            val target = target ?: return
            target.effect?.draw(canvas, target.anchor, effectAnimator?.animatedValue as Float? ?: 0f, effectPaint)
            target.shape.draw(canvas, target.anchor, shapeAnimator?.animatedValue as Float? ?: 1f, shapePaint)
        }
    }

    class Builder(private val activity: Activity) {
        private var targets: List<Target> = emptyList()
        private var backgroundColor = Color.argb(100, 0, 0, 0)
        private var duration = 1000L
        private var interpolator: TimeInterpolator = DecelerateInterpolator(2f)

        fun setBackgroundColor(color: Int): Builder = apply { backgroundColor = color }

        fun setTargets(targets: List<Target>): Builder = apply { this.targets = ArrayList(targets) }

        fun setDuration(duration: Long): Builder = apply { this.duration = duration }

        fun setAnimation(interpolator: TimeInterpolator): Builder = apply { this.interpolator = interpolator }

        /** The overlay goes over the activity's whole window. */
        fun build() = Spotlight(activity.window.decorView as ViewGroup, targets, backgroundColor, duration, interpolator)
    }
}
