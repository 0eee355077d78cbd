/*
 * Builds its TextView in code, so it needs no layout file.
 */
package dallavan.com.photoblender.adapter;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A 56x40 dp cell of centred text, built in code, for lists of short labels.
 */
public class LabelHolder extends RecyclerView.ViewHolder {
    public final TextView label;

    public LabelHolder(Context context) {
        super(new TextView(context));
        label = (TextView) itemView;
        float density = context.getResources().getDisplayMetrics().density;
        label.setGravity(Gravity.CENTER);
        // Sizes in dp are converted to pixels using the screen density and truncated; at density
        // 2.0 a cell is 112 by 80 pixels.
        label.setLayoutParams(new RecyclerView.LayoutParams((int) (56 * density), (int) (40 * density)));
    }
}
