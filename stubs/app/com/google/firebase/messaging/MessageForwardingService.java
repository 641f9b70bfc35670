/*
 * Stand-in for Firebase's Unity messaging service, which hands a push message on to the engine
 * (neither is part of this build). It logs the message it was handed.
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class MessageForwardingService {
    private static final String TAG = "MessageForwardingService";

    public static void enqueueWork(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        Log.i(TAG, "enqueueWork " + intent.getAction() + " " + (extras == null ? "{}" : extras.toString()));
    }
}
