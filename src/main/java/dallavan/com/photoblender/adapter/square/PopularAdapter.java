/*
 * Preset tiles for the square screen: the text before an entry's first '|' is shown as the tile
 * label, while the whole string is passed on when the tile is tapped.
 */
package dallavan.com.photoblender.adapter.square;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.photoeditor.photography.freeapps.R;

import java.util.List;

/**
 * Square presets. Each item is "Name|key=value,...", as AppConfig.popularItems holds them; the
 * tile shows the name and a tap hands the whole preset to PopularCallback.
 */
public class PopularAdapter extends SquareItemAdapter {

    public interface PopularCallback {
        void onPopularSelected(String preset);
    }

    private PopularCallback callback;

    public PopularAdapter(Context context, List<String> presets) {
        super(context, presets);
    }

    public PopularAdapter withCallback(PopularCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        String preset = items.get(position);
        // Every preset must contain '|', or indexOf gives -1 and substring throws; for example
        // "Soft|blur=3" shows "Soft".
        holder.text.setText(preset.substring(0, preset.indexOf('|')));
        // All tiles get the same background, so nothing marks a chosen preset.
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_blue));
    }

    @Override
    protected void onItemClick(int position) {
        if (callback != null) {
            callback.onPopularSelected(items.get(position));
        }
    }
}
