/*
 * Builds a desaturated copy of the source and swaps the source and the grey copy between the
 * outside image and insideBitmap according to the style mode. The grey copy is rebuilt only when
 * the source bitmap object changes. setStyleMode and updateOutside both invalidate so the swap
 * shows at once. release drops the grey copy along with what the base class frees.
 */
package dallavan.com.photoblender.custom.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import dallavan.com.photoblender.custom.blur.BlurShapeView;
import dallavan.com.photoblender.helpers.AppConfig;

/**
 * Colour splash: the photo in colour inside a movable shape (mask of AppConfig.splashItems) and
 * grey outside, or the reverse in StyleMode.GRAY.
 */
public class SplashShapeView extends BlurShapeView {
    public enum StyleMode {
        /** colour inside the shape, grey outside */
        COLOR,
        /** grey inside the shape, colour outside */
        GRAY
    }

    private StyleMode styleMode = StyleMode.COLOR;
    private Bitmap gray;
    /**
     * The source object gray was made from, compared by reference to tell whether gray is stale.
     */
    private Bitmap grayOf;

    public SplashShapeView(Context context) {
        super(context);
    }

    /** 1-based index into AppConfig.splashItems. */
    public void setShape(int shape) {
        setMask(AppConfig.splashItems, shape);
    }

    public void setBitmap(Bitmap bitmap, float scale) {
        setImage(bitmap, scale);
    }

    public void setStyleMode(StyleMode mode) {
        styleMode = mode;
        updateOutside();
    }

    @Override
    protected void updateOutside() {
        if (source == null) {
            gray = null;
            grayOf = null;
        } else if (grayOf != source) {
            grayOf = source;
            gray = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 maps each pixel to its luminance, keeping alpha.
            matrix.setSaturation(0);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            new Canvas(gray).drawBitmap(source, 0, 0, paint);
        }
        // COLOR puts grey outside and colour inside. GRAY is the mirror, matching insideBitmap.
        outside = styleMode == StyleMode.COLOR ? gray : source;
        invalidate();
    }

    @Override
    protected Bitmap insideBitmap() {
        return styleMode == StyleMode.COLOR ? source : gray;
    }

    @Override
    public void release() {
        super.release();
        // Clearing grayOf as well means the next source, even the same object, rebuilds the grey
        // copy.
        gray = null;
        grayOf = null;
    }
}
