/*
 * Static helpers that read the display metrics of the context's resources.
 */
package dallavan.com.lib_gallery.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen measures for sizing views.
 */
public class ScreenUtils {

    /** The screen's width and height in pixels. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel; for example, 64 dp at density 2.625 gives 168.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
