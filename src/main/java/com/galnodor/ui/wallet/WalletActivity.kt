/*
 * Shows the rider's wallet: balance, saved cards, the payment methods offered for a location, and
 * an optional coupons screen. onCreate reads location and return-mode extras, builds a
 * WalletPresenter around this activity and asks it for wallet details and payment methods. Results
 * come back through the WalletViewable overrides, which show layouts, fill text and highlight the
 * active method. Taps on a method card, a saved card or the credits switch are sent to the
 * presenter rather than changing the screen directly, so the highlight only moves when the
 * presenter calls back. When backToSelect is set, the screen returns a RESULT_OK with
 * PAYMENT_CHANGE to its caller instead of staying open.
 */
package com.galnodor.ui.wallet

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galnodor.R.id as ViewIds
import com.galnodor.MobAppsApplication
import com.galnodor.models.Card
import com.galnodor.ui.adapter.CardAdapter
import com.galnodor.ui.adapter.OnItemClickListener
import com.galnodor.ui.base.BaseActivity
import com.galnodor.ui.coupons.CouponsActivity
import com.galnodor.ui.wallet.addCard.AddCardActivity
import com.galnodor.utils.gone2
import com.galnodor.utils.isValid
import com.galnodor.utils.visible
import com.mobapps.client.fly.R
import com.parse.ParseObject

import java.text.NumberFormat
import com.galnodor.models.PaymentMethod

/**
 * Acts as the presenter's view and as the card list's click listener; the card rows report clicks
 * through onItemClick.
 */
class WalletActivity : BaseActivity(), WalletViewable, OnItemClickListener<String> {

    /**
     * Kept so showAlertDialog can tell whether a dialog is already on screen and not stack a
     * second one.
     */
    private var alertDialog: AlertDialog? = null
    /**
     * Stays null until showCards receives a non-empty list, so the adapter?. calls elsewhere do
     * nothing before that.
     */
    private var adapter: CardAdapter? = null
    private lateinit var presenter: WalletPresenter
    /**
     * Both coordinates stay 0.0 unless the launching intent or saved state supplies them; they are
     * only used for requestPaymentMethod.
     */
    private var lng: Double = 0.0
    private var lat: Double = 0.0
    /**
     * Passed to every presenter call that changes the method or card, and checked by the alert
     * buttons to decide whether to close the screen.
     */
    private var backToSelect: Boolean = false

    /**
     * The method cards only report the chosen constant; repainting happens later in
     * showActivePaymentMethod. Setting the switch in code also fires its listener when the state
     * changes, so paymentCreditsStatus and showAlertNotHaveCredit end up calling setPaymentCredits
     * too.
     */
    private fun initClickListeners() {
        Log.d(TAG, "initClickListeners:")
        findViewById<CardView>(ViewIds.addCardButton).setOnClickListener { startActivity(Intent(this, AddCardActivity::class.java)) }

        findViewById<CardView>(ViewIds.couponsButton).setOnClickListener { openCouponsActivity() }

        findViewById<ImageButton>(ViewIds.backButton).setOnClickListener { onBackPressed() }

        findViewById<CardView>(ViewIds.methodPix).setOnClickListener { presenter.setPaymentMethod(PaymentMethod.PIX, backToSelect) }

        findViewById<CardView>(ViewIds.methodMoney).setOnClickListener { presenter.setPaymentMethod(PaymentMethod.MONEY, backToSelect) }

        findViewById<CardView>(ViewIds.methodDebitCard).setOnClickListener { presenter.setPaymentMethod(PaymentMethod.DEBIT_CARD, backToSelect) }

        findViewById<CardView>(ViewIds.methodCreditCard).setOnClickListener { presenter.setPaymentMethod(PaymentMethod.CREDIT_CARD, backToSelect) }

        findViewById<CardView>(ViewIds.methodVoucher).setOnClickListener { presenter.setPaymentMethod(PaymentMethod.VOUCHER, backToSelect) }

        findViewById<SwitchCompat>(ViewIds.paymentCreditsSwitch)
            .setOnCheckedChangeListener { buttonView, _ -> presenter.setPaymentCredits(buttonView.isChecked) }
    }

    /**
     * Paints a method card in its unselected look: white background with black title.
     */
    private fun layoutPaymentMethod(
            cardPaymentMethod: CardView,
            titlePaymentMethod: TextView
    ) {
        Log.d(TAG, "layoutPaymentMethod:")
        cardPaymentMethod.setCardBackgroundColor(Color.parseColor("#FFFFFF"))
        titlePaymentMethod.setTextColor(Color.parseColor("#000000"))
    }

