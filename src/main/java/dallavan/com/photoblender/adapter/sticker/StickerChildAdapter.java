/*
 * Sticker grid for one category: every cell is a square ImageView built in code and bound to the
 * bitmap decoded from the entry's asset path. A tap hands that same path to StickerChildListener,
 * and PatternAdapter reuses this grid with thumbnail paths.
 */
package dallavan.com.photoblender.adapter.sticker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.collageview.utils.bitmap.BitmapUtils;

import java.util.ArrayList;

/**
 * Grid of the stickers of one category (asset paths); a tap reports the sticker's asset path.
 */
public class StickerChildAdapter extends RecyclerView.Adapter<StickerChildAdapter.Holder> {
    private final Context context;
    private final ArrayList<String> stickers;
    private StickerChildListener listener;

    public StickerChildAdapter(Context context, ArrayList<String> stickers) {
        this.context = context;
        this.stickers = stickers;
    }

    public StickerChildAdapter setListener(StickerChildListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Cells are 56 dp square with a tenth of that as padding on every side; at density 2 that
        // is 112 px with 11 px padding.
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        ImageView view = new ImageView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setPadding(size / 10, size / 10, size / 10, size / 10);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // The bitmap is decoded on the calling thread at every bind with no cache, so scrolling
        // back to a cell decodes it again.
        holder.image.setImageBitmap(BitmapUtils.loadBitmapFromAsset(context, stickers.get(position)));
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is looked up by the holder's current position at tap time; a null
                // listener makes the tap do nothing.
                if (listener != null) listener.onStickerImageSelected(stickers.get(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    public interface StickerChildListener {
        void onStickerImageSelected(String filePath);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(ImageView view) {
            super(view);
            image = view;
        }
    }
}
