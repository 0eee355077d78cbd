/*
 * Lists two kinds of cell in one strip. Positions below items.size() are mask shapes drawn from
 * assets, and the rest map to StyleMode values by offset, so with four shapes position 5 is
 * MODES[1]. A shape tap moves the selection and tells the listener whether the shape changed or
 * was tapped again. A mode tap leaves the selection on the shape and applies the mode.
 */
package dallavan.com.photoblender.adapter;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

import dallavan.com.photoblender.custom.splash.SplashShapeView;

/**
 * The splash shapes (mask assets), then one word cell per StyleMode.
 */
public class SplashAdapter extends ThumbCellAdapter {
    public interface SplashAdapterListener {
        /** The selected shape was tapped again. */
        void onStyleChanged(int position);

        void onPositionChanged(int oldPosition, int position);

        void applyStyleMode(SplashShapeView.StyleMode mode);
    }

    private static final SplashShapeView.StyleMode[] MODES = SplashShapeView.StyleMode.values();
    private final List<String> items;
    private SplashAdapterListener listener;

    public SplashAdapter(Context context, List<String> items) {
        super(context, 0);
        this.items = items;
    }

    public SplashAdapter setListener(SplashAdapterListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected Bitmap thumbnail(int position) {
        // Null for a mode cell makes the base class show label instead.
        return position < items.size() ? asset(items.get(position)) : null;
    }

    @Override
    protected String label(int position) {
        // Called only when thumbnail returned null, so position is at least items.size() and the
        // index is never negative.
        return MODES[position - items.size()].name();
    }

    @Override
    protected void onCellClicked(int old, int position) {
        if (position >= items.size()) {
            // Puts selected back, so the highlight stays on the current shape while a mode is
            // applied.
            selected = old;
            if (listener != null) {
                listener.applyStyleMode(MODES[position - items.size()]);
            }
        } else if (listener != null) {
            // The base class sets selected before this call, so old equals position only when the
            // same shape is tapped twice; no cell is rebound here.
            if (old == position) {
                listener.onStyleChanged(position);
            } else {
                listener.onPositionChanged(old, position);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size() + MODES.length;
    }
}
