/*
 * Thin wrappers over android.util.Log used by the engine's Java side.
 */
package com.minelor.enginenew.utils.system;

import android.util.Log;

public class DebugUtil {
    public static void LogException(String tag, Exception e) {
        Log.e(tag, String.valueOf(e), e);
    }

    public static void LogDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void LogInfo(String tag, String msg) {
        Log.i(tag, msg);
    }
}
