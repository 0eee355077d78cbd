/*
 * Frame picker for the square screen: every tile shows the same thumb bitmap with the frame asset
 * loaded over it in the overlay view, and the tile at index selected gets a highlight colour.
 */
package dallavan.com.photoblender.adapter.square;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.photoeditor.photography.freeapps.R;

import java.util.List;

/**
 * Square frames (asset paths), each drawn over a small copy of the photo; the selected one is
 * highlighted and a tap reports its index.
 */
public class FrameAdapter extends SquareItemAdapter {

    public interface FrameClickListener {
        void onFrameSelected(int index);
    }

    private final Bitmap thumb;
    /**
     * Index of the highlighted tile; a value outside the list highlights nothing.
     */
    private int selected;
    private FrameClickListener listener;

    public FrameAdapter(Context context, List<String> frames, Bitmap thumb, int selected) {
        super(context, frames);
        this.thumb = thumb;
        this.selected = selected;
    }

    public FrameAdapter withListener(FrameClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.image.setImageBitmap(thumb);
        loadAsset(items.get(position), holder.overlay);
        holder.itemView.setBackgroundColor(position == selected
                ? ContextCompat.getColor(context, R.color.square_item_selected) : Color.TRANSPARENT);
    }

    @Override
    protected void onItemClick(int position) {
        selected = position;
        // Rebinds every tile so the old highlight is cleared as well as the new one drawn; the
        // listener is called only after the list is updated.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onFrameSelected(position);
        }
    }
}