    private fun openCouponsActivity() {
        Log.d(TAG, "openCouponsActivity:")
        Intent(this, CouponsActivity::class.java).also { startActivity(it) }
    }

    /**
     * Unpaints every method card except the one named by payment and clears the saved-card
     * selection, so only one choice looks active. The named card is left as it is. Any other
     * value, such as an unknown id, unpaints all five cards but keeps the card list selection
     * untouched.
     */
    private fun resetPaymentMethod(payment: String) {
        Log.d(TAG, "resetPaymentMethod:")
        when (payment) {
            PaymentMethod.CREDIT_CARD -> {
                layoutPaymentMethod(findViewById(ViewIds.methodMoney), findViewById(ViewIds.methodMoneyTitle))

                layoutPaymentMethod(findViewById(ViewIds.methodDebitCard), findViewById(ViewIds.methodDebitCardTitle))

                layoutPaymentMethod(findViewById(ViewIds.methodPix), findViewById(ViewIds.methodPixTitle))

                layoutPaymentMethod(findViewById(ViewIds.methodVoucher), findViewById(ViewIds.methodVoucherTitle))

                adapter?.clearSelection()
            }
            PaymentMethod.DEBIT_CARD -> {
                layoutPaymentMethod(findViewById(ViewIds.methodPix), findViewById(ViewIds.methodPixTitle))

                layoutPaymentMethod(findViewById(ViewIds.methodCreditCard), findViewById(ViewIds.methodCreditCardTitle))

                layoutPaymentMethod(findViewById(ViewIds.methodMoney), findViewById(ViewIds.methodMoneyTitle))

                layoutPaymentMethod(findViewById(ViewIds.methodVoucher), findViewById(ViewIds.methodVoucherTitle))

                adapter?.clearSelection()
            }
            PaymentMethod.MONEY -> {
                layoutPaymentMethod(findViewById(ViewIds.methodPix), findViewById(ViewIds.methodPixTitle))

                layoutPaymentMethod(findViewById(ViewIds.methodDebitCard), findViewById(ViewIds.methodDebitCardTitle))

                layoutPaymentMethod(findViewById(ViewIds.methodCreditCard), findViewById(ViewIds.methodCreditCardTitle))

                layoutPaymentMethod(findViewById(ViewIds.methodVoucher), findViewById(ViewIds.methodVoucherTitle))

                adapter?.clearSelection()
            }
            PaymentMethod.PIX -> {
                layoutPaymentMethod(findViewById(ViewIds.methodDebitCard), findViewById(ViewIds.methodDebitCardTitle))

                layoutPaymentMethod(findViewById(ViewIds.methodMoney), findViewById(ViewIds.methodMoneyTitle))

                layoutPaymentMethod(findViewById(ViewIds.methodCreditCard), findViewById(ViewIds.methodCreditCardTitle))

                layoutPaymentMethod(findViewById(ViewIds.methodVoucher), findViewById(ViewIds.methodVoucherTitle))

                adapter?.clearSelection()
            }
            PaymentMethod.VOUCHER -> {
                layoutPaymentMethod(findViewById(ViewIds.methodDebitCard), findViewById(ViewIds.methodDebitCardTitle))

                layoutPaymentMethod(findViewById(ViewIds.methodMoney), findViewById(ViewIds.methodMoneyTitle))

                layoutPaymentMethod(findViewById(ViewIds.methodCreditCard), findViewById(ViewIds.methodCreditCardTitle))

                layoutPaymentMethod(findViewById(ViewIds.methodPix), findViewById(ViewIds.methodPixTitle))

                adapter?.clearSelection()
            }
            else -> {
                layoutPaymentMethod(
                        findViewById(ViewIds.methodDebitCard),
                        findViewById(ViewIds.methodDebitCardTitle)
                )

                layoutPaymentMethod(
                        findViewById(ViewIds.methodMoney),
                        findViewById(ViewIds.methodMoneyTitle)
                )

                layoutPaymentMethod(
                        findViewById(ViewIds.methodCreditCard),
                        findViewById(ViewIds.methodCreditCardTitle)
                )

                layoutPaymentMethod(
                        findViewById(ViewIds.methodPix),
                        findViewById(ViewIds.methodPixTitle)
                )

                layoutPaymentMethod(
                        findViewById(ViewIds.methodVoucher),
                        findViewById(ViewIds.methodVoucherTitle)
                )
            }
        }
    }

