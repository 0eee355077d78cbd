/*
 * Tool menu for a selected image sticker: TITLES, the row layout and its text view id go to
 * TitleListAdapter, and a tapped position becomes one ToolMenuListener call.
 */
package dallavan.com.photoblender.adapter.editor;

import android.content.Context;

import dallavan.com.photoblender.adapter.TitleListAdapter;
import dallavan.com.photoblender.listener.ToolMenuListener;

import com.photoeditor.photography.freeapps.R;

/**
 * The tools of a selected image sticker; a tap calls the matching ToolMenuListener method.
 */
public class ToolMenuAdapter extends TitleListAdapter<ToolMenuListener> {

    private static final int[] TITLES = {R.string.menu_rotate, R.string.menu_flip,
            R.string.menu_copy, R.string.menu_opacity};

    public ToolMenuAdapter(Context context) {
        super(context, TITLES, R.layout.item_menu_tool, R.id.tv_menu_tool);
    }

    @Override
    protected void onItemClick(ToolMenuListener listener, int position) {
        // Positions follow TITLES order: 0 rotate, 1 flip, the copy row calls onStickerClick and
        // the opacity row onAdjustClick; any other position calls nothing.
        switch (position) {
            case 0: listener.onRotateClick(); break;
            case 1: listener.onFlipClick(); break;
            case 2: listener.onStickerClick(); break;
            case 3: listener.onAdjustClick(); break;
        }
    }
}
