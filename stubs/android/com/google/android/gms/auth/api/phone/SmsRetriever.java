/*
 * Stand-in for SmsRetriever (com.google.android.gms:play-services-auth-api-phone): Google Play
 * services' SMS Retriever API, which hands the app an incoming SMS meant for it. There is no
 * device and no Play services here, so no SMS arrives by itself; the broadcast the real service
 * sends is made of the constants below (their real values), so a test can deliver an SMS by
 * broadcasting SMS_RETRIEVED_ACTION with EXTRA_STATUS (a com.google.android.gms.common.api.Status)
 * and EXTRA_SMS_MESSAGE (the message text) to the app's receiver.
 */
package com.google.android.gms.auth.api.phone;

import android.app.Activity;

public final class SmsRetriever {

    /** The broadcast action; used by ui/account/sms/SmsActivity.kt and SmsBroadcastReceiver.kt. */
    public static final String SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";

    /** Extra holding the retrieval Status; read by ui/account/sms/SmsBroadcastReceiver.kt. */
    public static final String EXTRA_STATUS = "com.google.android.gms.auth.api.phone.EXTRA_STATUS";

    /** Extra holding the SMS text; read by ui/account/sms/SmsBroadcastReceiver.kt. */
    public static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";

    private SmsRetriever() {
    }

    /** Called by ui/account/sms/SmsActivity.kt (onCreate). */
    public static SmsRetrieverClient getClient(Activity activity) {
        return new SmsRetrieverClient();
    }
}
