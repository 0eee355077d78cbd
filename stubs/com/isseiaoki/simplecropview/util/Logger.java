// Stand-in for SimpleCropView's util.Logger (library not served by a registry here).
package com.isseiaoki.simplecropview.util;

import android.util.Log;

public class Logger {
    public static void i(String msg) {
        Log.i("SimpleCropView", msg);
    }
}
