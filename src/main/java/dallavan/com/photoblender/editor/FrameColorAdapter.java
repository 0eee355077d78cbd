/*
 * Binds an array of colours to swatch cells in a RecyclerView, one cell per entry, and reports a
 * tapped cell's colour through OnColorSelectedListener. The first two cells are drawn with fixed
 * backgrounds instead of their array values, yet tapping them still reports colors[0] and
 * colors[1].
 */
package dallavan.com.photoblender.editor;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import dallavan.com.photoblender.custom.collage.RoundedCornerLayout;

import com.photoeditor.photography.freeapps.R;

public class FrameColorAdapter extends RecyclerView.Adapter<FrameColorAdapter.ColorViewHolder> {
    private Context context = null;
    private int[] colors = null;
    private OnColorSelectedListener listener;


    public FrameColorAdapter(Context activity, int[] colors) {
        this.context = activity;
        this.colors = colors;
    }

    /**
     * Position 0 is drawn plain white and position 1 with the item_color_white drawable, whatever
     * the array holds there. From position 2 on, the swatch shows colors[position]. The inner view
     * is set to -1, which as an ARGB int is opaque white.
     */
    @Override
    public void onBindViewHolder(ColorViewHolder holder, final int position) {

        if (position == 0) {
            holder.colorButton.setBackgroundColor(Color.WHITE);
        } else if (position == 1) {
            holder.colorButton.setBackgroundResource(R.drawable.item_color_white);
        } else {
            holder.colorButton.setBackgroundColor(colors[position]);
        }
        holder.insideButton.setBackgroundColor(-1);
        // The click reads colors at the bound position, and nothing happens while no listener is
        // set.
        holder.colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onColorSelected(colors[position]);
                }
            }
        });

    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.item_frame_color, null, false);
        ColorViewHolder colorViewHolder = new ColorViewHolder(inflate);
        return colorViewHolder;
    }

    @Override
    public int getItemCount() {
        // There is one cell per array entry, so an empty array shows no cells.
        return this.colors.length;
    }

    public void setListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {

        private RoundedCornerLayout colorButton;
        private RoundedCornerLayout insideButton;

        public ColorViewHolder(View view) {
            super(view);
            colorButton = view.findViewById(R.id.btn_color);
            insideButton = view.findViewById(R.id.btn_inside);
        }
    }


    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }


}
