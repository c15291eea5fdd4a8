/*
 * Loads rides page by page for the history screen and keeps them all in rideList, which the
 * activity observes. Each loadRides call launches a coroutine that fetches one page at the given
 * skip offset for the current client. It appends that page on the main thread or reports no
 * results or a connection error through the view. listFinish blocks further requests once an empty
 * page follows earlier data.
 */
package com.galnodor.ui.historic

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.galnodor.core.ClientManager
import com.galnodor.core.view.Presenter
import com.galnodor.models.Ride
import com.galnodor.utils.runOnMainThread
import kotlinx.coroutines.launch

class RideHistoryPresenter(val view:RideHistoryViewable) : Presenter() {

    /**
     * Starts as an empty list, so the first page replaces the list instead of being appended to
     * it.
     */
    val rideList = MutableLiveData<List<Ride?>>().apply {  value = listOf() }
    /**
     * Set when a page comes back empty while rides are already held; after that, loadRides returns
     * at once.
     */
    private var listFinish = false

    fun loadRides(skip:Int = 0){
        Log.d(TAG, "loadRides skip:$skip")

        if(listFinish) return

            launch {
                try {
                    ClientManager.getInstance()
                        .getCurrentClient()?.let { client ->
                            val rideLoaded = Ride.loadRides(skip, client)
                            rideLoaded.run {
                                // If 0 rides are held and 0 are loaded, the no-result message is
                                // shown. If 20 are held and 0 are loaded, the list is marked
                                // finished and the same 20 are set again.
                                if (rideList.value?.isNotEmpty() == true || isNotEmpty()) {
                                    listFinish = isEmpty()
                                    runOnMainThread {
                                        if (rideList.value.isNullOrEmpty()) {
                                            rideList.value = rideLoaded
                                        } else {
                                            // Appends the page, e.g. 20 held plus 10 loaded gives 30.
                                            // Done on the main thread so each page reads the
                                            // latest list.
                                            rideList.value = rideList.value?.plus(rideLoaded)
                                        }
                                    }
                                } else {
                                    runOnMainThread {
                                        view.showNoResultMessage()
                                    }
                                }
                            }
                        } ?: runOnMainThread {
                            view.showConnectionError()
                        }
                } catch (e:Exception) {
                    e.printStackTrace()
                    runOnMainThread { view.showConnectionError() }
                }
             }

    }

    companion object{
        private const val TAG = "RideHistoricPresenter"
    }
}
