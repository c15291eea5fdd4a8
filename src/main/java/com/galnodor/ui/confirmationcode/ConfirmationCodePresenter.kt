/*
 * Links the confirmation code screen to the session manager, reading the stored flag into the view
 * and saving changes to it.
 */
package com.galnodor.ui.confirmationcode

import android.util.Log
import com.galnodor.core.view.Presenter
import com.galnodor.data.SessionManager

class ConfirmationCodePresenter(private val view: ConfirmationCodeViewable,
                                private val sessionManager: SessionManager) : Presenter() {


    companion object {
        private const val TAG = "ConfirmationCodePre.."
    }

    fun checkConfirmationCode() {
        Log.d(TAG, "checkConfirmationCode: ")
        val confirmationCodeStatus = sessionManager.useOfConfirmationCode
        view.confirmationCodeStatus(confirmationCodeStatus)
    }

    /**
     * Only stores the value and does not call back into the view.
     */
    fun setConfirmationCode(status: Boolean) {
        Log.d(TAG, "setConfirmationCode: ")
        sessionManager.setUseOfConfirmationCode(status)
    }
}
