/*
 * Reads the default display's metrics through the activity's window manager and divides pixels by
 * density, rounding to the nearest dp.
 */
package dallavan.com.photoblender.helpers;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes in dp, and dp to px.
 */
public class ScreenUtil {

    private static DisplayMetrics metrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public static int getScreenWidthDp(Activity activity) {
        DisplayMetrics dm = metrics(activity);
        // e.g. 1080 px at density 3.0 gives 360 dp; at density 2.625 it gives 411.43, rounded to
        // 411.
        return Math.round(dm.widthPixels / dm.density);
    }

    public static int getScreenHeightDp(Activity activity) {
        DisplayMetrics dm = metrics(activity);
        return Math.round(dm.heightPixels / dm.density);
    }

    /** Same as getScreenWidthDp: callers turn it into px with dpToPx. */
    public static int getScreenWidth(Activity activity) {
        return getScreenWidthDp(activity);
    }

    /** Same as getScreenHeightDp. */
    public static int getScreenHeight(Activity activity) {
        return getScreenHeightDp(activity);
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel, e.g. 16 dp at density 2.625 is 42 px; it reads the density
        // from the context's resources rather than from the display metrics above.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
