/*
 * Stand-in for CameraX's PreviewView (androidx.camera:camera-view, not served by the registry; the
 * camera is a device): a plain view where the preview would show.
 */
package androidx.camera.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class PreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
