package dallavan.com.photoblender.adapter.sticker;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Opacity steps of the sticker being edited (100%, 75%, 50%, 25%); a tap reports that alpha in
 * the units of the sticker panel's opacity bar, which shows the alpha less 20.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.Holder> {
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
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setLayoutParams(new RecyclerView.LayoutParams((int) (56 * density), (int) (40 * density)));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.label.setText(PERCENTS[position] + "%");
        holder.label.setBackgroundColor(Color.argb(PERCENTS[position] * 255 / 100, 0x21, 0x96, 0xF3));
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (opacityListener != null)
                    opacityListener.onStickerOpacityChanged(PERCENTS[holder.getAdapterPosition()] * 255 / 100 - 20);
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

    static class Holder extends RecyclerView.ViewHolder {
        final TextView label;

        Holder(TextView view) {
            super(view);
            label = view;
        }
    }
}
