/*
 * Shows a paged list of the user's rides. On creation it wires the back button, attaches a
 * RideAdapter to the RecyclerView, observes the presenter's rideList LiveData and requests the
 * first page. Scrolling to the last fully visible item sets listIsLoading, toggles the adapter's
 * loading row and asks the presenter for the next page; the next emission toggles the row back.
 * The presenter reports back through showNoResultMessage or showConnectionError, which flip the
 * ViewFlipper to a message view. A touch-blocking overlay stays up until the first non-empty list
 * arrives or a message is shown.
 */
package com.galnodor.ui.historic

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.mobapps.client.fly.R
import com.galnodor.R.id as ViewIds
import com.galnodor.models.Ride
import com.galnodor.ui.adapter.OnItemClickListener
import com.galnodor.ui.adapter.RideAdapter
import com.galnodor.ui.base.BaseActivity
import com.galnodor.ui.ridedetails.RideDetailsActivity
import com.galnodor.utils.gone
import com.galnodor.utils.visible

class RideHistoryActivity:BaseActivity(), RideHistoryViewable,OnItemClickListener<Ride?> {

    private var rideAdapter:RideAdapter? = null
    /**
     * Set by the scroll listener when a page is requested and cleared by the next rideList
     * emission, so only one page request and one loading row are pending at a time.
     */
    private var listIsLoading:Boolean = false

    /**
     * Created in onCreate before initList runs, because initList both observes its LiveData and
     * calls loadRides.
     */
    private lateinit var presenter:RideHistoryPresenter


    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(TAG, "onCreate:")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ride_history)

        presenter = RideHistoryPresenter(this)
        findViewById<ImageButton>(ViewIds.backButton).setOnClickListener { onBackPressed() }

        initList()
    }

    /**
     * Null items are ignored. Otherwise the ride's objectId is passed to the details screen under
     * the "rideId" extra.
     */
    override fun onItemClick(item: Ride?) {
        Log.d(TAG, "onItemClicked:")
        item?.run {
            startActivity(Intent(this@RideHistoryActivity, RideDetailsActivity::class.java)
                .apply {
                    putExtra("rideId",objectId)
                  flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        .or(Intent.FLAG_ACTIVITY_SINGLE_TOP)

                })
        }
    }

    /**
     * Called by the presenter when neither held nor loaded rides exist. The flipper advances to
     * the message view, which shows the no-result text with the error animation hidden. It also
     * removes the overlay so the screen takes touches again.
     */
    override fun showNoResultMessage() {
        Log.d(TAG, "showNoResultMessage:")
        findViewById<ViewFlipper>(ViewIds.viewFlipper).showNext()
        findViewById<TextView>(ViewIds.noRaceAlert).visible()
        findViewById<LottieAnimationView>(ViewIds.connectionErrorAnimation).gone()
        hideLoading()
    }

    /**
     * Makes the same flipper switch as showNoResultMessage, but shows and plays the connection
     * error animation instead of the text.
     */
    override fun showConnectionError() {
        Log.d(TAG, "showMessage:")
        findViewById<ViewFlipper>(ViewIds.viewFlipper).showNext()
        findViewById<TextView>(ViewIds.noRaceAlert).gone()
        findViewById<LottieAnimationView>(ViewIds.connectionErrorAnimation).visible()
        findViewById<LottieAnimationView>(ViewIds.connectionErrorAnimation).playAnimation()
        hideLoading()
    }

    private fun initList(){
        Log.d(TAG, "InitList")
        rideAdapter = RideAdapter(this)
        // The presenter's initial empty value is delivered on observe and changes nothing.
        // addRides receives the whole accumulated list held by the presenter, not only the newest
        // page. An empty emission leaves the overlay in place.
        presenter.rideList.observe(this,Observer<List<Ride?>>{ list ->
            if(listIsLoading){
                rideAdapter?.toggleLoadingStatus()
                listIsLoading = false
            }

            list?.run {
                if(isNotEmpty()){
                    hideLoading()
                    rideAdapter?.run {
                        addRides(list)
                    }
                }
            }
        })

        findViewById<RecyclerView>(ViewIds.rideRecyclerView).run {
            rideAdapter?.run {
                adapter = rideAdapter
            }

            layoutManager = LinearLayoutManager(this@RideHistoryActivity)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                        ?: return
                    // Load the next page once the last item is fully visible
                    if (recyclerView.adapter != null && layoutManager.findLastCompletelyVisibleItemPosition() == recyclerView.adapter!!.itemCount - 1) {
                        // Scroll events keep firing while the bottom stays visible, so this check
                        // stops duplicate requests for the same page.
                        if (!listIsLoading) {
                            listIsLoading = true
                            // For example, with 20 rides shown the loading row makes itemCount 21,
                            // so the skip passed below is 20.
                            rideAdapter?.toggleLoadingStatus()
                            Log.d(
                                TAG,
                                "RecyclerView onScrolled to finish count:" + recyclerView.adapter!!.itemCount
                            )
                            // The adapter's item count less the loading row just added is passed
                            // as the skip offset for the next page.
                            presenter.loadRides(recyclerView.adapter!!.itemCount - 1)
                        }
                    }
                }
            })
        }

        // The overlay is shown before the first request. It is hidden by the first non-empty
        // emission or by either message method.
        showLoading()
        presenter.loadRides()

    }

    /**
     * FLAG_NOT_TOUCHABLE makes the whole window ignore touches until hideLoading clears it.
     */
    private fun showLoading(){
        Log.d(TAG, "showLoading:")
        findViewById<RelativeLayout>(ViewIds.loadingLayout)?.run {
            visible()
            window?.run {
                setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                )
            }
        }
    }

    private fun hideLoading(){
        Log.d(TAG, "hideLoading:")
        findViewById<RelativeLayout>(ViewIds.loadingLayout)?.run {
            gone()
            window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }


    companion object{
        private const val TAG = "RideHistoricActivity"
    }

}
