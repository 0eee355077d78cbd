/*
 * Cell list plus a selection index that callers set themselves; the list doesn't move the index
 * when cells are added or removed.
 */
package com.lib.collageview.photo.list;

import com.lib.collageview.photo.view.PhotoView;

import java.util.ArrayList;

/**
 * The cells of a collage in template order, with the selected one (-1 = none).
 */
public class PhotoViewList extends ArrayList<PhotoView> {
    private int currentIndex = -1;

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * Null when nothing is selected or the index is out of range.
     */
    public PhotoView getCurrent() {
        return currentIndex >= 0 && currentIndex < size() ? get(currentIndex) : null;
    }
}
