/*
 * Screen that shows and edits whether a confirmation code is used. The presenter reads the saved
 * setting from the session manager and pushes it into the switch, and toggling the switch writes
 * the new value back through the presenter. Both buttons just leave the screen.
 */
package com.galnodor.ui.confirmationcode

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.SwitchCompat
import com.mobapps.client.fly.R
import com.galnodor.MobAppsApplication
import com.galnodor.ui.base.BaseActivity

class ConfirmationCodeActivity : BaseActivity(), ConfirmationCodeViewable{

    companion object {
        private const val TAG = "ConfirmationCodeAct.."
    }

    private lateinit var presenter: ConfirmationCodePresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate: ")
        setContentView(R.layout.activity_confirmationcode)
        val application = application
        val sessionManager = (application as MobAppsApplication).sessionManager
        presenter = ConfirmationCodePresenter(this, sessionManager)
        // Runs before initViews, so the switch is set to the saved value before its change
        // listener is attached and that first update is not written back.
        presenter.checkConfirmationCode()
        initViews()
    }

    private fun initViews() {
        Log.d(TAG, "initViews: ")
        findViewById<AppCompatImageButton>(R.id.in_proposal_listview_request).setOnClickListener(this::onBackButtonClicked)
        findViewById<AppCompatButton>(R.id.ok).setOnClickListener(this::onCancelButtonClicked)
        findViewById<SwitchCompat>(R.id.scConfirmationCode).setOnCheckedChangeListener(this::onConfirmationToggled)
    }


    private fun onBackButtonClicked(view: View) {
        onBackPressed()
    }

    private fun onCancelButtonClicked(view: View) {
        onBackPressed()
    }

    private fun onConfirmationToggled(buttonView: CompoundButton, isChecked: Boolean) {
        // Passes the switch's current state on to be stored as the new setting.
        presenter.setConfirmationCode(buttonView.isChecked)
    }

    override fun confirmationCodeStatus(status: Boolean) {
        findViewById<SwitchCompat>(R.id.scConfirmationCode).isChecked = status
    }

    override fun noOp() {

    }

}
