/*
 * Stand-in for Fotoapparat's CameraView (io.fotoapparat:fotoapparat, not served by the registry;
 * the camera is a device): a plain view where the preview would show.
 */
package io.fotoapparat.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class CameraView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
