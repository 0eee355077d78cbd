/*
 * Thin wrappers over Log.d that use the tag CollageView when none is given.
 */
package com.lib.collageview.utils;

import android.util.Log;

/**
 * The collage library's debug log. d and log are the same call under the two names the app uses.
 */
public class Logger {
    private static final String TAG = "CollageView";

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text null.
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String msg) {
        d(TAG, msg);
    }
}
