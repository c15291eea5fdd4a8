/*
 * Stand-in for Spotlight (com.github.takusemba:spotlight), which the registry does not serve. Only
 * the members the app calls are here: an overlay added to the activity's window dims the screen,
 * cuts the current target's shape out around its anchor, draws its effect and shows its overlay
 * view; next() moves to the following target and finish() removes the overlay.
 */
package com.takusemba.spotlight

interface OnTargetListener {
    fun onStarted()
    fun onEnded()
}
