package dallavan.com.photoblender.adapter.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dallavan.com.photoblender.listener.ListMenuListener;

import com.photoeditor.photography.freeapps.R;

/**
 * The actions on a selected collage photo; a tap calls the matching ListMenuListener method.
 */
public class ListMenuAdapter extends RecyclerView.Adapter<ListMenuAdapter.ItemHolder> {

    private static final int[] TITLES = {R.string.menu_replace, R.string.menu_filter,
            R.string.menu_border, R.string.menu_rotate, R.string.menu_mirror, R.string.menu_delete};

    private final LayoutInflater inflater;
    private ListMenuListener listener;

    public ListMenuAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public ListMenuAdapter setListener(ListMenuListener listener) {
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
            case 0: listener.onBackgroundClick(); break;
            case 1: listener.onEditClick(); break;
            case 2: listener.onBorderClick(); break;
            case 3: listener.onRotateClick(); break;
            case 4: listener.onFlipClick(); break;
            case 5: listener.onDeleteClick(); break;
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
