/*
 * Tool row for a text sticker: TITLES, the row layout and its text view id go to TitleListAdapter,
 * and a tapped position becomes one ToolMenuListener call.
 */
package dallavan.com.photoblender.adapter.text;

import android.content.Context;

import dallavan.com.photoblender.adapter.TitleListAdapter;
import dallavan.com.photoblender.listener.ToolMenuListener;

import com.photoeditor.photography.freeapps.R;

/**
 * The tools of a text sticker; a tap calls the matching ToolMenuListener method.
 */
public class ToolMenuAdapter extends TitleListAdapter<ToolMenuListener> {

    /**
     * The switch in onItemClick maps each index to its action, so adding, removing or reordering a
     * title must be matched there.
     */
    private static final int[] TITLES = {R.string.text_tool_delete, R.string.text_tool_color,
            R.string.text_tool_shadow, R.string.text_tool_stroke, R.string.text_tool_keyboard,
            R.string.text_tool_size, R.string.text_tool_background, R.string.text_tool_font,
            R.string.text_tool_opacity};

    public ToolMenuAdapter(Context context) {
        super(context, TITLES, R.layout.item_text_tool, R.id.tv_text_tool);
    }

    @Override
    protected void onItemClick(ToolMenuListener listener, int position) {
        // Positions 0 to 8 follow TITLES from delete to opacity; any other position calls nothing.
        switch (position) {
            case 0: listener.onDeleteClick(); break;
            case 1: listener.onColorClick(); break;
            case 2: listener.onShadowClick(); break;
            case 3: listener.onStrokeClick(); break;
            case 4: listener.onKeyboardClick(); break;
            case 5: listener.onSizeClick(); break;
            case 6: listener.onBackgroundClick(); break;
            case 7: listener.onFontClick(); break;
            case 8: listener.onOpacityClick(); break;
        }
    }
}
