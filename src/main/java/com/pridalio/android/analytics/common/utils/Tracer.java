/*
 * Passes each tag and message straight to Android's Log, at debug or error level.
 */
package com.pridalio.android.analytics.common.utils;

import android.util.Log;

// The SDK's log
public final class Tracer {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
