/*
 * Loads the signed-in client's saved cards, the payment methods offered for the client's city, and
 * the wallet balance, each on a coroutine, and posts the results to WalletViewable on the main
 * thread. SessionManager holds the shared state: creditCardOld is a rollback copy of creditCard,
 * and paymentMethodActive, couponSelected and oldCoupon decide whether going back reports a
 * change. setPaymentCredits depends on hasCredit and balance, which only requestWalletDetails
 * sets, so it refuses credits until a wallet fetch has found a positive balance. setDefaultCard
 * saves the card choice and then calls setPaymentMethod with PAY_IN_APP.
 */
package com.galnodor.ui.wallet

import android.util.Log
import com.mobapps.client.fly.R
import com.galnodor.core.ClientManager
import com.galnodor.core.view.Presenter
import com.galnodor.data.AppConfigCloud
import com.galnodor.data.SessionManager
import com.galnodor.models.City
import com.galnodor.models.Client
import com.galnodor.models.PaymentMethod
import com.galnodor.utils.runOnMainThread
import com.parse.ParseException
import kotlinx.coroutines.launch

class WalletPresenter(
    private val view: WalletViewable,
    private val sessionManager: SessionManager,
    private val config: AppConfigCloud
) : Presenter() {

    companion object {
        const val TAG = "WalletPresenter"
    }

    /**
     * Set to true only by requestWalletDetails when the fetched balance is positive.
     */
    private var hasCredit: Boolean = false
    /**
     * Assigned only after a successful wallet fetch, so a failed fetch keeps the previous value,
     * which starts at 0.0.
     */
    private var balance: Double = 0.0

    init {
        // Copies the current card so setDefaultCard can put it back if saving fails.
        sessionManager.creditCardOld = sessionManager.creditCard
    }

    /**
     * Checar cambio en cupón
     */
    fun checkChangeCoupon() {
        Log.d(TAG, "checkChangeCoupon:")

        // A coupon counts as changed whenever couponSelected differs from oldCoupon; the view gets
        // only this flag.
        val hasChanged = sessionManager.couponSelected != sessionManager.oldCoupon
        view.backActivity(hasChanged)
    }

    fun dismissPixAlert() {
        Log.d(TAG, "dismissPixAlert:")
        // Clearing the flag stops setPaymentMethod from showing the PIX alert again.
        sessionManager.setPixAlert(false)
    }

    /**
     * Obtener las tarjetas del cliente
     */
    fun requestCards() {
        Log.d(TAG, "requestCards:")

        // With payments disabled, the method returns without calling the view, so showCards is
        // never called.
        if (!config.paymentEnabled) return

        launch {
            try {
                val currentUser = ClientManager.getInstance().getCurrentClient()
                    ?: return@launch
                // The client is fetched again so the cards match the saved record. Any failure
                // here shows an empty list, not an error.
                val client = currentUser.fetch<Client>()

                runOnMainThread {
                    view.showCards(client.getCards())
                }
            } catch (e: Exception) {
                e.printStackTrace()
                runOnMainThread {
                    view.showCards(ArrayList())
                }
            }
        }
    }

    /**
     * Obtener [List<ParseObject>]
     */
    fun requestPaymentMethod(lat: Double, lng: Double) {
        Log.d(TAG, "requestPaymentMethod: lat:$lat lng:$lng")

        launch {
            try {
                val client = ClientManager.getInstance().getCurrentClient()
                    ?: return@launch
                val cityId = client.city?.objectId
                // A stored city id is checked with the coordinates through getCityById; with no
                // stored city, the city is found from the location alone.
                val idCity = if (cityId != null) {
                    City.getCityById(
                        cityId,
                        lat,
                        lng
                    )
                } else {
                    City.getCityIdByLocation(lat, lng)
                }

                // Falls back to all active methods when no city is found or the city has no method
                // list. For example, a null idCity goes straight to getAllActivePayments.
                val results = if (idCity != null && City.paymentMethodsByCity(idCity) != null) {
                    PaymentMethod.getPaymentMethodsByIds(City.paymentMethodsByCity(idCity))
                } else {
                    PaymentMethod.getAllActivePayments()
                }

                runOnMainThread {
                    // The company id may be null when the client has no company.
                    view.showPaymentMethod(results, client.company?.objectId)
                    view.showActivePaymentMethod(sessionManager.paymentMethodActive)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                runOnMainThread {
                    view.showErrorMessage(R.string.activity_payment_methods_load_error_message)
                }
            }
        }
    }

    /**
     * Obtener 'Wallet'
     */
    fun requestWalletDetails() {
        launch {
            try {
                val client = ClientManager.getInstance().getCurrentClient()

                // With no signed-in client, the view shows a zero balance and the configured
                // minimum, with no error message.
                if (client == null) {
                    runOnMainThread {
                        view.showWalletDetails(0.0, config.cashbackMinimum.toDouble())
                    }
                    return@launch
                }

                // A missing wallet or fetch result is thrown on purpose, so the catch block ends
                // with the same zero-balance display.
                val walletObject = client.wallet
                    ?: throw Exception("User no have Wallet")

                val walletResult = walletObject.fetch(client.objectId)
                    ?: throw Exception("No wallet Result")

                sessionManager.paymentCreditsValue = walletResult.balance.toString()

                // A balance of zero or less turns paymentCredits off. A positive balance keeps the
                // user's earlier choice. For example, balance 0.0 sets paymentCredits to false and
                // leaves hasCredit as it was.
                if (walletResult.balance > 0.0)
                    hasCredit = true
                else
                    sessionManager.paymentCredits = false

                balance = walletResult.balance

                runOnMainThread {
                    view.paymentCreditsStatus(sessionManager.paymentCredits)
                    view.showWalletDetails(
                        walletResult.balance,
                        config.cashbackMinimum.toDouble()
                    )
                }
            } catch (e: Exception) {
                Log.d(TAG, "Exception: " + e.message)
                e.printStackTrace()
                runOnMainThread {
                    // Only a ParseException with code 100 adds an error message. Every failure
                    // still ends with a zero balance on screen.
                    if (e is ParseException && e.code == 100) {
                        view.showErrorMessage(R.string.wallet_activity_wallet_details_message_network_fail)
                    }

                    view.showWalletDetails(0.0, config.cashbackMinimum.toDouble())
                }
            }
        }
    }

    /**
     * Actualizar tarjeta predeterminada
     */
    fun setDefaultCard(backToSelect: Boolean) {
        Log.d(TAG, "setDefaultCard: card:${sessionManager.creditCard}")

        launch {
            try {
                val currentUser = ClientManager.getInstance().getCurrentClient()
                    ?: return@launch

                // An empty card list is treated as a failure, so creditCard goes back to
                // creditCardOld.
                if (currentUser.getCards().size > 0) {
                    // Mark the selected card as default and the rest as not default
                    val localCards = currentUser.getCards().map { card ->
                        try {
                            if (card.id == sessionManager.creditCard) {
                                Log.d(TAG, "set isDefault id:${card.id}")
                                card.isDefault = 1
                            } else {
                                card.isDefault = 0
                            }
                        } catch (e: Exception) {
                            // map is inline, so this return@launch ends the whole coroutine and
                            // skips setCards and save.
                            sessionManager.creditCard = sessionManager.creditCardOld
                            runOnMainThread {
                                view.showErrorMessage(R.string.wallet_update_card_error)
                                view.showCardSaveError()
                            }
                            return@launch
                        }

                        card
                    }

                    currentUser.setCards(localCards.toMutableList())

                    // save() runs before the session fields change. If it throws, the outer catch
                    // restores the old card and no session fields are updated.
                    Log.d(TAG, "setDefaultCard: ${currentUser.save()}")
                    // If no card matches creditCard, the card fields are left unchanged, but the
                    // payment method is still set to PAY_IN_APP.
                    localCards.find { it.id == sessionManager.creditCard }?.let { card ->
                        sessionManager.creditCardNumber = card.fourLastDigits
                        sessionManager.creditCardNumberAlt = card.fourLastDigits
                        sessionManager.creditCardOld = card.id
                    }
                    runOnMainThread {
                        setPaymentMethod(PaymentMethod.PAY_IN_APP, backToSelect)
                        view.paymentCreditsStatus(sessionManager.paymentCredits)
                    }
                } else {
                    sessionManager.creditCard = sessionManager.creditCardOld
                    runOnMainThread {
                        view.showErrorMessage(R.string.wallet_update_card_error)
                        view.showCardSaveError()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                sessionManager.creditCard = sessionManager.creditCardOld
                runOnMainThread {
                    view.showErrorMessage(R.string.wallet_update_card_error)
                    view.showCardSaveError()
                }
            }
        }
    }

    fun setPaymentCredits(status: Boolean) {
        // Credits can be toggled only when the balance is strictly above cashbackMinimum. For
        // example, cashbackMinimum 10 and a balance of 10.0 shows the minimum notice. hasCredit is
        // never set back to false once set.
        if (hasCredit && balance > config.cashbackMinimum.toDouble()) {
            sessionManager.paymentCredits = status
        } else {
            view.showAlertNotHaveCredit(config.cashbackMinimum.toDouble())
        }
    }

    fun setPaymentMethod(method: String, backToSelect: Boolean) {
        Log.d(TAG, "setPaymentMethod:")

        // Worked out before setPaymentMethodActive replaces the stored method. Choosing the same
        // method with an unchanged coupon gives false.
        val paymentActiveChanged =
            sessionManager.paymentMethodActive != method ||
                sessionManager.couponSelected != sessionManager.oldCoupon

        sessionManager.setPaymentMethodActive(method)
        view.showPaymentSuccessResult(method, paymentActiveChanged)

        // The PIX alert comes first: while isPixAlert is set, choosing PIX shows the dialog and
        // never calls backActivity, even when backToSelect is true.
        if (method == PaymentMethod.PIX
            && sessionManager.isPixAlert
        ) {
            view.showAlertDialog(
                R.string.payment_method_pix,
                R.string.payment_method_pix_alert,
                R.string.app_name
            )
        } else if (backToSelect) {
            view.backActivity(paymentActiveChanged)
        }
    }
}
