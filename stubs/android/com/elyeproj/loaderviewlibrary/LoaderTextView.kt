/*
 * Stand-in for LoaderTextView (com.elyeproj.libraries:loaderviewlibrary, not served by the
 * registry): a TextView, without the shimmer it shows while its text is empty.
 */
package com.elyeproj.loaderviewlibrary

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class LoaderTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs)
