/*
 * Stand-in for SlidingUpPanelLayout (com.sothree.slidinguppanel:library 3.4.0 is served but is
 * built on the pre-AndroidX support library, which does not run beside AndroidX here): a container
 * whose first child is the main content and whose second child is the panel. The panel is shown
 * or gone by its state, and while it is expanded or anchored the content is covered with the fade
 * colour.
 */
package com.sothree.slidinguppanel

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class SlidingUpPanelLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    enum class PanelState { EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING }

    private var panelState = PanelState.COLLAPSED
    private var coveredFadeColor = Color.TRANSPARENT

    init {
        setWillNotDraw(false)
    }

    fun getPanelState(): PanelState = panelState

    fun setPanelState(state: PanelState) {
        panelState = state
        getChildAt(1)?.visibility = if (state == PanelState.HIDDEN) View.GONE else View.VISIBLE
        invalidate()
    }

    fun setCoveredFadeColor(color: Int) {
        coveredFadeColor = color
        invalidate()
    }

    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        val drawn = super.drawChild(canvas, child, drawingTime)
        if (child === getChildAt(0) && (panelState == PanelState.EXPANDED || panelState == PanelState.ANCHORED)) {
            canvas.drawColor(coveredFadeColor)
        }
        return drawn
    }
}
