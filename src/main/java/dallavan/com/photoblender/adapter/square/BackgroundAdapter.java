/*
 * Tile list for square-screen backgrounds built on SquareItemAdapter: each entry is an asset path
 * shown through loadAsset. The selected flag, fixed at construction, decides what a tap reports:
 * the tapped index in category mode, the tapped entry's path otherwise.
 */
package dallavan.com.photoblender.adapter.square;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * Square background list. With selected true it shows the categories and a tap goes to
 * BackgroundCallback with the category index; otherwise it shows the patterns of one category and
 * a tap hands that pattern's asset path to BackgroundClickListener.
 */
public class BackgroundAdapter extends SquareItemAdapter {

    public interface BackgroundCallback {
        void onPatternSelected(int index);
    }

    public interface BackgroundClickListener {
        void onBackgroundSelected(String path);
    }

    private final boolean selected;
    private BackgroundCallback callback;
    private BackgroundClickListener clickListener;

    public BackgroundAdapter(Context context, ArrayList<String> paths, boolean selected) {
        super(context, paths);
        this.selected = selected;
    }

    /**
     * Sets both listeners and returns this so it can follow the constructor; either may be null,
     * and a tap that would go to a null one is ignored.
     */
    public BackgroundAdapter withListeners(BackgroundCallback callback, BackgroundClickListener clickListener) {
        this.callback = callback;
        this.clickListener = clickListener;
        return this;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        loadAsset(items.get(position), holder.image);
    }

    @Override
    protected void onItemClick(int position) {
        if (selected) {
            if (callback != null) {
                callback.onPatternSelected(position);
            }
        } else if (clickListener != null) {
            clickListener.onBackgroundSelected(items.get(position));
        }
    }
}
