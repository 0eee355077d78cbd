/*
 * Shows overlay choices in ThumbCellAdapter cells. A BlendFilterItem shows its bitmap; anything
 * else, including the null first entry, shows the word None. A tap redraws the old and the new
 * cells so the highlight moves, then reports both indexes to the Listener.
 */
package dallavan.com.photoblender.adapter;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

import dallavan.com.lib_filter.filter.gpu.BlendFilterItem;
import dallavan.com.lib_filter.filter.gpu.FilterItem;

/**
 * Overlay pictures; entry 0 is null and shows "None". A tap reports the old and the new index.
 */
public class OverlayAdapter extends ThumbCellAdapter {
    public interface Listener {
        void onOverlayChanged(int oldPosition, int position);
    }

    private final ArrayList<FilterItem> items;
    private Listener listener;

    public OverlayAdapter(Context context, ArrayList<FilterItem> items, int selected) {
        super(context, selected);
        this.items = items;
    }

    public OverlayAdapter setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected Bitmap thumbnail(int position) {
        FilterItem item = items.get(position);
        // instanceof is false for null, so entry 0 yields null and the cell falls back to label.
        return item instanceof BlendFilterItem ? ((BlendFilterItem) item).getBitmap() : null;
    }

    @Override
    protected String label(int position) {
        // Only reached when thumbnail is null, so this fixed word never covers a picture.
        return "None";
    }

    @Override
    protected void onCellClicked(int old, int position) {
        // The base class has already moved selected; these two rebinds remove the old highlight
        // and paint the new one. Tapping the selected cell again rebinds it twice and still
        // reports old equal to position.
        notifyItemChanged(old);
        notifyItemChanged(position);
        if (listener != null) {
            listener.onOverlayChanged(old, position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
