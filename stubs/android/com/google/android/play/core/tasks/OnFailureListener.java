/*
 * Stand-in for Play Core's OnFailureListener (com.google.android.play:core, not served by the
 * registry): told when a Task fails, with the failure.
 */
package com.google.android.play.core.tasks;

public interface OnFailureListener {

    /** Implemented by the lambda in ui/ridedetails/RideDetailsActivity.kt (onReviewRequestResult). */
    void onFailure(Exception e);
}
