/*
 * Gives the effect lists a shared cell. onCreateViewHolder builds a 64 dp square frame in code,
 * with an image and a text stacked inside it. onBindViewHolder fills the cell from the subclass's
 * thumbnail or label and colours the frame to mark selected. A tap updates selected first and then
 * calls the subclass's onCellClicked, which decides whether to keep the change, redraw cells or
 * report it. setSelected is how the host moves the highlight and repaints both cells.
 */
package dallavan.com.photoblender.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.collageview.utils.bitmap.BitmapUtils;
import com.photoeditor.photography.freeapps.R;


/**
 * Base of the effect tools' horizontal lists: square cells showing a thumbnail or a word, the
 * selected one on blue.
 */
public abstract class ThumbCellAdapter extends RecyclerView.Adapter<ThumbCellAdapter.Cell> {
    protected final Context context;
    /**
     * Adapter position of the highlighted cell; subclasses read it and may reset it in
     * onCellClicked.
     */
    protected int selected;

    protected ThumbCellAdapter(Context context, int selected) {
        this.context = context;
        this.selected = selected;
    }

    /** Thumbnail of position, or null to show label(position). */
    protected abstract Bitmap thumbnail(int position);

    protected String label(int position) {
        return "";
    }

    /** A tap on position; selected is already position, old is the one before. */
    protected abstract void onCellClicked(int old, int position);

    /**
     * Decodes the asset again on each call; nothing is cached between binds.
     */
    protected Bitmap asset(String path) {
        return BitmapUtils.loadBitmapFromAsset(context, path);
    }

    public void setSelected(int position) {
        int old = selected;
        selected = position;
        // Both rebinds are needed: the old cell must lose its colour and the new one must gain it.
        // If old equals position, the same cell is rebound twice.
        notifyItemChanged(old);
        notifyItemChanged(position);
    }

    @NonNull
    @Override
    public Cell onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 64 dp in pixels, rounded; at density 3.0 a cell is 192 by 192 pixels.
        int size = Math.round(64 * context.getResources().getDisplayMetrics().density);
        FrameLayout frame = new FrameLayout(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        // Margins and padding are raw pixels, not dp. The padding leaves a border where the
        // frame's background colour shows around the image.
        params.setMargins(4, 4, 4, 4);
        frame.setLayoutParams(params);
        frame.setPadding(6, 6, 6, 6);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // -1 is MATCH_PARENT, so the image fills the padded frame, and the text added after it is
        // drawn on top.
        frame.addView(image, new FrameLayout.LayoutParams(-1, -1));
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        frame.addView(text, new FrameLayout.LayoutParams(-1, -1));
        return new Cell(frame, image, text);
    }

    @Override
    public void onBindViewHolder(@NonNull final Cell cell, int position) {
        Bitmap thumb = thumbnail(position);
        cell.image.setImageBitmap(thumb);
        // The text is cleared whenever a thumbnail exists, so a recycled cell never shows an old
        // word over a picture.
        cell.text.setText(thumb == null ? label(position) : "");
        cell.itemView.setBackgroundColor(position == selected
                ? ContextCompat.getColor(context, R.color.color_blue) : Color.DKGRAY);
        cell.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because the one passed to onBindViewHolder
                // can be stale after inserts or moves; taps on a cell being removed are ignored.
                int position = cell.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                int old = selected;
                // No cell is redrawn here; subclasses that want the highlight to follow the tap
                // must call notifyItemChanged themselves, as OverlayAdapter does.
                selected = position;
                onCellClicked(old, position);
            }
        });
    }

    public static class Cell extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView text;

        Cell(View view, ImageView image, TextView text) {
            super(view);
            this.image = image;
            this.text = text;
        }
    }
}
