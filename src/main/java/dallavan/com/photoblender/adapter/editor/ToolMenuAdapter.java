package dallavan.com.photoblender.adapter.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dallavan.com.photoblender.listener.ToolMenuListener;

import com.photoeditor.photography.freeapps.R;

/**
 * The tools of a selected image sticker; a tap calls the matching ToolMenuListener method.
 */
public class ToolMenuAdapter extends RecyclerView.Adapter<ToolMenuAdapter.ItemHolder> {

    private static final int[] TITLES = {R.string.menu_rotate, R.string.menu_flip,
            R.string.menu_copy, R.string.menu_opacity};

    private final LayoutInflater inflater;
    private ToolMenuListener listener;

    public ToolMenuAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public ToolMenuAdapter setListener(ToolMenuListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(inflater.inflate(R.layout.item_menu_tool, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.title.setText(TITLES[position]);
    }

    @Override
    public int getItemCount() {
        return TITLES.length;
    }

    private void onItemClick(int position) {
        if (listener == null) {
            return;
        }
        switch (position) {
            case 0: listener.onRotateClick(); break;
            case 1: listener.onFlipClick(); break;
            case 2: listener.onStickerClick(); break;
            case 3: listener.onAdjustClick(); break;
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ItemHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_menu_tool);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
