/*
 * Tracks the networks a ConnectivityManager callback reports and turns them into one connected or
 * disconnected signal for a single NetworkObserver.
 */
package com.galnodor.core

import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import android.util.Log

import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class NetworkManager(private val observer: NetworkObserver): ConnectivityManager.NetworkCallback() {
    /**
     * Networks currently up. Loss is reported only when this list empties: if Wi-Fi and cellular
     * were both available, losing Wi-Fi leaves one entry and no false is sent.
     */
    private val networks = ArrayList<Network>()
    override fun onAvailable(network: Network) {
        networks.add(network)
        Log.d(TAG, "networks Available-> $networks")
        // True is sent on every onAvailable, even when already connected.
        observer.onNetworkConnectionChanged(true)
    }

    override fun onLost(network: Network) {
        networks.remove(network)
        Log.d(TAG, "network lost-> $network")
        Log.d(TAG, "networks Available-> $networks")
        if(networks.size==0){
            observer.onNetworkConnectionChanged(false)

        }
    }

    /**
     * Reports false without touching the list.
     */
    override fun onUnavailable() {
        observer.onNetworkConnectionChanged(false)
    }

    companion object {
        private const val TAG = "NetworkManager"
    }

    interface NetworkObserver {
        fun onNetworkConnectionChanged(isConnected: Boolean)
    }

}
