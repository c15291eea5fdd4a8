/*
 * Shows a long toast of the string resource id it holds, using whichever Context it is invoked
 * with.
 */
package com.galnodor.ui.riderequest

import android.content.Context
import android.widget.Toast

class ToastMessageAction(private val message: Int) : Function1<Context, Unit> {

    override fun invoke(it: Context) {
        showToast(it)
    }

    private fun showToast(it: Context) {
        Toast.makeText(it, message, Toast.LENGTH_LONG).show()
    }

}
