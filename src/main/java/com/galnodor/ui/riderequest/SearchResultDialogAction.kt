/*
 * Reports an accelerate-search result through the given RideRequestActivity. Success logs an
 * event, dismisses the accelerate search dialog and toasts the success message, while failure only
 * toasts the fail message. The Context passed to invoke goes unused for the toast.
 */
package com.galnodor.ui.riderequest

import android.content.Context
import com.mobapps.client.fly.R
import com.galnodor.core.LogManager

class SearchResultDialogAction(private val success: Boolean, private val activity: RideRequestActivity) : Function1<Context, Unit> {

    override fun invoke(it: Context) {
        showSearchResult(it)
    }

    private fun showSearchResult(it: Context) {
        var messageRes: Int? = null
        if (success) {
            LogManager.log("accelerate_driver_search")
            activity.accelerateSearchDialog?.dismiss()
            messageRes = R.string.confirm_request_accelerate_search_success_message
        } else {
            messageRes = R.string.confirm_request_accelerate_search_fail_message
        }

        messageRes?.let {
            activity.showToast(it)
        }

    }

}
