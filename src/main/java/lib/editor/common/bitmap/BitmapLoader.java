package lib.editor.common.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The name the splash tool uses for lib.image.util.bitmap.BitmapLoader.
 */
public class BitmapLoader extends lib.image.util.bitmap.BitmapLoader {
    public BitmapLoader(Context context) {
        super(context);
    }

    public Bitmap decode(String path, int maxWidth, int maxHeight) {
        return loadBitmap(path, maxWidth, maxHeight);
    }
}
