/*
 * Lists the blur mask shapes as asset thumbnails on top of ThumbCellAdapter. A tap does not move
 * the highlight. The base class has already set selected to the tapped position, and onCellClicked
 * puts it back, so the host accepts the choice by calling setSelected.
 */
package dallavan.com.photoblender.adapter;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

/**
 * The blur shapes (mask assets); a tap reports the position, the host marks it with setSelected.
 */
public class BlurAdapter extends ThumbCellAdapter {
    public interface BlurItemListener {
        void onItemSelected(int position);
    }

    private final List<String> items;
    private BlurItemListener listener;

    public BlurAdapter(Context context, List<String> items) {
        super(context, 0);
        this.items = items;
    }

    public BlurAdapter setListener(BlurItemListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected Bitmap thumbnail(int position) {
        // Each item is an asset path, and it is decoded again on every bind.
        return asset(items.get(position));
    }

    @Override
    protected void onCellClicked(int old, int position) {
        // Undoes the base class's change to selected, so the highlight moves only through
        // setSelected.
        selected = old;
        if (listener != null) {
            listener.onItemSelected(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
