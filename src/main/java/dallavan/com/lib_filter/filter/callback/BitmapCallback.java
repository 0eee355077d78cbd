/*
 * Callback through which FilterHelper.applyFilter delivers its rendered bitmap.
 */
package dallavan.com.lib_filter.filter.callback;

import android.graphics.Bitmap;

/**
 * Receives a filtered bitmap, on the main thread.
 */
public interface BitmapCallback {
    void onBitmapReady(Bitmap bitmap);
}
