/*
 * Stand-in for Play Core's Task (com.google.android.play:core, not served by the registry): the
 * result of a Play Store call such as an in-app review request. Listeners run on the main
 * thread once the task is complete.
 */
package com.google.android.play.core.tasks;

public abstract class Task<ResultT> {

    /** Called by ui/ridedetails/RideDetailsActivity.kt (defineAppRatingAlert). */
    public abstract Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener);

    /** Called by ui/ridedetails/RideDetailsActivity.kt (onReviewRequestResult). */
    public abstract Task<ResultT> addOnFailureListener(OnFailureListener listener);

    /** Called by ui/ridedetails/RideDetailsActivity.kt (onReviewRequestResult). */
    public abstract boolean isSuccessful();

    /** Called by ui/ridedetails/RideDetailsActivity.kt (onReviewRequestResult). */
    public abstract ResultT getResult();
}
