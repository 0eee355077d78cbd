package c.a.b.h;

import android.content.Context;
import android.graphics.Bitmap;

import lib.image.util.bitmap.BitmapLoader;

/**
 * The name the edit tool uses for lib.image.util.bitmap.BitmapLoader, fitting a photo to a width.
 */
public class c_2 {
    private final BitmapLoader loader;

    public c_2(Context context) {
        loader = new BitmapLoader(context);
    }

    /** The file at path, turned upright as its EXIF says and at most maxWidth wide; null if unreadable. */
    public Bitmap a(String path, int maxWidth) {
        return loader.loadBitmap(path, maxWidth, Integer.MAX_VALUE);
    }
}
