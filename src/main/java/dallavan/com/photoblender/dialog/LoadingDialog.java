/*
 * Shows a progress dialog with a transparent window background and a custom layout holding a
 * message line and a loading indicator. The two static factories build it indeterminate and
 * non-cancelable. Only the two-argument constructor sets the message, which onCreate copies into
 * the layout's text view.
 */
package dallavan.com.photoblender.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.TextView;

import dallavan.com.photoblender.custom.indicators.AVLoadingIndicatorView;

import com.photoeditor.photography.freeapps.R;

public class LoadingDialog  extends ProgressDialog {

    /**
     * Stays null unless the (Context, String) constructor was used.
     */
    private String message;

    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, String message) {
        super(context);
        this.message = message;

    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transparent window background leaves only the custom layout visible instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.custom_progress_dialog);

        TextView tv = findViewById(R.id.text_message);
        tv.setText(message);
        AVLoadingIndicatorView progressIn = (AVLoadingIndicatorView) findViewById(R.id.avloading_indicators);
    }

    public static ProgressDialog createDialog(Context context) {
        ProgressDialog dialog = new LoadingDialog(context);
        dialog.setIndeterminate(true);
        // Because it is not cancelable, back presses and outside touches do not close it, so the
        // caller must dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }

    public static ProgressDialog createDialogWithMessage(Context context,String message) {
        ProgressDialog dialog = new LoadingDialog(context,message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        return dialog;
    }
}