    /**
     * The selected card is painted first and resetPaymentMethod then whitens the rest, so payment
     * must match the card passed in. For example, passing the Pix views with MONEY would paint Pix
     * and then immediately whiten it again.
     */
    private fun selectPayment(
            cardPaymentMethod: CardView,
            titlePaymentMethod: TextView,
            payment: String
    ) {
        Log.d(TAG, "selectPayment:")
        cardPaymentMethod.setCardBackgroundColor(
            ContextCompat.getColor(applicationContext, R.color.primary)
        )
        titlePaymentMethod.setTextColor(Color.parseColor("#FFFFFF"))
        resetPaymentMethod(payment)
    }

    /**
     * The guard treats a null dialog as not showing, so the first call always builds one. Each
     * later call is ignored while a dialog is visible. The dialog cannot be cancelled, so one of
     * the two buttons always runs. Both buttons close the screen in return mode; only the second
     * also tells the presenter to stop showing the Pix alert.
     */
    override fun showAlertDialog(
        title: Int,
        description: Int,
        appName: Int
    ) {
        Log.d(TAG, "alertDialog:")
        if (alertDialog?.isShowing != true) {
            alertDialog = AlertDialog.Builder(this, R.style.AlertDialogTheme).create()
            alertDialog?.apply {
                setTitle(getString(title))
                // The description resource is formatted with the app name as its argument.
                setMessage(
                    context.getString(
                        description, getString(appName)
                    )
                )
                setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.utils_bt_ok)) { dialog, _ ->
                    dialog.dismiss()
                    if (backToSelect) {
                        backActivity(true)
                    }
                }
                setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.wallet_not_show_more)) { dialog, _ ->
                    dialog.dismiss()
                    presenter.dismissPixAlert()
                    if (backToSelect) {
                        backActivity(true)
                    }
                }
                setCancelable(false)
                show()
            }
            alertDialog?.show()
        }
    }

    /**
     * Changing the state here fires the switch listener, which reports the new value back to the
     * presenter.
     */
    override fun paymentCreditsStatus(status: Boolean) {
        findViewById<SwitchCompat>(ViewIds.paymentCreditsSwitch).isChecked = status
    }

    /**
     * The switch is turned off first, which also reports false to the presenter through its
     * listener. With minValue 10.0 the amount is formatted in the device locale's currency, for
     * example "$10.00" in a US locale, and placed into the longer message. At 0 or below no amount
     * is added.
     */
    override fun showAlertNotHaveCredit(minValue: Double) = isValid {
        findViewById<SwitchCompat>(ViewIds.paymentCreditsSwitch)?.isChecked = false

        val valueString = if (minValue > 0) {
            val format = NumberFormat.getCurrencyInstance()
            getString(R.string.wallet_not_have_credit_for_enable_value, format.format(minValue))
        } else {
            ""
        }
        val message = getString(R.string.wallet_not_have_credit_for_enable, valueString)
        Toast.makeText(it, message, Toast.LENGTH_LONG).show()
    }

    /**
     * The cards section becomes visible even for an empty list, which is what later lets onResume
     * refresh it. Each non-empty list gets a fresh adapter, so any previous row selection is
     * dropped.
     */
    override fun showCards(cards: MutableList<Card>) {
        Log.d(TAG, "showCards:")
        findViewById<LinearLayout>(ViewIds.cardsLayout)?.visible()

        if (cards.isNotEmpty()) {
            findViewById<RecyclerView>(ViewIds.cardsRecyclerView)?.visible()

            adapter = CardAdapter(cards, this, mobAppsApplication.sessionManager)
            findViewById<RecyclerView>(ViewIds.cardsRecyclerView).layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(ViewIds.cardsRecyclerView).adapter = adapter
        } else {
            findViewById<RecyclerView>(ViewIds.cardsRecyclerView)?.gone2()
        }
    }

    /**
     * Each result is matched by objectId against the PaymentMethod constants, ignoring case. Ids
     * that match none are skipped. The loading view is hidden inside the loop, so an empty list
     * leaves it showing. A non-empty label is added to the current title, so "Pix" with label
     * "Bank" becomes "Pix - Bank".
     */
    override fun showPaymentMethod(results: List<ParseObject>, company: String?) {
        for (paymentMethod in results) {
            findViewById<RelativeLayout>(ViewIds.paymentMethodsLoading)?.gone2()

            when {
                paymentMethod.objectId.equals(
                        PaymentMethod.PIX,
                        ignoreCase = true
                ) -> {
                    findViewById<LinearLayout>(ViewIds.pixLayout)?.visible()

                    val textPayment = findViewById<TextView>(ViewIds.methodPixTitle)

                    if (textPayment != null && paymentMethod.get("label") != null && paymentMethod.get("label") != "") {
                        textPayment.text = textPayment.text.toString() + " - " + paymentMethod.get("label")
                    }
                }
                paymentMethod.objectId.equals(
                        PaymentMethod.CREDIT_CARD,
                        ignoreCase = true
                ) -> {
                    findViewById<LinearLayout>(ViewIds.creditCardLayout)?.visible()

                    val textPayment = findViewById<TextView>(ViewIds.methodCreditCardTitle)

                    if (textPayment != null && paymentMethod.get("label") != null && paymentMethod.get("label") != "") {
                        textPayment.text = textPayment.text.toString() + " - " + paymentMethod.get("label")
                    }
                }
                paymentMethod.objectId.equals(
                        PaymentMethod.DEBIT_CARD,
                        ignoreCase = true
                ) -> {
                    findViewById<LinearLayout>(ViewIds.debitCardLayout)?.visible()

                    val textPayment = findViewById<TextView>(ViewIds.methodDebitCardTitle)

                    if (textPayment != null && paymentMethod.get("label") != null && paymentMethod.get("label") != "") {
                        textPayment.text = textPayment.text.toString() + " - " + paymentMethod.get("label")
                    }
                }
                paymentMethod.objectId.equals(
                        PaymentMethod.MONEY,
                        ignoreCase = true
                ) -> {
                    findViewById<LinearLayout>(ViewIds.moneyLayout)?.visible()

                    val textPayment = findViewById<TextView>(ViewIds.methodMoneyTitle)

                    if (textPayment != null && paymentMethod.get("label") != null && paymentMethod.get("label") != "") {
                        textPayment.text = textPayment.text.toString() + " - " + paymentMethod.get("label")
                    }
                }
                paymentMethod.objectId.equals(
                        PaymentMethod.VOUCHER,
                        ignoreCase = true
                ) -> {
                    // The voucher option is only offered when a company is set
                    if (!company.isNullOrBlank()) {
                        findViewById<LinearLayout>(ViewIds.voucherLayout)?.visible()

                        val textPayment = findViewById<TextView>(ViewIds.methodVoucherTitle)

                        if (textPayment != null && paymentMethod.get("label") != null && paymentMethod.get("label") != "") {
                            textPayment.text = textPayment.text.toString() + " - " + paymentMethod.get("label")
                        }
                    }
                }
                // Cards are not shown directly; the card request answers later through showCards.
                paymentMethod.objectId.equals(
                        PaymentMethod.PAY_IN_APP,
                        ignoreCase = true
                ) -> {
                    presenter.requestCards()
                }
            }
        }
    }

    /**
     * Redraws the rows so they match the adapter's current state after the save failed.
     */
    override fun showCardSaveError() {
        Log.d(TAG, "showCardSaveError:")
        adapter?.notifyDataSetChanged()
    }

    /**
     * Callers read the flag under PAYMENT_CHANGE; the result is always RESULT_OK, whatever isBack
     * holds.
     */
    override fun backActivity(isBack: Boolean) {
        Intent().run {
            putExtra(PAYMENT_CHANGE, isBack)
            setResult(Activity.RESULT_OK, this)
        }
        finish()
    }

    /**
     * The clicked string is not used; the presenter works out the default card itself.
     */
    override fun onItemClick(item: String) {
        Log.d(TAG, "onItemClick:")
        presenter.setDefaultCard(backToSelect)
    }

    /**
     * super is not called, so pressing back does not close the screen here. Leaving depends on the
     * presenter, for example through backActivity.
     */
    override fun onBackPressed() = presenter.checkChangeCoupon()

    /**
     * The layout must be set before any findViewById, and the extras must be read before
     * requestPaymentMethod uses lat and lng. Missing extras keep 0.0 and false.
     * onRestoreInstanceState runs after this method, so these first requests always use the
     * intent's values.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(TAG, "onCreate:")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet)

        if (intent.hasExtra("lat")) lat = intent.getDoubleExtra("lat", 0.0)
        if (intent.hasExtra("lng")) lng = intent.getDoubleExtra("lng", 0.0)
        if(intent.hasExtra("backToSelect")) backToSelect = intent.getBooleanExtra("backToSelect", false)
        val app = application as MobAppsApplication
        presenter = WalletPresenter(this, app.sessionManager, app.appConfigCloud)
        presenter.requestWalletDetails()
        presenter.requestPaymentMethod(lat, lng)
        initClickListeners()
    }

    /**
     * The toolbar home button goes through the same coupon check as back, and the event is still
     * passed on to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            presenter.checkChangeCoupon()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        lat = savedInstanceState.getDouble("lat")
        lng = savedInstanceState.getDouble("lng")
        backToSelect = savedInstanceState.getBoolean("backToSelect", false)
    }

    /**
     * The visibility test holds only after showCards has run, so cards are reloaded when the user
     * returns, for instance from AddCardActivity, but not on a screen where the cards section was
     * never shown.
     */
    override fun onResume() {
        super.onResume()
        val cartTab = findViewById<LinearLayout>(ViewIds.cardsLayout)
        if (cartTab != null && cartTab.visibility == View.VISIBLE) {
            presenter.requestCards()
        }
    }

    /**
     * Saves the values that onRestoreInstanceState reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putDouble("lat", lat)
        outState.putDouble("lng", lng)
        outState.putBoolean("backToSelect", backToSelect)
    }

    /**
     * Maps the presenter's method id to its card and title views. Any other id, including
     * PAY_IN_APP, unpaints every method card.
     */
    override fun showActivePaymentMethod(methodCurrent: String) {
        Log.d(TAG, "showActivePaymentMethod:")
        when (methodCurrent) {
            PaymentMethod.DEBIT_CARD -> selectPayment(
                            findViewById(ViewIds.methodDebitCard),
                            findViewById(ViewIds.methodDebitCardTitle),
                            PaymentMethod.DEBIT_CARD
            )
            PaymentMethod.MONEY -> selectPayment(
                            findViewById(ViewIds.methodMoney),
                            findViewById(ViewIds.methodMoneyTitle),
                            PaymentMethod.MONEY
            )
            PaymentMethod.CREDIT_CARD -> selectPayment(
                            findViewById(ViewIds.methodCreditCard),
                            findViewById(ViewIds.methodCreditCardTitle),
                            PaymentMethod.CREDIT_CARD
            )
            PaymentMethod.VOUCHER -> selectPayment(
                    findViewById(ViewIds.methodVoucher),
                    findViewById(ViewIds.methodVoucherTitle),
                    PaymentMethod.VOUCHER
            )
            PaymentMethod.PIX -> selectPayment(
                            findViewById(ViewIds.methodPix),
                            findViewById(ViewIds.methodPixTitle),
                            PaymentMethod.PIX
            )
            else -> resetPaymentMethod(methodCurrent)
        }
    }

    /**
     * The balance is shown in currency format, red when below zero and green otherwise. The
     * message picks debt first: balance -5 with minCredits 20 shows the debit text, while balance
     * 3 with minCredits 20 shows the minimum-credit text with 20 formatted. With neither, the
     * message view is left as it was, not hidden.
     */
    override fun showWalletDetails(balance: Double, minCredits: Double) = isValid {
        val format = NumberFormat.getCurrencyInstance()
        findViewById<TextView>(ViewIds.balanceText)?.apply {
            text = format.format(balance)
            setTextColor(
                    ContextCompat.getColor(
                            it,
                            if (balance < 0) R.color.md_red_700 else R.color.md_green_700
                    )
            )
        }
        findViewById<TextView>(ViewIds.walletDetailsMessage)?.also {
            val complement = if (balance < 0) {
                getString(R.string.wallet_details_debit_message)
            } else if (minCredits > 0) {
                getString(R.string.wallet_details_min_credit_message, format.format(minCredits))
            } else null
            if (complement != null) {
                it.text = complement
                it.visible()
            }
        }
    }

    /**
     * Highlights the new method and redraws the card rows so their selection state matches it.
     */
    override fun showPaymentSuccessResult(methodCurrent: String, isSave: Boolean) {
        showActivePaymentMethod(methodCurrent)
        adapter?.notifyDataSetChanged()
    }

    companion object {
        private const val TAG: String = "WalletActivity"

        /**
         * Result extra key read by the activity that started this screen for a result.
         */
        const val PAYMENT_CHANGE = "PAYMENT_CHANGE"

        /**
         * Builds an intent with no extras, so the screen opens with coordinates 0.0 and
         * backToSelect false.
         */
        fun getIntent(context: Context) = Intent(context, WalletActivity::class.java)
    }
}
