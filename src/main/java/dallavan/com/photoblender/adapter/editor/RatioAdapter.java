package dallavan.com.photoblender.adapter.editor;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import dallavan.com.photoblender.model.RatioItem;

/**
 * Labels of the collage ratios; the selected one is highlighted. A tap selects the item and
 * reports its index.
 */
public class RatioAdapter extends RecyclerView.Adapter<RatioAdapter.Holder> {
    private final Context context;
    private final List<RatioItem> ratios;
    private int selected;
    private RatioAdapterListener listener;

    public RatioAdapter(Context context, List<RatioItem> ratios, RecyclerView list, int selected) {
        this.context = context;
        this.ratios = ratios;
        this.selected = selected;
        if (selected >= 0 && selected < ratios.size()) list.scrollToPosition(selected);
    }

    public RatioAdapter setListener(RatioAdapterListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new RecyclerView.LayoutParams((int) (56 * density), (int) (40 * density)));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.label.setText(ratios.get(position).getLabel());
        holder.label.setTextColor(position == selected ? Color.WHITE : Color.BLACK);
        holder.label.setBackgroundColor(position == selected ? 0xFF2196F3 : Color.LTGRAY);
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                int old = selected;
                selected = index;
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

    static class Holder extends RecyclerView.ViewHolder {
        final TextView label;

        Holder(TextView view) {
            super(view);
            label = view;
        }
    }
}
