/*
 * Lets the presenter set the confirmation-code switch shown on screen.
 */
package com.galnodor.ui.confirmationcode

interface ConfirmationCodeViewable {
    fun confirmationCodeStatus(status: Boolean)
}
