package com.galnodor.ui.historic

interface RideHistoryViewable {
    /**
     * The client has no ride at all.
     */
    fun showNoResultMessage()

    fun showConnectionError()
}
