package com.galnodor.ui.ride.rating

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import com.galnodor.binding.RatingActivityBinding
import com.galnodor.models.Ride
import com.galnodor.ui.base.BaseActivity
import com.galnodor.ui.main.MainActivity
import com.galnodor.ui.wallet.WalletActivity
import com.galnodor.utils.gone
import com.galnodor.utils.isValid
import com.galnodor.utils.visible
import com.mobapps.client.fly.R
import java.text.NumberFormat

/**
 * Rates the ride given by the "idCorrida" extra: the driver, the motorcycle and the helmet, a
 * comment, and the driver as a favourite or blocked.
 */
class RatingActivity : BaseActivity(), RatingViewable {

    private lateinit var binding: RatingActivityBinding
    private lateinit var presenter: RatingPresenter
    private var rideId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RatingActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.tool.toolbar)

        presenter = RatingPresenter(this, mobAppsApplication.sessionManager)
        rideId = intent.getStringExtra("idCorrida")

        binding.btEnviar.setOnClickListener { sendRating() }
        loadRide()
    }

    private fun loadRide() {
        val id = rideId ?: return goBack()
        showLoading(true)
        presenter.requestRideData(id)
    }

    private fun sendRating() {
        showLoading(true)
        presenter.saveRating(
            binding.ratingCorrida.rating,
            binding.opiniao.text.toString(),
            binding.ratingMoto.rating,
            binding.ratingHelmet.rating,
            binding.checkBoxBlackList.isChecked,
            binding.checkBoxFavoriteList.isChecked,
        )
    }

    private fun showLoading(loading: Boolean) {
        if (loading) binding.containerLoadingRating.visible() else binding.containerLoadingRating.gone()
        binding.btEnviar.isEnabled = !loading
    }

    override fun showRatingView() {
        showLoading(false)
        binding.scrollview.visible()
    }

    override fun displayRide(ride: Ride) {
        showRatingView()
        ride.amount?.let { binding.priceAvaliar.text = NumberFormat.getCurrencyInstance().format(it.toDouble()) }
    }

    override fun updateRatingTotal(total: Double, pixKey: String) {
        binding.priceAvaliar.text =
            getString(R.string.activity_pix_key_details_message, NumberFormat.getCurrencyInstance().format(total), pixKey)
    }

    override fun showLoadError() {
        showLoading(false)
        isValid {
            AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setTitle(R.string.activity_rating_io_exception_title)
                .setMessage(R.string.activity_rating_io_exception_message)
                .setCancelable(false)
                .setPositiveButton(R.string.activity_rating_try_again) { _, _ -> loadRide() }
                .show()
        }
    }

    override fun showErrorMessage(message: Int) {
        showLoading(false)
        super.showErrorMessage(message)
    }

    override fun openPaymentScreen() {
        startActivity(WalletActivity.getIntent(this))
        finish()
    }

    /**
     * The ride is over, so the app goes back to the home map rather than to the ride screen.
     */
    override fun goBack() {
        val intent = Intent(this, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        finish()
    }

    override fun onBackPressed() {
        goBack()
    }
}
