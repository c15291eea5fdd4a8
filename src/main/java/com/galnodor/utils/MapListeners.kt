/*
 * Declares one no-argument callback, onMapReady, which implementers supply for callers to invoke.
 */
package com.galnodor.utils

interface MapListeners {
    fun onMapReady()
}
