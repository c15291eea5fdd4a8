/*
 * Shows a Pix key and ride price, lets the rider copy the key and confirm payment, and routes
 * leaving the screen through the presenter. Key, price and ride id come from intent extras. With a
 * ride id the presenter loads ride data and calls setRideData, which flips the view and fills the
 * texts; without one the flipper advances at once. This file closes the screen only in
 * checkBackScreen. The two error dialogs share one alertDialog field, so a second is not built
 * while one is showing.
 */
package com.galnodor.ui.pix

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.TextView
import android.widget.ViewFlipper
import com.labters.lottiealertdialoglibrary.ClickListener
import com.labters.lottiealertdialoglibrary.DialogTypes
import com.labters.lottiealertdialoglibrary.LottieAlertDialog
import com.galnodor.Ids
import com.galnodor.MobAppsApplication
import com.galnodor.ui.base.BaseActivity
import com.galnodor.utils.ClipboardCopier
import com.galnodor.utils.isValid
import com.galnodor.ui.ride.rating.RatingActivity
import com.mobapps.client.fly.R
import java.text.NumberFormat

class PixActivity : BaseActivity(), PixViewable {

    private var pixKey: String? = null
    /**
     * Stays 0.0 when the extra is absent; setRideData later keeps the larger of this and the
     * loaded value.
     */
    private var ridePrice: Double = 0.0
    /**
     * Null means there is no ride to load or rate, which changes both startup and how the screen
     * is left.
     */
    private var rideId: String? = null

    private lateinit var presenter: PixPresenter

    /**
     * A new dialog replaces this one only when none exists or the current one is not showing.
     */
    private var alertDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pix)

        //pega o código pix do intent
        if (intent.hasExtra("pixKey")) {
            pixKey = intent.getStringExtra("pixKey")
        }

        if (intent.hasExtra("ridePrice")) {
          // If the key exists but holds no double, the -1.0 fallback is stored, and any
          // non-negative loaded price beats it in setRideData.
          ridePrice = intent.getDoubleExtra("ridePrice", -1.0)
        }

        if (intent.hasExtra("rideId")) {
          rideId = intent.getStringExtra("rideId")
        }


        Log.d(TAG, "onCreate:" +
                "rideId:$rideId " +
                "ridePrice:$ridePrice ")

        val sessionManager = (application as MobAppsApplication).sessionManager
        presenter = PixPresenter(this, sessionManager)

        // Copied to a local so the mutable property can be smart-cast to non-null.
        val id = rideId
        if (id != null) {
            presenter.loadRideData(id)
        } else {
            //mostra os dados direto
            findViewById<ViewFlipper>(Ids.ViewIds.viewFlipperPix).showNext()
        }
        // initViews sets texts only when pixKey is already known, so with a ride id the texts may
        // stay empty until setRideData calls it again.
        initViews()
        initOnClick()
    }

    private fun initViews() {
        Log.d(TAG, "initViews: ")
        val nf = NumberFormat.getCurrencyInstance()

        val key = pixKey
        if (key != null) {
            findViewById<TextView>(Ids.ViewIds.textViewPixKey).text = key

            // The price uses the default locale's currency format, for example 25.5 as "$25.50" in
            // a US locale.
            findViewById<TextView>(Ids.ViewIds.textViewPixDetails).text = getString(R.string.activity_pix_key_details_message, nf.format(ridePrice), key)
        }
    }

    private fun initOnClick() {
        Log.d(TAG, "initOnClick: ")
        findViewById<TextView>(Ids.ViewIds.textViewCopyPixKey).setOnClickListener {
            val key = pixKey
            if (key != null) {
                ClipboardCopier(this).copy(key, "pixKey")
            }
        }

        findViewById<TextView>(Ids.ViewIds.textViewConfirmPayment).setOnClickListener {
            // Marks the payment as done; what follows is left to the presenter.
            presenter.updateCurrentRidePaymentStatus(true)
        }
    }

    private fun openRatingActivity(rideId: String) {
        Log.d(TAG, "openMainActivity: ")
        val intent = Intent(this@PixActivity, RatingActivity::class.java)
        intent.putExtra("idCorrida", rideId)
        // Clear the activities on top of the target.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        finish()
    }

    override fun showAlertNoPixKey() {
        Log.d(TAG, "showAlertNoPixKey: ")
        //nao temos dados completos para chamada
        isValid {
            if (alertDialog == null || alertDialog?.isShowing==false) {
                alertDialog =
                    LottieAlertDialog.Builder(this, DialogTypes.TYPE_ERROR)
                        .setTitle(getString(R.string.activity_pix_dialog_no_have_key_title))
                        .setDescription(getString(R.string.activity_pix_dialog_no_have_key_message))
                        .setPositiveText(getString(R.string.activity_pix_dialog_no_have_key_action))
                        .setPositiveListener(object : ClickListener {
                            override fun onClick(dialog: LottieAlertDialog) {
                                dialog.dismiss()
                                //fecha a activity
                                checkBackScreen()
                            }
                        })
                        .build()

                // Not cancelable, so the only way out is the button, which leaves through
                // checkBackScreen.
                alertDialog?.setCancelable(false)
                alertDialog?.show()
            }
        }
    }

    override fun setRideData(paymentMethod: String, value: Double) {
        Log.d(TAG, "setRideData: ")
        this.pixKey = paymentMethod
        //preço maior
        this.ridePrice = if (this.ridePrice > value) this.ridePrice else value
        //mostra os dados
        findViewById<ViewFlipper>(Ids.ViewIds.viewFlipperPix).showNext()
        initViews()
    }

    override fun checkBackScreen() {
        Log.d(TAG, "openRating: ")
        // Without a ride there is nothing to rate, so the normal back handling closes the screen.
        if (rideId == null) {
            super.onBackPressed()
        } else {
            openRatingActivity(rideId!!)
        }
    }

    override fun showAlertErrorLoading() {
        Log.d(TAG, "showAlertErrorLoading: ")
        isValid {
            if (alertDialog == null || alertDialog?.isShowing==false) {
                alertDialog =
                    LottieAlertDialog.Builder(this, DialogTypes.TYPE_ERROR)
                        .setTitle(getString(R.string.activity_rating_io_exception_title))
                        .setDescription(getString(R.string.activity_rating_io_exception_message))
                        .setPositiveText(getString(R.string.activity_rating_try_again))
                        .setPositiveListener(object : ClickListener {
                            override fun onClick(dialog: LottieAlertDialog) {
                                dialog.dismiss()
                                if (rideId != null) {
                                    // The retry repeats the same load, which on success calls
                                    // setRideData again.
                                    presenter.loadRideData(rideId!!)
                                }
                            }
                        })
                        .build()

                alertDialog?.setCancelable(false)
                alertDialog?.show()
            }
        }
    }

    override fun onBackPressed() {
        Log.d(TAG, "onBackPressed: ")
        // super is not called, so back never closes the screen directly; the presenter checks
        // payment status first.
        presenter.checkCurrentRidePaymentStatus()
    }

    companion object {

        const val TAG = "PixActivity"
    }
}
