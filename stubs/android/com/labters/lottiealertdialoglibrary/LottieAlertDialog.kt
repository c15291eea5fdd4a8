/*
 * Stand-in for LottieAlertDialog (com.labters:lottiealertdialoglibrary is not served by the
 * registry): an alert dialog with a title, a description and up to two buttons, each calling its
 * listener with the dialog. The dialog type is kept but no animation is played.
 */
package com.labters.lottiealertdialoglibrary

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

class LottieAlertDialog private constructor(context: Context, builder: Builder) : AlertDialog(context) {

    val type: Int = builder.type

    init {
        builder.title?.let { setTitle(it) }
        builder.description?.let { setMessage(it) }
        builder.positiveText?.let { text ->
            setButton(DialogInterface.BUTTON_POSITIVE, text) { _, _ -> builder.positiveListener?.onClick(this) }
        }
        builder.negativeText?.let { text ->
            setButton(DialogInterface.BUTTON_NEGATIVE, text) { _, _ -> builder.negativeListener?.onClick(this) }
        }
    }

    class Builder(private val context: Context, val type: Int) {
        internal var title: String? = null
        internal var description: String? = null
        internal var positiveText: String? = null
        internal var negativeText: String? = null
        internal var positiveListener: ClickListener? = null
        internal var negativeListener: ClickListener? = null

        fun setTitle(title: String?): Builder = apply { this.title = title }

        fun setDescription(description: String?): Builder = apply { this.description = description }

        fun setPositiveText(text: String?): Builder = apply { positiveText = text }

        fun setNegativeText(text: String?): Builder = apply { negativeText = text }

        fun setPositiveListener(listener: ClickListener?): Builder = apply { positiveListener = listener }

        fun setNegativeListener(listener: ClickListener?): Builder = apply { negativeListener = listener }

        fun build(): LottieAlertDialog = LottieAlertDialog(context, this)
    }
}
