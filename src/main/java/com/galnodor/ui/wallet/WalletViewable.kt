package com.galnodor.ui.wallet

import androidx.annotation.StringRes
import com.galnodor.models.Card
import com.parse.ParseObject

/**
 * The wallet screen as WalletPresenter drives it. Payment methods are passed as their
 * MetodosPagamento objectIds.
 */
interface WalletViewable {
    fun showAlertDialog(@StringRes title: Int, @StringRes description: Int, @StringRes appName: Int)

    fun paymentCreditsStatus(status: Boolean)

    /**
     * Shown when credits cannot be turned on: the balance does not pass the minimum.
     */
    fun showAlertNotHaveCredit(minValue: Double)

    fun showCards(cards: MutableList<Card>)

    /**
     * The methods offered in the client's city; company is the objectId of the client's company,
     * null when it has none.
     */
    fun showPaymentMethod(results: List<ParseObject>, company: String?)

    /**
     * The card selection could not be applied; the previous card is back in the session.
     */
    fun showCardSaveError()

    /**
     * Leaves the screen, telling the caller whether the payment choice changed.
     */
    fun backActivity(isBack: Boolean)

    fun showActivePaymentMethod(methodCurrent: String)

    fun showWalletDetails(balance: Double, minCredits: Double)

    fun showPaymentSuccessResult(methodCurrent: String, isSave: Boolean)

    fun showErrorMessage(@StringRes message: Int)
}
