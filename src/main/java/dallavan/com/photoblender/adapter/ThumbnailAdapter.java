/*
 * Fills ThumbCellAdapter cells with flare group thumbnails loaded from assets. The base class
 * moves selected on each tap, and this class only reports the old and new positions; it does not
 * redraw the highlight itself.
 */
package dallavan.com.photoblender.adapter;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

/**
 * Thumbnails of the flare groups; a tap reports the old and the new position.
 */
public class ThumbnailAdapter extends ThumbCellAdapter {
    public interface ThumbnailSelectListener {
        void onFlareSelected(int oldPosition, int position);
    }

    private final List<String> thumbnails;
    private ThumbnailSelectListener listener;

    public ThumbnailAdapter(Context context, List<String> thumbnails) {
        super(context, 0);
        this.thumbnails = thumbnails;
    }

    public ThumbnailAdapter setListener(ThumbnailSelectListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected Bitmap thumbnail(int position) {
        // Each entry is an asset path, decoded again on every bind.
        return asset(thumbnails.get(position));
    }

    @Override
    protected void onCellClicked(int old, int position) {
        if (listener != null) {
            listener.onFlareSelected(old, position);
        }
    }

    @Override
    public int getItemCount() {
        return thumbnails.size();
    }
}
