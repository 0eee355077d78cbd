/*
 * Builds a horizontal row of round colour swatches in code and lets the user pick one. The static
 * show methods pack the start colour and the transparent flag into the arguments and put the
 * fragment into a container. onCreateView reads them back, adds one tagged view per colour, and
 * calls setColor to draw the borders. setColor and every tap share the color field and the row, so
 * the mark can be set from the host or by a click. Only a tap calls the callback.
 */
package com.color.picker;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Colour picker: a scrolling row of swatches, led by a transparent one when
 * EXTRA_HAS_TRANSPARENT_COLOR is set. The swatch of EXTRA_PREV_BORDER_COLOR starts marked
 * (30212 or no key means none). A tap marks the swatch and reports its colour to the callback.
 */
public class ColorPickerFragment extends Fragment {
    /**
     * Swatch colours in display order. Index 0 is the first swatch unless the transparent swatch
     * is put in front of it.
     */
    public static final int[] COLORS = {Color.BLACK, Color.WHITE, Color.GRAY, 0xFFE53935, 0xFFFF9800,
            0xFFFFEB3B, 0xFF8BC34A, 0xFF4CAF50, 0xFF00BCD4, 0xFF2196F3, 0xFF3F51B5, 0xFF9C27B0,
            0xFFE91E63, 0xFF795548};
    private ColorPickerCallback callback;
    private LinearLayout row;
    /**
     * The currently marked colour. Its default is the same value as the getInt fallback in
     * onCreateView, so a missing key marks swatches the same way as a fresh fragment.
     */
    private int color = 30212;

    /**
     * Returns this so show can chain it on a new instance. The callback lives only in this field
     * and not in the arguments, so a fragment rebuilt from its arguments alone has no callback,
     * which the null check in onClick allows for.
     */
    public ColorPickerFragment setCallback(ColorPickerCallback callback) {
        this.callback = callback;
        return this;
    }

    /** Puts a new picker for callback into containerId. */
    public static void show(FragmentActivity activity, int containerId, int color, boolean hasTransparent,
                            ColorPickerCallback callback) {
        show(new ColorPickerFragment().setCallback(callback), activity, containerId, color, hasTransparent);
    }

    /** Puts picker, starting at color, into containerId of the activity. */
    public static void show(ColorPickerFragment picker, FragmentActivity activity, int containerId, int color,
                            boolean hasTransparent) {
        Bundle args = new Bundle();
        args.putInt("EXTRA_PREV_BORDER_COLOR", color);
        args.putBoolean("EXTRA_HAS_TRANSPARENT_COLOR", hasTransparent);
        // The arguments must be set before the transaction commits, because onCreateView reads
        // them back later.
        picker.setArguments(args);
        // replace removes whatever fragment sits in containerId. commit only schedules the change,
        // so the view is built later and not during this call.
        activity.getSupportFragmentManager().beginTransaction().replace(containerId, picker).commit();
    }

    /** Marks the swatch of color, without reporting it. */
    public void setColor(int color) {
        this.color = color;
        // Before onCreateView has built the row, only the field is stored; onCreateView then calls
        // setColor again with it.
        if (row == null) return;
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < row.getChildCount(); i++) {
            View swatch = row.getChildAt(i);
            // Each swatch carries its colour as an Integer tag set in onCreateView. The unboxing
            // cast relies on every child of row having been added there.
            int c = (Integer) swatch.getTag();
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(c);
            // Each swatch gets a new drawable on every call. The marked one gets a 3 dp red stroke
            // and the rest a 1 dp light grey one; at density 2 that is 6 px against 2 px.
            d.setStroke((int) (density * (c == color ? 3 : 1)), c == color ? Color.RED : Color.LTGRAY);
            swatch.setBackground(d);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments, the field keeps its previous value.
        if (args != null) color = args.getInt("EXTRA_PREV_BORDER_COLOR", 30212);
        HorizontalScrollView scroll = new HorizontalScrollView(inflater.getContext());
        row = new LinearLayout(inflater.getContext());
        scroll.addView(row);
        // The swatch side is 36 dp in pixels, for example 108 px at density 3. The margins are a
        // sixth of that, 18 px on every side.
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        boolean transparent = args != null && args.getBoolean("EXTRA_HAS_TRANSPARENT_COLOR");
        // Starting at -1 adds a single transparent swatch before COLORS[0].
        for (int i = transparent ? -1 : 0; i < COLORS.length; i++) {
            // c is final so the click listener captures this swatch's own colour.
            final int c = i < 0 ? Color.TRANSPARENT : COLORS[i];
            View swatch = new View(inflater.getContext());
            swatch.setTag(c);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 6, size / 6, size / 6, size / 6);
            row.addView(swatch, lp);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The swatch is marked first and then reported. A tap on the swatch that is
                    // already marked still reports.
                    setColor(c);
                    if (callback != null) callback.onColorChanged(c);
                }
            });
        }
        // Draws the first borders now that the row has its children.
        setColor(color);
        return scroll;
    }
}
