/*
 * Builds an AlertDialog around an inflated layout that holds a Lottie animation view, a
 * description text, two text buttons and two image buttons, with setters that return this so calls
 * can be chained. The view setters write straight into the layout, so they work before or after
 * create(). setCancelable and setBottomDialog act on the dialog itself and do nothing until
 * create() has run.
 */
package com.galnodor.utils

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.RawRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import com.airbnb.lottie.LottieAnimationView
import com.mobapps.client.fly.R

class LottieDialog(private val context: Context, private val inflater: LayoutInflater) {

    /**
     * Null until create() runs, so dialog-level calls made before then do nothing.
     */
    private var dialog: AlertDialog? = null
    /**
     * Views are looked up in this layout on each call, so setLayout changes which views the later
     * setters reach.
     */
    private var layout: View
    private var builder: AlertDialog.Builder? = null

    init {
        layout = inflater.inflate(R.layout.lottie_alert_dialog, null)
        builder = AlertDialog.Builder(context)
    }

    fun create(): AlertDialog? {
        builder?.setView(layout)
        dialog = builder?.create()
        // Clears the window background so that only the layout's own drawing shows around its
        // content.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    fun getMessageTextView(): TextView {
        return layout.findViewById<TextView>(R.id.description)
    }

    /**
     * Returns the same instance, which gives a starting point for a chained call sequence.
     */
    fun builder(): LottieDialog {
        return this
    }

    fun setAnimation(@RawRes resource: Int): LottieDialog {
        layout.findViewById<LottieAnimationView>(R.id.lottieAnimation)
            .setAnimation(resource)
        return this
    }

    fun setBottomDialog(): LottieDialog {
        // Works only after create(); before that, dialog is null and the gravity is never applied.
        dialog?.window?.attributes?.gravity = Gravity.BOTTOM
        return this
    }

    fun setButtonTextPrimary(messageButton: String, listener: View.OnClickListener?): LottieDialog {
        // Returns null when the current layout has no btnTextPrimary, and then the method changes
        // nothing.
        val view = layout.findViewById<TextView>(R.id.btnTextPrimary)

        view?.let {
            visible(it)
            it.text = messageButton
            it.setOnClickListener(listener)
        }

        return this
    }

    fun setButtonTextSecondary(messageButton: String, listener: View.OnClickListener?): LottieDialog {
        val view = layout.findViewById<TextView>(R.id.btnTextSecondary)

        view?.let {
            visible(it)
            it.text = messageButton
            it.setOnClickListener(listener)
        }

        return this
    }

    fun setCancelable(flag: Boolean): LottieDialog {
        dialog?.setCancelable(flag)
        return this
    }

    fun setImage(@DrawableRes resource: Int): LottieDialog {
        // Targets the same view as setAnimation, so the later of the two calls decides what that
        // view is given.
        layout.findViewById<LottieAnimationView>(R.id.lottieAnimation)
            .setImageResource(resource)

        return this
    }

    fun setLayout(@LayoutRes resource: Int): View {
        // Replaces the layout that create() attaches and that later setters search. Anything set
        // on the old layout is lost. If this runs after create(), the dialog keeps showing the old
        // layout.
        layout = inflater.inflate(resource, null)
        return layout
    }

    fun setMessage(message: String): LottieDialog {
        layout.findViewById<TextView>(R.id.description)?.text = message

        return this
    }

    fun setNegativeButton(listener: View.OnClickListener?): LottieDialog {
        // Returns null when the layout has no btnNegative, and then the method changes nothing.
        val button: ImageView? = layout.findViewById<AppCompatImageView>(R.id.btnNegative)
        button?.let {
            visible(it)
            button.setOnClickListener(listener)
        }

        return this
    }

    fun setPositiveButton(listener: View.OnClickListener?): LottieDialog {
        val button: ImageView? = layout.findViewById<AppCompatImageView>(R.id.btnPositive)
        button?.let {
            visible(it)
            button.setOnClickListener(listener)
        }

        return this
    }

    fun setTitle(@StringRes textId: Int): LottieDialog {
        // Looks the title id up in com.parse.R, not in the app R class that the other lookups use.
        val view: TextView? = layout.findViewById(com.parse.R.id.title)
        view?.setText(textId)

        return this
    }
}
