/*
 * Stand-in for AudioWaveView (rm.com.audiowave, not served by the registry): a view that draws
 * a voice message's wave as bars of the recorded bytes, the played share in the wave colour.
 */
package rm.com.audiowave

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.abs

class AudioWaveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var rawData: ByteArray = ByteArray(0)
    private val playedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK }
    private val restPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK; alpha = 90 }

    /** The share played, from 0 to 100. */
    var progress: Float = 0f
        set(value) {
            field = value.coerceIn(0f, 100f)
            invalidate()
        }

    fun setWaveColor(color: Int) {
        playedPaint.color = color
        restPaint.color = color
        restPaint.alpha = 90
        invalidate()
    }

    fun setRawData(data: ByteArray) {
        rawData = data
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (rawData.isEmpty() || width == 0) return
        val bars = (width / BAR_STEP).coerceAtLeast(1)
        val chunk = (rawData.size / bars).coerceAtLeast(1)
        val middle = height / 2f
        for (bar in 0 until bars) {
            val start = bar * chunk
            if (start >= rawData.size) break
            val end = minOf(start + chunk, rawData.size)
            var peak = 0
            for (i in start until end) peak = maxOf(peak, abs(rawData[i].toInt()))
            val half = (peak / 128f) * middle
            val x = bar * BAR_STEP.toFloat()
            val paint = if (bar * 100f / bars < progress) playedPaint else restPaint
            canvas.drawRect(x, middle - half, x + BAR_WIDTH, middle + half, paint)
        }
    }

    private companion object {
        const val BAR_STEP = 6
        const val BAR_WIDTH = 4f
    }
}
