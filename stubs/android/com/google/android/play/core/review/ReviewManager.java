/*
 * Stand-in for Play Core's ReviewManager (com.google.android.play:core, not served by the
 * registry): the Play Store's in-app review API. See ReviewManagerFactory for how the stand-in
 * answers.
 */
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

public interface ReviewManager {

    /** Called by ui/ridedetails/RideDetailsActivity.kt (defineAppRatingAlert). */
    Task<ReviewInfo> requestReviewFlow();

    /** Called by ui/ridedetails/RideDetailsActivity.kt (onReviewRequestResult). */
    Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo);
}
