/*
 * Stand-in for PulseButtonView (com.motorista.ui.customviews, a view of another app of the maker,
 * not in this repository): a plain container where the pulsing record button would show.
 */
package com.motorista.ui.customviews

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class PulseButtonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
