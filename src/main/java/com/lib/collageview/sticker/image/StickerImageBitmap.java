/*
 * Sticker whose content is a given bitmap, shown as it is.
 */
package com.lib.collageview.sticker.image;

import android.graphics.Bitmap;

import com.lib.collageview.CollageView;
import com.lib.collageview.sticker.StickerView;

/**
 * An image sticker (an asset picture).
 */
public class StickerImageBitmap extends StickerView {

    public StickerImageBitmap(CollageView host) {
        super(host);
    }

    public void setBitmap(Bitmap bitmap) {
        content = bitmap;
    }

    @Override
    protected StickerView copy() {
        StickerImageBitmap s = new StickerImageBitmap(host);
        // The copy shares the same Bitmap object; no pixels are duplicated.
        s.setBitmap(content);
        return s;
    }
}
