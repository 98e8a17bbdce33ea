/*
 * Sends every message to logcat under one fixed tag, so callers pass only the text; each method
 * maps to the platform level of the same letter.
 */
package com.evdator.mbooru.toolbox.debug;

/**
 * Logs one message under the app's tag. A null message is logged as "null", since
 * android.util.Log rejects null.
 */
public final class Log {
    /**
     * Filtering logcat by this tag shows only these messages.
     */
    private static final String TAG = "mbooru";

    private Log() {
    }

    public static void v(String msg) {
        android.util.Log.v(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        android.util.Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        android.util.Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }
}
