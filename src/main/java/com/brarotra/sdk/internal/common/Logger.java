package com.brarotra.sdk.internal.common;

import android.util.Log;

/**
 * Writes the SDK's messages to the Android log.
 */
public class Logger {
    private static final String TAG = "Beacon";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
