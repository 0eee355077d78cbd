/*
 * Base class for screens that must say how to close themselves. In onCreate it enables options
 * menus and starts loading an interstitial ad into a helper that subclasses can use. It also shows
 * alert dialogs through one tracked reference that onStop dismisses, and it requests permissions,
 * first explaining the request in such a dialog when the system asks for a rationale.
 */
package dallavan.com.photoblender.fragment;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import dallavan.com.photoblender.helpers.InterstitialAdHelper;

import com.photoeditor.photography.freeapps.R;

public abstract class BaseFragment extends Fragment {

    protected InterstitialAdHelper helper;
    /**
     * Holds only the most recently shown dialog, so onStop can dismiss that one but not any
     * earlier dialog whose reference was overwritten.
     */
    private AlertDialog alertDialog;

    public abstract void closeScreen();

    @Override
    public void onStop() {
        super.onStop();
        // The dialog is closed when the fragment stops, so it does not stay on screen over a
        // hidden fragment.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    protected void requestPermissionWithRationale(final String permission, String rationaleMsg, final int requestCode) {

        // Explain the request first when the system asks for a rationale
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
            // Pressing OK requests the permission. Cancel has a null listener, so it only closes
            // the dialog and nothing is requested.
            showAlertDialog(getString(R.string.permission_title_rationale), rationaleMsg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialognterface, int i) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);
                }
            }, getString(R.string.label_ok), null, getString(R.string.label_cancel));
        } else {
            // The request goes through the activity, so the result arrives in the activity's
            // onRequestPermissionsResult, not the fragment's.
            ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Runs for every subclass, so the ad starts loading when the fragment is created.
        helper = new InterstitialAdHelper().loadAd(getContext());
    }

    protected void showAlertDialog(@Nullable java.lang.String title, @Nullable java.lang.String message, @Nullable android.content.DialogInterface.OnClickListener okListener, @NonNull java.lang.String okLabel, @Nullable android.content.DialogInterface.OnClickListener cancelListener, @NonNull java.lang.String cancelLabel) {
        // requireActivity throws if the fragment is not attached, so this must only be called
        // while it is attached.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.MyDialogThemeWhite);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(okLabel, okListener);
        builder.setNegativeButton(cancelLabel, cancelListener);
        this.alertDialog = builder.show();
    }
}
