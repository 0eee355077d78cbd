/*
 * Shows each RatioItem's label in a LabelHolder cell and tracks one selected position. The
 * constructor scrolls the list to the starting selection. A tap moves the selection, rebinds the
 * old and new cells so only one stays highlighted, and then reports the new index to the
 * RatioAdapterListener. The crop screen's RatioAdapter subclass reuses all of this with its own
 * listener type.
 */
package dallavan.com.photoblender.adapter.editor;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import dallavan.com.photoblender.adapter.LabelHolder;
import dallavan.com.photoblender.model.RatioItem;

/**
 * Labels of the collage ratios; the selected one is highlighted. A tap selects the item and
 * reports its index.
 */
public class RatioAdapter extends RecyclerView.Adapter<LabelHolder> {
    private final Context context;
    private final List<RatioItem> ratios;
    /**
     * Position of the highlighted label; any value outside the list highlights nothing.
     */
    private int selected;
    private RatioAdapterListener listener;

    public RatioAdapter(Context context, List<RatioItem> ratios, RecyclerView list, int selected) {
        this.context = context;
        this.ratios = ratios;
        this.selected = selected;
        // Scrolls only when the start is valid, so -1 or a value past the end leaves the list
        // where it is; with a selection of 3, the list opens with item 3 in view.
        if (selected >= 0 && selected < ratios.size()) list.scrollToPosition(selected);
    }

    public RatioAdapter setListener(RatioAdapterListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public LabelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LabelHolder(context);
    }

    @Override
    public void onBindViewHolder(final LabelHolder holder, int position) {
        holder.label.setText(ratios.get(position).getLabel());
        // Both colours are set on every bind, so a recycled label drops the highlight of whatever
        // it showed before.
        holder.label.setTextColor(position == selected ? Color.WHITE : Color.BLACK);
        holder.label.setBackgroundColor(position == selected ? 0xFF2196F3 : Color.LTGRAY);
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, because the bound position can be stale after the list
                // changes.
                int index = holder.getAdapterPosition();
                int old = selected;
                selected = index;
                // The old cell loses its highlight and the new one gains it; tapping the selected
                // label rebinds it twice and still reports the index.
                notifyItemChanged(old);
                notifyItemChanged(index);
                if (listener != null) listener.onRatioItemSelected(index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return ratios.size();
    }

    public interface RatioAdapterListener {
        void onRatioItemSelected(int index);
    }
}
