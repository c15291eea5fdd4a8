package com.galnodor.utils

import android.content.Context
import android.text.Annotation
import android.text.SpannableString
import android.text.SpannedString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View

object TextUtilsApp {

    interface LinkOnClickListener {
        fun onClick(url: String)
    }

    /**
     * Makes the text under `<annotation link="tag">` clickable: a tap hands url to the listener.
     * Returns the text unchanged when no annotation carries the tag.
     */
    fun setLinkInText(
        tag: String,
        text: SpannedString,
        context: Context,
        url: String,
        listener: LinkOnClickListener
    ): CharSequence? {
        val result = SpannableString(text)
        text.getSpans(0, text.length, Annotation::class.java)
            .filter { it.key == "link" && it.value == tag }
            .forEach {
                result.setSpan(
                    object : ClickableSpan() {
                        override fun onClick(widget: View) = listener.onClick(url)
                    },
                    text.getSpanStart(it),
                    text.getSpanEnd(it),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        return result
    }
}
