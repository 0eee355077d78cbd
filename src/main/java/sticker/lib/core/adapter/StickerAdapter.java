/*
 * Binds one asset path per row to an image and turns a tap back into that path. The constructor
 * keeps the caller's list itself, so positions always refer to the caller's current order.
 */
package sticker.lib.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.collageview.utils.bitmap.BitmapUtils;
import com.photoeditor.photography.freeapps.R;

import java.util.List;

/**
 * A list of sticker asset pictures; a tap reports the tapped asset path.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerHolder> {
    private final Context context;
    private final List<String> paths;
    private final OnStickerClickListener listener;

    public StickerAdapter(Context context, List<String> paths, OnStickerClickListener listener) {
        this.context = context;
        this.paths = paths;
        this.listener = listener;
    }

    @Override
    public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StickerHolder(LayoutInflater.from(context).inflate(R.layout.item_sticker_lib, parent, false));
    }

    @Override
    public void onBindViewHolder(StickerHolder holder, int position) {
        // Loads the asset bitmap on every bind, on the calling thread and with no cache, so a row
        // scrolled back into view loads again.
        holder.image.setImageBitmap(BitmapUtils.loadBitmapFromAsset(context, paths.get(position)));
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    class StickerHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        StickerHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_sticker);
            // The click listener is set once per holder, not on each bind, so it reads the
            // position at tap time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // getAdapterPosition is negative while the holder is tied to no position, e.g.
                    // during a removal. Such a tap is dropped, and so is every tap when there is
                    // no listener.
                    if (listener != null && position >= 0) listener.onStickerImageSelected(paths.get(position));
                }
            });
        }
    }

    public interface OnStickerClickListener {
        void onStickerImageSelected(String assetPath);
    }
}
