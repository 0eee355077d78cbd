/*
 * Lets callers free a bitmap without checking it first; calling it again on the same bitmap does
 * nothing.
 */
package dallavan.com.photoblender.helpers;

import android.graphics.Bitmap;

public class BitmapUtil {

    /** Frees the bitmap's pixels unless it is null or already recycled. */
    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
