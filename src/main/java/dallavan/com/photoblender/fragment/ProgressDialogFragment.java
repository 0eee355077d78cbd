/*
 * Modal loading dialog with a transparent, untitled window and a fixed please-wait text. Outside
 * touches, cancel and the back and search keys are all refused, so it stays until code dismisses
 * it.
 */
package dallavan.com.photoblender.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import dallavan.com.photoblender.custom.indicators.AVLoadingIndicatorView;

import com.photoeditor.photography.freeapps.R;

public class ProgressDialogFragment extends DialogFragment {

    public static final String TAG = ProgressDialogFragment.class.getSimpleName();

    public static ProgressDialogFragment newInstance() {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root layout params from the layout file are not
        // applied. The dialog window hosts the view.
        View view = inflater.inflate(R.layout.fragment_progress_dialog, null, false);
        TextView textView = view.findViewById(R.id.crop_tv);
        textView.setText(R.string.Please);
        AVLoadingIndicatorView indicatorView = view.findViewById(R.id.crop_loading);
        return view;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to be called before the window gets content, so it runs here before
        // the fragment's view is attached.
        dialog.getWindow()
                .requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Both calls stop the user from closing the dialog by back or by touching outside it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the key, so back and search do nothing here. Every other
                // key returns false and takes its normal path.
                if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }
}
