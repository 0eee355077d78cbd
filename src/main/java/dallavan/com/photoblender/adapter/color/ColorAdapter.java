/*
 * Extends PatternAdapter's name list with colour entries written as "#" plus hex ARGB. The reset
 * entry stays first, the colours follow and the bg/ patterns come last. Binding paints colour
 * entries as solid backgrounds, and a tap sends either a parsed colour or a name to the
 * ColorItemListener.
 */
package dallavan.com.photoblender.adapter.color;

import android.content.Context;
import android.graphics.Color;

import dallavan.com.photoblender.adapter.editor.PatternAdapter;
import dallavan.com.photoblender.listener.ColorItemListener;

/**
 * The collage background list: the "ic_bag_0.jpg" white reset, plain colours, then the patterns
 * of assets bg/. A colour tap reports the colour, any other tap the asset name.
 */
public class ColorAdapter extends PatternAdapter {
    public static final String NONE = "ic_bag_0.jpg";
    private static final int[] COLORS = {Color.BLACK, Color.LTGRAY, 0xFFFFCDD2, 0xFFFFF9C4, 0xFFC8E6C9,
            0xFFBBDEFB};
    private ColorItemListener listener;

    public ColorAdapter(Context context) {
        super(context, NONE);
        // Inserting at index 1, starting from the last colour, keeps the array order. After the
        // loop the list reads NONE, Color.BLACK as "#ff000000", Color.LTGRAY, the remaining
        // colours in order, then the patterns.
        for (int i = COLORS.length - 1; i >= 0; i--) names.add(1, "#" + Integer.toHexString(COLORS[i]));
    }

    public ColorAdapter setListener(ColorItemListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        super.onBindViewHolder(holder, position);
        String name = names.get(position);
        // The base bind left colour entries on white with no bitmap; this replaces the white with
        // the entry's colour.
        if (name.startsWith("#")) holder.image.setBackgroundColor(Color.parseColor(name));
    }

    @Override
    protected void onItemClicked(int position) {
        if (listener == null) return;
        String name = names.get(position);
        // parseColor accepts the eight-digit form, and toHexString of an opaque colour always
        // gives all eight digits. Any other name, including NONE, is reported as a name.
        if (name.startsWith("#")) {
            listener.onColorSelected(Color.parseColor(name));
        } else {
            listener.onColorNameSelected(name);
        }
    }
}
