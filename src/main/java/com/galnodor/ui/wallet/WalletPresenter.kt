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

    private var hasCredit: Boolean = false
    private var balance: Double = 0.0

    init {
        // Snapshot the current card so setDefaultCard can restore it if applying a new selection
        // fails.
        sessionManager.creditCardOld = sessionManager.creditCard
    }

    /**
     * Checar cambio en cupón
     */
    fun checkChangeCoupon() {
        Log.d(TAG, "checkChangeCoupon:")

        val hasChanged = sessionManager.couponSelected != sessionManager.oldCoupon
        view.showChangeCoupon(hasChanged)
    }

    fun dismissPixAlert() {
        Log.d(TAG, "dismissPixAlert:")
        sessionManager.setPixAlert(false)
    }

    /**
     * Obtener las tarjetas del cliente
     */
    fun requestCards() {
        Log.d(TAG, "requestCards:")

        // When payments are disabled, the view is never given a card list.
        if (!config.paymentEnabled) return

        launch {
            try {
                val currentUser = ClientManager.getInstance().currentClient
                    ?: return@launch
                val client = currentUser.fetch() as Client

                runOnMainThread {
                    view.setCards(client.getCards())
                }
            } catch (e: Exception) {
                e.printStackTrace()
                runOnMainThread {
                    // Any failure shows an empty card list rather than an error.
                    view.setCards(ArrayList())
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
                val client = ClientManager.getInstance().currentClient
                    ?: return@launch
                val cityId = client.city?.objectId
                // The client's saved city is preferred, and the location is used only when none is
                // set.
                val idCity = if (cityId != null) {
                    City.getCityById(
                        cityId,
                        lat,
                        lng
                    )
                } else {
                    City.getCityIdByLocation(lat, lng)
                }

                // A city with its own payment list limits the methods to those ids. Otherwise
                // every active method is offered.
                val results = if (idCity != null && City.getPaymentMethodsByCity(idCity) != null) {
                    PaymentMethod.getPaymentMethodsByIds(City.getPaymentMethodsByCity(idCity))
                } else {
                    PaymentMethod.getAllActivePayments()
                }

                runOnMainThread {
                    view.showCards(results, client.defaultCard?.objectId)
                    view.showSelectedMethod(sessionManager.paymentMethod)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                runOnMainThread {
                    view.showError(R.string.activity_payment_methods_load_error_message)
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
                val client = ClientManager.currentClient

                // With no signed-in client, a zero balance is shown instead of an error.
                if (client == null) {
                    runOnMainThread {
                        view.showBalance(0.0, config.cashbackMin.toDouble())
                    }
                    return@launch
                }

                val walletObject = client.wallet
                    ?: throw Exception("User no have Wallet")

                val walletResult = walletObject.fetch(client.objectId)
                    ?: throw Exception("No wallet Result")

                sessionManager.paymentCreditsValue = walletResult.balance.toString()

                // A zero or negative balance forces credits off. A positive balance leaves the
                // user's current choice untouched.
                if (walletResult.balance > 0.0)
                    hasCredit = true
                else
                    sessionManager.paymentCredits = false

                balance = walletResult.balance

                runOnMainThread {
                    view.showPaymentCredits(sessionManager.paymentCredits)
                    view.showBalance(
                        walletResult.balance,
                        config.cashbackMin.toDouble()
                    )
                }
            } catch (e: Exception) {
                Log.d(TAG, "Exception: " + e.message)
                e.printStackTrace()
                runOnMainThread {
                    // Only this error code gets the network message. Every failure still resets
                    // the shown balance to zero.
                    if (e is ParseException && e.code == 100) {
                        view.showError(R.string.wallet_activity_wallet_details_message_network_fail)
                    }

                    view.showBalance(0.0, config.cashbackMin.toDouble())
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
                val currentUser = ClientManager.getInstance().currentClient
                    ?: return@launch

                // With no cards, the selection cannot be applied, so the previous card is restored
                // and an error is shown.
                if (currentUser.getCards().size > 0) {
                    // Mark the selected card as default and the rest as not default
                    val localCards = currentUser.getCards().map { card ->
                        try {
                            if (card.cardId == sessionManager.creditCard) {
                                Log.d(TAG, "set isDefault id:${card.cardId}")
                                card.isDefault = 1
                                sessionManager.creditCardNumber = card.cardNumber
                                sessionManager.creditCardNumberAlt = card.cardNumber
                                // The newly applied card becomes the fallback for later failures.
                                sessionManager.creditCardOld = card.cardId
                            } else {
                                card.isDefault = 0
                            }
                        } catch (e: Exception) {
                            // Leaving the inline map abandons the whole update before setCards and
                            // save, so no card is left half-marked and the previous card comes
                            // back.
                            sessionManager.creditCard = sessionManager.creditCardOld
                            runOnMainThread {
                                view.showError(R.string.wallet_update_card_error)
                                view.dismissLoading()
                            }
                            return@launch
                        }

                        card
                    }

                    currentUser.setCards(localCards.toMutableList())

                    // The default flags are saved before the payment method is switched, so a
                    // failed save ends in the catch and the method stays unchanged.
                    Log.d(TAG, "setDefaultCard: ${currentUser.save()}")
                    runOnMainThread {
                        // This runs on the main thread because setPaymentMethod calls the view
                        // directly.
                        setPaymentMethod("VD5cfPDBvE", backToSelect)
                        view.showPaymentCredits(sessionManager.paymentCredits)
                    }
                } else {
                    sessionManager.creditCard = sessionManager.creditCardOld
                    runOnMainThread {
                        view.showError(R.string.wallet_update_card_error)
                        view.dismissLoading()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                sessionManager.creditCard = sessionManager.creditCardOld
                runOnMainThread {
                    view.showError(R.string.wallet_update_card_error)
                    view.dismissLoading()
                }
            }
        }
    }

    fun setPaymentCredits(status: Boolean) {
        // Credits can be toggled only when the balance is strictly above cashbackMin. For example,
        // cashbackMin 10 and a balance of 10.0 shows the minimum notice. hasCredit is never set
        // back to false once set.
        if (hasCredit && balance > config.cashbackMin.toDouble()) {
            sessionManager.paymentCredits = status
        } else {
            view.showCashbackMinimum(config.cashbackMin.toDouble())
        }
    }

    fun setPaymentMethod(method: String, backToSelect: Boolean) {
        Log.d(TAG, "setPaymentMethod:")

        // This is evaluated before setPaymentMethodActive, so it compares against the stored
        // method as it was on entry.
        val paymentActiveChanged =
            sessionManager.paymentMethod != method ||
                sessionManager.couponSelected != sessionManager.oldCoupon

        sessionManager.setPaymentMethodActive(method)
        view.showPaymentMethod(method, paymentActiveChanged)

        // The Pix alert takes precedence. When it shows, the coupon change is not reported even if
        // backToSelect is true.
        if (method == "f42a780b3c"
            && sessionManager.isPixAlert
        ) {
            view.showPixAlert(
                R.string.payment_method_pix,
                R.string.payment_method_pix_alert,
                R.string.app_name
            )
        } else if (backToSelect) {
            view.showChangeCoupon(paymentActiveChanged)
        }
    }
}
