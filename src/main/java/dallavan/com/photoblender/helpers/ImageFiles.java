/*
 * addSavedImage inserts a row that points at an existing file, and deleteImage removes both the
 * row matching that path and the file. Media store failures are swallowed in both methods, so only
 * the file deletion decides what deleteImage returns.
 */
package dallavan.com.photoblender.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import java.io.File;

/**
 * Registers the app's saved images with the device's media store and removes them again.
 */
public class ImageFiles {

    /** Adds a media store row for the saved PNG at path, described by tag. */
    public static void addSavedImage(Context context, String path, String tag) {
        File file = new File(path);
        ContentValues values = new ContentValues();
        // deleteImage later finds the row by this DATA path.
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.DESCRIPTION, tag);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // DATE_ADDED is in seconds, hence the millisecond clock divided by 1000.
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        try {
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException ignored) {
            // No media store: the file is still listed from the save folder.
        }
    }

    /** Deletes the file at path and its media store row; true when the file is gone. */
    public static boolean deleteImage(Context context, String path) {
        // A null path returns false before the media store is touched.
        if (path == null) {
            return false;
        }
        try {
            context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.DATA + "=?", new String[]{path});
        } catch (RuntimeException ignored) {
            // No media store row to remove.
        }
        File file = new File(path);
        // A file that is already missing counts as deleted; otherwise the result of File.delete is
        // returned.
        return !file.exists() || file.delete();
    }

    /** Same as deleteImage (the studio's name for it). */
    public static boolean delete(Context context, String path) {
        return deleteImage(context, path);
    }
}
