/*
 * Decodes in two passes. A bounds-only pass chooses a power-of-two sample size, then the real
 * decode runs, and finally one matrix scales the picture to the exact limit and turns it upright.
 */
package lib.image.util.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a picture file to fit a size, turned upright as its EXIF says.
 */
public class BitmapLoader {
    public BitmapLoader(Context context) {
    }

    /** The file at path, turned upright and sampled down to fit within maxWidth x maxHeight; null if unreadable. */
    public Bitmap loadBitmap(String path, int maxWidth, int maxHeight) {
        if (path == null) {
            return null;
        }
        int degrees = 0;
        try {
            degrees = new ExifInterface(path).getRotationDegrees();
        } catch (IOException ignored) {
            // no EXIF: keep as decoded
        }
        // At 90 or 270 degrees the stored picture is sideways, so the limits are swapped before
        // they are applied to the stored picture, which is turned afterwards.
        if (degrees % 180 != 0) {
            int upright = maxWidth;
            maxWidth = maxHeight;
            maxHeight = upright;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        // This is the case when the file could not be opened or is not an image the decoder knows.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles sample while halving once more would still meet a limit. For example, a 4000 x
        // 3000 file with limits 720 and unbounded tries 2000 and then 1000, both at least 720, but
        // 500 is not, so sample is 4 and the decode gives 1000 x 750.
        while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = decode(path, options);
        if (bitmap == null) {
            return null;
        }
        // Never above 1, so a small picture is not enlarged; for the 1000 x 750 decode, scale is
        // 0.72, giving 720 x 540.
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        if (degrees == 0 && scale >= 1f) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The file at path decoded with options; null if it cannot be opened. */
    public static Bitmap decode(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
