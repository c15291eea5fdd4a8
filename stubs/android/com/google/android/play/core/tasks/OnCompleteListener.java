/*
 * Stand-in for Play Core's OnCompleteListener (com.google.android.play:core, not served by the
 * registry): told when a Task completes, whether it succeeded or failed.
 */
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {

    /** Implemented by the lambda in ui/ridedetails/RideDetailsActivity.kt (defineAppRatingAlert). */
    void onComplete(Task<ResultT> task);
}
