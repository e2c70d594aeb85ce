/*
 * Writes SDK logs under the tag "LeyoSDK" when debug is on.
 */
package com.vellalia.sdk.core.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LeyoLogUtil {
    private static final String TAG = "LeyoSDK";
    /**
     * Logging is on until setDebug(false); one switch controls both levels.
     */
    private static boolean isDebug = true;

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    public static void logI(String msg) {
        if (isDebug) {
            Log.i(TAG, msg);
        }
    }

    public static void logE(String msg) {
        if (isDebug) {
            Log.e(TAG, msg);
        }
    }
}
