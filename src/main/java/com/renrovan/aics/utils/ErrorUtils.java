/*
 * Logs exceptions of the customer-service client.
 */
package com.renrovan.aics.utils;

import android.util.Log;

public class ErrorUtils {
    private static final String TAG = "aics.Error";

    public static void printExceptionInfo(Exception e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
