/*
 * Builds its list of names at construction: a reset entry first, then every file in assets bg/
 * except the ic_bag_0 files, so the reset appears once whichever extension a subclass passes.
 * Cells are plain 48 dp ImageViews made in code. Binding loads the pattern bitmap from bg/ and
 * leaves reset and colour entries on white. Taps go through onItemClicked, which ColorAdapter and
 * BackgroundAdapter override to report to their own listeners.
 */
package dallavan.com.photoblender.adapter.editor;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.collageview.utils.bitmap.BitmapUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import dallavan.com.photoblender.editor.PatternFragment;

/**
 * Thumbnails of the patterns in assets bg/, led by the "ic_bag_0.png" item (white: no pattern).
 * A tap reports the item's asset name.
 */
public class PatternAdapter extends RecyclerView.Adapter<PatternAdapter.Holder> {
    public static final String NONE = "ic_bag_0.png";
    protected final Context context;
    /**
     * Shared with subclasses, which may insert entries after the constructor runs; adapter
     * positions index straight into this list.
     */
    protected final List<String> names = new ArrayList<>();
    private PatternFragment.PatternListener listener;

    public PatternAdapter(Context context) {
        this(context, NONE);
    }

    /**
     * reset is added first, so it always sits at position 0.
     */
    protected PatternAdapter(Context context, String reset) {
        this.context = context;
        names.add(reset);
        try {
            for (String name : context.getAssets().list("bg")) {
                // Skipping every ic_bag_0 file, whatever its extension, stops the asset copy of
                // the reset from appearing a second time.
                if (!name.startsWith("ic_bag_0.")) names.add(name);
            }
        } catch (IOException e) {
            // If the asset folder cannot be listed, the list holds only the reset entry.
            e.printStackTrace();
        }
    }

    public void setListener(PatternFragment.PatternListener listener) {
        this.listener = listener;
    }

    /** Reports the item at position; overridden by lists with other kinds of item. */
    protected void onItemClicked(int position) {
        if (listener != null) listener.onColorSelected(names.get(position));
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 48 dp converted to pixels and truncated; at density 2.0 each cell is 96 by 96 pixels.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        String name = names.get(position);
        holder.image.setTag(name);
        // Cleared first so a recycled view never keeps the previous pattern when this entry has
        // none.
        holder.image.setImageBitmap(null);
        holder.image.setBackgroundColor(Color.WHITE);
        if (!name.startsWith("ic_bag_0.") && !name.startsWith("#")) {
            // Decoded from assets on every bind, on the calling thread.
            holder.image.setImageBitmap(BitmapUtils.loadBitmapFromAsset(context, "bg/" + name));
        }
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, because the bound position can change while
                // the view stays attached.
                onItemClicked(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView image;

        Holder(ImageView view) {
            super(view);
            image = view;
        }
    }
}
