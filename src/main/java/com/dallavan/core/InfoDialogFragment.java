/*
 * Builds an AlertDialog titled with the app name, with a message that embeds the installed version
 * name read from the package manager.
 */
package com.dallavan.core;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.photoeditor.photography.freeapps.R;

/**
 * About dialog: what the app is and its version, closed by its OK button.
 */
public class InfoDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Stays empty if the package lookup fails, so the message still formats.
        String version = "";
        try {
            version = requireContext().getPackageManager()
                    .getPackageInfo(requireContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // versionName can be null, so it is turned into an empty string. The OK button has no
        // listener and only dismisses the dialog, as AlertDialog buttons do.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.app_name)
                .setMessage(getString(R.string.info_message, version == null ? "" : version))
                .setPositiveButton(R.string.label_ok, null)
                .create();
    }
}
