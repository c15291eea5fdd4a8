/*
 * Stand-in for SmsRetrieverClient (com.google.android.gms:play-services-auth-api-phone): starts
 * Google Play services listening for an SMS meant for the app. Starting succeeds, as it does on
 * a device with Play services; the SMS itself comes as the SmsRetriever.SMS_RETRIEVED_ACTION
 * broadcast (see SmsRetriever).
 */
package com.google.android.gms.auth.api.phone;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SmsRetrieverClient {

    SmsRetrieverClient() {
    }

    /** Called by ui/account/sms/SmsActivity.kt (startCounter). */
    public Task<Void> startSmsRetriever() {
        return Tasks.forResult(null);
    }
}
