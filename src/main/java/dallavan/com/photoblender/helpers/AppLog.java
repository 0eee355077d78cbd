/*
 * Writes debug messages to logcat under one fixed tag, so they can all be filtered together.
 */
package dallavan.com.photoblender.helpers;

import android.util.Log;

/**
 * Debug log of the app.
 */
public class AppLog {
    private static final String TAG = "PhotoBlender";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
