/*
 * Shows a short toast through the activity when one is given, else through the context; when both
 * are null nothing is shown.
 */
package dallavan.com.photoblender.custom.collage;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * A short message toast of the collage screens.
 */
public class CollageToast {
    public static void show(Context context, Activity activity, String message) {
        Context c = activity != null ? activity : context;
        if (c != null) Toast.makeText(c, message, Toast.LENGTH_SHORT).show();
    }
}
