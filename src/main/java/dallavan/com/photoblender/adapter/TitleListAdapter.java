/*
 * Shares list plumbing among the tool menus. A subclass supplies an array of string resource ids,
 * an item layout and the id of the TextView inside it, and maps positions to listener calls in
 * onItemClick. L is the subclass's listener type, so each menu keeps its own callbacks while item
 * creation, binding and click handling stay in this class.
 */
package dallavan.com.photoblender.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list of tools shown by their titles: each item is inflated from layout with its title in
 * textId, and a tap hands the listener, when there is one, and the item's position to onItemClick.
 */
public abstract class TitleListAdapter<L> extends RecyclerView.Adapter<TitleListAdapter<L>.TitleHolder> {
    private final LayoutInflater inflater;
    private final int[] titles;
    private final int layout;
    private final int textId;
    private L listener;

    protected TitleListAdapter(Context context, int[] titles, int layout, int textId) {
        inflater = LayoutInflater.from(context);
        this.titles = titles;
        this.layout = layout;
        this.textId = textId;
    }

    /**
     * Can be called after the list is shown, because the listener is read at each tap; the return
     * type allows chaining after the constructor.
     */
    public TitleListAdapter<L> setListener(L listener) {
        this.listener = listener;
        return this;
    }

    protected abstract void onItemClick(L listener, int position);

    @Override
    public TitleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TitleHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(TitleHolder holder, int position) {
        // titles holds resource ids, so setText(int) looks up the string resource.
        holder.title.setText(titles[position]);
    }

    @Override
    public int getItemCount() {
        // One item per title; the array order is the position order that onItemClick receives.
        return titles.length;
    }

    public class TitleHolder extends RecyclerView.ViewHolder {
        final TextView title;

        TitleHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(textId);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener a tap does nothing and onItemClick is not called, so
                    // subclasses can use the listener without a null check.
                    if (listener != null) {
                        onItemClick(listener, getAdapterPosition());
                    }
                }
            });
        }
    }
}
