/*
 * Opacity choices for a sticker: four rows, each a LabelHolder label showing a percent from
 * PERCENTS over a fill whose alpha matches that percent. A tap converts the percent into a 0 to
 * 255 alpha for StickerOpacityListener.
 */
package dallavan.com.photoblender.adapter.sticker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import dallavan.com.photoblender.adapter.LabelHolder;

/**
 * Opacity steps of the sticker being edited (100%, 75%, 50%, 25%); a tap reports that alpha.
 */
public class StickerAdapter extends RecyclerView.Adapter<LabelHolder> {
    private static final int[] PERCENTS = {100, 75, 50, 25};
    private final Context context;
    private StickerOpacityListener opacityListener;

    public StickerAdapter(Context context) {
        this.context = context;
    }

    public StickerAdapter setOpacityListener(StickerOpacityListener opacityListener) {
        this.opacityListener = opacityListener;
        return this;
    }

    @Override
    public LabelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LabelHolder holder = new LabelHolder(context);
        holder.label.setTextColor(Color.WHITE);
        return holder;
    }

    @Override
    public void onBindViewHolder(final LabelHolder holder, int position) {
        holder.label.setText(PERCENTS[position] + "%");
        // Alpha is percent * 255 / 100 in integer maths: 100 gives 255, 75 gives 191, 50 gives
        // 127, 25 gives 63.
        holder.label.setBackgroundColor(Color.argb(PERCENTS[position] * 255 / 100, 0x21, 0x96, 0xF3));
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when tapped, and the same integer formula as the fill gives
                // the value reported, so the 75% row reports 191.
                if (opacityListener != null)
                    opacityListener.onStickerOpacityChanged(PERCENTS[holder.getAdapterPosition()] * 255 / 100);
            }
        });
    }

    @Override
    public int getItemCount() {
        return PERCENTS.length;
    }

    public interface StickerOpacityListener {
        void onStickerOpacityChanged(int value);
    }
}
