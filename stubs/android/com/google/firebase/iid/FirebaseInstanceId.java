/*
 * Stand-in for FirebaseInstanceId (com.google.firebase:firebase-iid, served, but it needs Google
 * Play services, the app's Firebase project and Google's servers at run time): hands out the
 * device's Firebase Cloud Messaging token. There are none of those here, so no token is ever
 * issued: the task fails as it does on a device without Play services.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.io.IOException;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    /** Called by ui/passwordrecovery/ForgotPasswordPresenter.kt (loginClient). */
    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** Read as `instanceId` by ui/passwordrecovery/ForgotPasswordPresenter.kt (loginClient). */
    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
    }
}
