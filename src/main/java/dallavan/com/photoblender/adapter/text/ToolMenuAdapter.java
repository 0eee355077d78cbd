package dallavan.com.photoblender.adapter.text;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dallavan.com.photoblender.listener.ToolMenuListener;

import com.photoeditor.photography.freeapps.R;

/**
 * The tools of a text sticker; a tap calls the matching ToolMenuListener method.
 */
public class ToolMenuAdapter extends RecyclerView.Adapter<ToolMenuAdapter.ToolHolder> {

    private static final int[] TITLES = {R.string.text_tool_delete, R.string.text_tool_color,
            R.string.text_tool_shadow, R.string.text_tool_stroke, R.string.text_tool_keyboard,
            R.string.text_tool_size, R.string.text_tool_background, R.string.text_tool_font,
            R.string.text_tool_opacity};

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
    public ToolHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ToolHolder(inflater.inflate(R.layout.item_text_tool, parent, false));
    }

    @Override
    public void onBindViewHolder(ToolHolder holder, int position) {
        holder.title.setText(TITLES[position]);
    }

    @Override
    public int getItemCount() {
        return TITLES.length;
    }

    private void onToolClick(int position) {
        if (listener == null) {
            return;
        }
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

    class ToolHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ToolHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_text_tool);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onToolClick(getAdapterPosition());
                }
            });
        }
    }
}
