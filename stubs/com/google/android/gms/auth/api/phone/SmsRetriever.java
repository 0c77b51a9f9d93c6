package com.google.android.gms.auth.api.phone;

import android.app.Activity;

/**
 * Stand-in for Play services' SMS Retriever (not rebuilt). On a device Play services watches for
 * the app's SMS once started and then broadcasts SMS_RETRIEVED_ACTION with the message in
 * EXTRA_SMS_MESSAGE (none when it times out); here starting succeeds at once, and the broadcast
 * is sent by whoever plays the SMS.
 */
public final class SmsRetriever {
    public static final String SMS_RETRIEVED_ACTION =
            "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
    public static final String EXTRA_SMS_MESSAGE =
            "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";

    public static SmsRetrieverClient getClient(Activity activity) {
        return new SmsRetrieverClient();
    }
}
