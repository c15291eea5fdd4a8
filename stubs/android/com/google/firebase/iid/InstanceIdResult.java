/*
 * Stand-in for InstanceIdResult (com.google.firebase:firebase-iid): the token FirebaseInstanceId
 * hands out (see the FirebaseInstanceId stand-in, which never issues one).
 */
package com.google.firebase.iid;

public interface InstanceIdResult {

    /** Read as `token` by ui/passwordrecovery/ForgotPasswordPresenter.kt (loginClient). */
    String getToken();
}
