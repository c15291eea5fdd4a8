/*
 * Receives SMS Retriever broadcasts and hands the text of a successfully retrieved message to the
 * listener given at construction. Broadcasts with any other action, or with any status other than
 * success, are dropped without calling the listener.
 */
package com.galnodor.ui.account.sms

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

class SmsBroadcastReceiver(private val listener: OnMessageReceiver):BroadcastReceiver(){

    interface OnMessageReceiver {
        fun onReceive(message: String?)
    }

    companion object {
        private const val TAG = "SmsBroadcastReceiver"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        Log.d(TAG, "onReceive:")
        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent?.action) {

            val extras = intent.extras
            val status = extras?.get(SmsRetriever.EXTRA_STATUS) as Status?
            val statusCode = status?.statusCode
            // Only success is handled; any other status code, or a missing status, falls through
            // and the listener is not called.
            when (statusCode) {
                CommonStatusCodes.SUCCESS -> {
                    val messageText = extras?.get(SmsRetriever.EXTRA_SMS_MESSAGE) as String?
                    Log.d(TAG, "Received message :$messageText")
                    listener.onReceive(messageText)
                }
            }
        }
    }

}
