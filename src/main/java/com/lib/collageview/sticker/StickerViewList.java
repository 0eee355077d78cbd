/*
 * Sticker list in drawing order, index 0 lowest, with a selection index that callers must keep in
 * step themselves.
 */
package com.lib.collageview.sticker;

import java.util.ArrayList;

/**
 * The stickers of a collage, bottom first, with the selected one (-1 = none).
 */
public class StickerViewList extends ArrayList<StickerView> {
    private int currentIndex = -1;

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }
}
