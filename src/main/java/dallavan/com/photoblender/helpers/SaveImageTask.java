/*
 * Saves a bitmap as a PNG file off the UI thread while a progress dialog is showing. onPreExecute
 * shows the dialog, doInBackground writes the file and records the path and outcome in fields, and
 * onPostExecute reads them back on the UI thread. On success the file is registered and the
 * callback gets its path. On failure a toast is shown instead. Either way the bitmap is recycled.
 */
package dallavan.com.photoblender.helpers;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.format.DateFormat;
import android.widget.Toast;

import dallavan.com.photoblender.MainActivity;
import dallavan.com.photoblender.dialog.LoadingDialog;

import com.photoeditor.photography.freeapps.R;

import java.io.File;
import java.util.Date;

import shared.image.util.io.BitmapFileWriter;

public class SaveImageTask extends AsyncTask<Void, Void, Void> {
    private final ProgressDialog progressDialog;
    private Bitmap bitmap;
    private Context context;
    private String savedPath;
    /**
     * Stays false when the bitmap is null, which then leads to the failure toast.
     */
    private boolean saved;
    private SaveCallback callback;

    public SaveImageTask(Context context, Bitmap bitmap, SaveCallback callback) {
        this.context = context;
        this.bitmap = bitmap;
        this.callback = callback;
        // Built in the constructor so it already exists when onPreExecute shows it.
        progressDialog = LoadingDialog.createDialogWithMessage(
                this.context, this.context.getResources().getString(R.string.Please)
        );
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (bitmap != null) {
            saved = saveBitmap(this.context, bitmap);
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (saved) {
            // Only a successful save is registered, with the stored path.
            ImageFiles.addSavedImage(context, savedPath, "image_lidow");
        }
        if (bitmap != null) {
            // The bitmap is recycled whether or not saving succeeded, so callers must not use it
            // after running this task.
            BitmapUtil.recycle(bitmap);
        }

        if (saved) {
            if (callback != null) {
                callback.onImageSaved(savedPath);
            }
        } else {
            Toast.makeText(
                    context,
                    context.getResources().getString(R.string.save_image_failed),
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    private boolean saveBitmap(Context context, Bitmap bitmap) {
        new DateFormat();
        // The name is "photo_" plus the current time formatted as yyyy-MM-dd_HH-mm-ss, with ".png"
        // appended, inside MainActivity.outputDirectory.
        File imagePath = new File(MainActivity.outputDirectory, "photo_" + DateFormat.format("yyyy-MM-dd_HH-mm-ss", new Date()) + ".png");
        // Set before writing, so it holds a path even if writing fails, but it is only passed on
        // when the save succeeds.
        savedPath = imagePath.getAbsolutePath();
        return BitmapFileWriter.save(bitmap, imagePath.getAbsolutePath());
    }

    /**
     * Implemented by the caller to receive the absolute path of the saved file.
     */
    public interface SaveCallback {
        void onImageSaved(String savedPath);
    }
}
