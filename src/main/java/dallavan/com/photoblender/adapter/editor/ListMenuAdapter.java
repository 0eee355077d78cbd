/*
 * Turns TitleListAdapter's position taps into named calls on ListMenuListener for the six photo
 * actions.
 */
package dallavan.com.photoblender.adapter.editor;

import android.content.Context;

import dallavan.com.photoblender.adapter.TitleListAdapter;
import dallavan.com.photoblender.listener.ListMenuListener;

import com.photoeditor.photography.freeapps.R;

/**
 * The actions on a selected collage photo; a tap calls the matching ListMenuListener method.
 */
public class ListMenuAdapter extends TitleListAdapter<ListMenuListener> {

    /**
     * This order must match the switch in onItemClick. Index 0, menu_replace, calls
     * onBackgroundClick, and so on up to index 5, menu_delete, which calls onDeleteClick.
     */
    private static final int[] TITLES = {R.string.menu_replace, R.string.menu_filter,
            R.string.menu_border, R.string.menu_rotate, R.string.menu_mirror, R.string.menu_delete};

    public ListMenuAdapter(Context context) {
        super(context, TITLES, R.layout.item_menu_tool, R.id.tv_menu_tool);
    }

    @Override
    protected void onItemClick(ListMenuListener listener, int position) {
        // Any other position, such as RecyclerView.NO_POSITION during a removal, matches no case
        // and calls nothing.
        switch (position) {
            case 0: listener.onBackgroundClick(); break;
            case 1: listener.onEditClick(); break;
            case 2: listener.onBorderClick(); break;
            case 3: listener.onRotateClick(); break;
            case 4: listener.onFlipClick(); break;
            case 5: listener.onDeleteClick(); break;
        }
    }
}
