/*
 * Stand-in for CameraX's PreviewView (androidx.camera:camera-view, not served by the registry; the
 * camera is a device): a plain view where the preview would show; its surface provider tells it
 * which lens is bound.
 */
package androidx.camera.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.camera.core.Preview

class PreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /** The lens whose preview this view shows, or -1 before a preview is bound. */
    var lensFacing: Int = -1
        private set

    val surfaceProvider: Preview.SurfaceProvider = Preview.SurfaceProvider { lensFacing = it }
}
