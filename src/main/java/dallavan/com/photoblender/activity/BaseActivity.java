/*
 * Shared base for the app's screens. onCreate calls MainActivity.setUp before any subclass code
 * that follows super.onCreate, so the save folder and image loader are ready even when a screen
 * other than the launcher is created first. showAlertDialog builds a two-button dialog in the
 * white dialog theme.
 */
package dallavan.com.photoblender.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.photoeditor.photography.freeapps.R;

import dallavan.com.photoblender.MainActivity;

/**
 * Base of the app's screens: makes sure the app is set up (save folder, image loader) and shows
 * confirmation dialogs.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.setUp(this);
    }

    /**
     * Either listener may be null; the dialog still closes when its button is pressed.
     */
    public void showAlertDialog(String title, String message, DialogInterface.OnClickListener okListener, String okLabel,
                                DialogInterface.OnClickListener cancelListener, String cancelLabel) {
        new AlertDialog.Builder(this, R.style.MyDialogThemeWhite)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okLabel, okListener)
                .setNegativeButton(cancelLabel, cancelListener)
                .show();
    }
}
