/*
 * Base adapter for the square screen's lists: it holds the context and the string entries and
 * inflates one item_square tile per entry, whose three child views subclasses fill in
 * onBindViewHolder. Tile taps are routed to the subclass's onItemClick with the adapter position.
 */
package dallavan.com.photoblender.adapter.square;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.photoeditor.photography.freeapps.R;

import java.util.List;

/**
 * Base of the square screen's horizontal lists: one item_square tile per entry, a tap reports the
 * tile's position to onItemClick.
 */
public abstract class SquareItemAdapter extends RecyclerView.Adapter<SquareItemAdapter.Holder> {

    /**
     * Handed to SquareBackgroundFragment by its host; nothing calls a member of it.
     */
    public interface BackgroundProvider {
    }

    protected final Context context;
    /**
     * Kept by reference, not copied, so changes the caller makes to the list show once the adapter
     * is notified.
     */
    protected final List<String> items;

    protected SquareItemAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    protected abstract void onItemClick(int position);

    /**
     * Shows an asset file in the view.
     */
    protected void loadAsset(String path, ImageView view) {
        Glide.with(context).load(Uri.parse("file:///android_asset/" + path)).into(view);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final Holder holder = new Holder(LayoutInflater.from(context).inflate(R.layout.item_square, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not bind time, so taps stay right after items
                // move; NO_POSITION, as for a tile being removed, is dropped.
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onItemClick(holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final ImageView overlay;
        public final TextView text;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_item);
            overlay = itemView.findViewById(R.id.img_overlay);
            text = itemView.findViewById(R.id.txt_item);
        }
    }
}
