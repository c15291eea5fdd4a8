/*
 * Closes the given Lottie dialog, for use as a button listener that only dismisses.
 */
package com.galnodor.ui.ridedetails

import com.labters.lottiealertdialoglibrary.ClickListener
import com.labters.lottiealertdialoglibrary.LottieAlertDialog

class DismissClickListener : ClickListener {
    override fun onClick(dialog: LottieAlertDialog) {
        dialog.dismiss()
    }
}
