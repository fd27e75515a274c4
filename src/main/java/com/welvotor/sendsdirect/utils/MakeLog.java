/*
 * Thin wrappers over android.util.Log; String.valueOf turns a null message into the text "null"
 * instead of passing null on.
 */
package com.welvotor.sendsdirect.utils;

import android.util.Log;

/**
 * Logging through android.util.Log under the app's tags.
 */
public class MakeLog {

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void exception(Exception e) {
        // Logs under the fixed tag "Exception", with the stack trace attached.
        Log.e("Exception", String.valueOf(e), e);
    }
}
