/*
 * Shows saved photos from a list of PhotoItem, loading each file with Glide and showing each
 * item's selected flag in its check box. Each row's Holder handles three gestures. A plain click
 * reports the position to ItemClickListener. A check box click and a long press both go through
 * toggle, which reports the item, flips its flag and rebinds the row. The list is stored without
 * copying, so flags set here are visible to whoever passed it in.
 */
package dallavan.com.photoblender.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.photoeditor.photography.freeapps.R;

import dallavan.com.photoblender.model.PhotoItem;

import java.io.File;
import java.util.List;

/**
 * Rows of saved photos: a thumbnail and a check box. The selection listener hears an item before
 * its flag flips, so it still sees the old state.
 */
public class StudioAdapter extends RecyclerView.Adapter<StudioAdapter.Holder> {
    private final Context context;
    private final List<PhotoItem> items;
    private ItemSelectionListener selectionListener;
    private ItemClickListener clickListener;

    public StudioAdapter(Context context, List<PhotoItem> items) {
        this.context = context;
        this.items = items;
    }

    public StudioAdapter setSelectionListener(ItemSelectionListener listener) {
        this.selectionListener = listener;
        return this;
    }

    public void setClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_studio, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        PhotoItem item = items.get(position);
        // The check box is reset from the model on every bind, so recycled rows, and rows rebound
        // after a toggle, show the stored flag rather than a stale tap.
        holder.checkBox.setChecked(item.isSelected());
        // Glide ties the load to this ImageView, so a recycled row's earlier request is replaced
        // by the new one.
        Glide.with(context).load(new File(item.getPath())).into(holder.thumbnail);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Inner rather than static because it uses the adapter's items and listeners; the listeners
     * are read when an event happens, so setting them after binding still works.
     */
    class Holder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final CheckBox checkBox;

        Holder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.img_studio_item);
            checkBox = view.findViewById(R.id.cb_studio_item);
            view.setOnClickListener(v -> {
                // The position is read at click time and skipped while it is NO_POSITION, which
                // happens when the row is being removed.
                if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(getAdapterPosition());
                }
            });
            // The check box has already flipped its own state before this listener runs; the
            // rebind in toggle then sets it from the model again.
            checkBox.setOnClickListener(v -> toggle(true));
            // Returning toggle's true consumes the long press, so no plain click follows it.
            view.setOnLongClickListener(v -> toggle(false));
        }

        /**
         * Reports before flipping, so the listener sees the old flag: an unselected item is
         * reported with false and ends up selected. Returns false only when there is no position,
         * which leaves the long press unconsumed.
         */
        private boolean toggle(boolean checked) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return false;
            }
            PhotoItem item = items.get(position);
            if (selectionListener != null) {
                if (checked) {
                    selectionListener.onItemChecked(item);
                } else {
                    selectionListener.onItemToggled(item);
                }
            }
            // notifyItemChanged rebinds the row so the check box matches the new flag.
            item.setSelected(!item.isSelected());
            notifyItemChanged(position);
            return true;
        }
    }

    /** Both methods report the same toggle: onItemChecked from the check box, onItemToggled from a long press. */
    public interface ItemSelectionListener {
        void onItemChecked(PhotoItem item);

        void onItemToggled(PhotoItem item);
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
