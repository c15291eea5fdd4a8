/*
 * Stand-in for AudioWaveView (rm.com.audiowave, not served by the registry): a view that would draw
 * a voice message's wave.
 */
package rm.com.audiowave

import android.content.Context
import android.util.AttributeSet
import android.view.View

class AudioWaveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs)
