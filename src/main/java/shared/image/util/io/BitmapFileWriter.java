/*
 * Returns false instead of throwing when the folder can't be made or the write fails, so callers
 * must check the result.
 */
package shared.image.util.io;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bitmaps to PNG files.
 */
public class BitmapFileWriter {

    /** Compresses the bitmap as PNG into absPath, creating its folders; true when written. */
    public static boolean save(Bitmap bitmap, String absPath) {
        File file = new File(absPath);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 is ignored; an existing file at absPath
            // is overwritten.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
