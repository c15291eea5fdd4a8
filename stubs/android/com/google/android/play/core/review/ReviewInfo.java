/*
 * Stand-in for Play Core's ReviewInfo (com.google.android.play:core, not served by the registry):
 * the Play Store's permission to show one in-app review flow, handed out by
 * ReviewManager.requestReviewFlow and passed back to ReviewManager.launchReviewFlow.
 */
package com.google.android.play.core.review;

public final class ReviewInfo {

    ReviewInfo() {
    }
}
