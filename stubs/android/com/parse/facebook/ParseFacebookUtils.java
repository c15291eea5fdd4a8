/*
 * Stand-in for ParseFacebookUtils (com.parse:parsefacebookutils-v4-android), which signs a Parse
 * user in with a Facebook access token. Facebook is a sign-in service that cannot be reached
 * here and the stand-in Facebook SDK grants no token, so every log-in fails with a
 * ParseException, delivered to the callback on the main thread as Parse delivers its callbacks.
 */
package com.parse.facebook;

import com.facebook.AccessToken;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

import bolts.Task;

public final class ParseFacebookUtils {

    private ParseFacebookUtils() {
    }

    /** Called by ui/account/singin/SignInPresenter.kt (facebookLoginCoroutine). */
    public static Task<ParseUser> logInInBackground(AccessToken accessToken, final LogInCallback callback) {
        final ParseException error = new ParseException(ParseException.OTHER_CAUSE,
                accessToken == null
                        ? "No Facebook access token: the user has not signed in with Facebook"
                        : "Facebook cannot be reached to check the access token");
        Task<ParseUser> task = Task.forError(error);
        if (callback != null) {
            task.continueWith(done -> {
                callback.done(null, error);
                return null;
            }, Task.UI_THREAD_EXECUTOR);
        }
        return task;
    }
}
