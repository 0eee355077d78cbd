/*
 * A filter-list entry whose name is the overlay asset path and whose filter stays null. The
 * overlay is decoded on demand by getBitmap. That bitmap and the blend mode are the two inputs
 * FilterHelper.createBlendFilter takes to build the actual filter.
 */
package dallavan.com.lib_filter.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;

import com.lib.collageview.utils.bitmap.BitmapUtils;

/**
 * An overlay picture (an asset) and the mode it is blended in.
 */
public class BlendFilterItem extends FilterItem {
    private Context context;
    /**
     * Screen blending applies when the no-argument constructor leaves the mode unset.
     */
    private BlendMode blendMode = BlendMode.BLEND_SCREEN;
    private String assetPath;

    public BlendFilterItem() {
    }

    public BlendFilterItem(Context context, String assetPath, BlendMode blendMode) {
        // The path doubles as the item's name. No filter is stored, so getFilter returns null for
        // this item.
        super(assetPath, null);
        this.context = context;
        this.assetPath = assetPath;
        this.blendMode = blendMode;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setBlendMode(BlendMode blendMode) {
        this.blendMode = blendMode;
    }

    public BlendMode getBlendMode() {
        return blendMode;
    }

    /** Decodes the overlay asset; null when there is none or it cannot be read. */
    public Bitmap getBitmap() {
        if (context == null || assetPath == null) {
            return null;
        }
        return BitmapUtils.loadBitmapFromAsset(context, assetPath);
    }
}
