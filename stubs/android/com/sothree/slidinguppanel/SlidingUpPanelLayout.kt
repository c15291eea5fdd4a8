/*
 * Stand-in for SlidingUpPanelLayout (com.sothree.slidinguppanel:library 3.4.0 is served but is
 * built on the pre-AndroidX support library, which does not run beside AndroidX here): a container
 * whose first child is the main content and whose second child is the panel.
 */
package com.sothree.slidinguppanel

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class SlidingUpPanelLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
