/*
 * Shows an OK-only message dialog at once and returns it so the caller can dismiss it; ok runs
 * when OK is pressed, and the dialog then closes.
 */
package dallavan.com.photoblender.custom.collage;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * A message dialog with one OK button.
 */
public class CollageDialog {
    public static AlertDialog show(Activity activity, String message, DialogInterface.OnClickListener ok) {
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, ok)
                .show();
    }
}
