/*
 * Adapts the editor ratio list to the crop screen's RatioListener, keeping the base class's label
 * cells, selection and initial scrolling.
 */
package dallavan.com.photoblender.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import dallavan.com.photoblender.model.RatioItem;

/**
 * The crop screen's ratio chips: the same list as adapter.editor.RatioAdapter, reporting the
 * tapped position to a RatioListener.
 */
public class RatioAdapter extends dallavan.com.photoblender.adapter.editor.RatioAdapter {

    public RatioAdapter(Context context, List<RatioItem> ratios, RecyclerView list, int selected) {
        super(context, ratios, list, selected);
    }

    public RatioAdapter setListener(final RatioListener listener) {
        // The wrapper forwards the index unchanged, and the subclass return type keeps chained
        // calls on this class.
        super.setListener(new RatioAdapterListener() {
            @Override
            public void onRatioItemSelected(int index) {
                listener.onRatioSelected(index);
            }
        });
        return this;
    }

    public interface RatioListener {
        void onRatioSelected(int position);
    }
}
