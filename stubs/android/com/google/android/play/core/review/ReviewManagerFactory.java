/*
 * Stand-in for Play Core's ReviewManagerFactory (com.google.android.play:core, not served by the
 * registry; the Play Store is an app store that is not here). The manager it makes answers as
 * the Play Store does when the user gives no review: a review flow can be requested, and
 * launching it shows nothing and completes successfully.
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.tasks.Task;

public final class ReviewManagerFactory {

    private ReviewManagerFactory() {
    }

    /** Called by ui/ridedetails/RideDetailsActivity.kt (defineAppRatingAlert). */
    public static ReviewManager create(Context context) {
        return new NoReviewManager();
    }

    private static final class NoReviewManager implements ReviewManager {

        @Override
        public Task<ReviewInfo> requestReviewFlow() {
            return CompletedTask.succeeded(new ReviewInfo());
        }

        @Override
        public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
            if (reviewInfo == null) {
                return CompletedTask.failed(new IllegalArgumentException("launchReviewFlow needs the ReviewInfo from requestReviewFlow"));
            }
            return CompletedTask.succeeded(null);
        }
    }
}
