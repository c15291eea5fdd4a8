/*
 * Shows a list of ride help questions and opens a web help page for the one tapped. onCreate sets
 * the layout, wires the back button and asks the presenter to load questions for the launching
 * status. The presenter answers through showQuestionsList, which builds the adapter, binds it and
 * flips the content view. Extras written by newIntent are read back under the same keys, so those
 * keys must stay in step.
 */
package com.galnodor.ui.ridehelp

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.widget.ViewFlipper
import androidx.appcompat.widget.AppCompatImageButton
import androidx.recyclerview.widget.RecyclerView
import com.mobapps.client.fly.R
import com.galnodor.R.id as ViewIds
import com.galnodor.ui.base.BaseActivity
import com.galnodor.models.RideHelp
import com.galnodor.ui.adapter.OnItemClickListener
import com.galnodor.ui.adapter.RideHelpAdapter
import com.galnodor.ui.ridehelp.web.RideHelpWebActivity
import com.galnodor.ui.ridehelp.web.RideHelpWebPresenter

class RideHelpActivity : BaseActivity(), RideHelpViewable, OnItemClickListener<RideHelp.HelpQuestion> {

    companion object {

        const val TAG = "RideHelpActivity"

        /**
         * Status may be null, and the presenter then hides the cancellation fee question.
         */
        fun newIntent(
            context: Context,
            rideId: String,
            rideInfo: RideHelpWebPresenter.RideInfo,
            status: String?
        ): Intent {
            val intent = Intent(context, RideHelpActivity::class.java)
            intent.putExtra("rideId", rideId)
            intent.putExtra("rideInfo", rideInfo)
            intent.putExtra("status", status)
            return intent
        }
    }

    private val presenter = RideHelpPresenter(this)

    private var adapter: RideHelpAdapter? = null

    private fun initViews() {
        Log.d(TAG, "initViews")
        findViewById<AppCompatImageButton>(ViewIds.backButton).setOnClickListener {
            onBackPressed()
        }
    }

    private fun initQuestionsList() {
        Log.d(TAG, "initQuestionsList")
        findViewById<RecyclerView>(ViewIds.questionsList).let {
            it.adapter = adapter
        }
        // Advances one child per call, so a second showQuestionsList would move the flipper again.
        findViewById<ViewFlipper>(ViewIds.contentFlipper).let {
            it?.showNext()
        }
    }

    override fun showQuestionsList(listQuestions: List<RideHelp.HelpQuestion>) {
        Log.d(TAG, "showQuestionsList")
        // Copies the list so the adapter holds its own ArrayList.
        adapter = RideHelpAdapter(ArrayList(listQuestions), this)
        initQuestionsList()
    }

    override fun onItemClick(item: RideHelp.HelpQuestion) {
        Log.d(TAG, "onItemClick")
        val intent = Intent(this, RideHelpWebActivity::class.java)
        // this.intent is needed because the local intent shadows the Activity's launching intent.
        intent.putExtra("rideId", this.intent.getStringExtra("rideId"))
        // rideInfo is forwarded unchanged, read back as a Parcelable.
        intent.putExtra("rideInfo", this.intent.getParcelableExtra<Parcelable>("rideInfo"))
        intent.putExtra("questionTitle", item.title)
        intent.putExtra("questionType", item.type)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate")
        setContentView(R.layout.activity_ride_help)
        initViews()
        presenter.loadQuestions(intent.getStringExtra("status"))
    }

    override fun onReady() {}
}
