/*
 * Swatch list for text colours and backgrounds: positions below colors.length show a solid colour,
 * and later positions show a downsampled image from the assets bg folder. With a caller's array
 * there are no images and taps go to PickerListener; with the built-in PALETTE the bg listing is
 * appended and taps go to ColorCallback. Both listeners are optional and set through chaining
 * setters.
 */
package dallavan.com.photoblender.adapter.text;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import dallavan.com.photoblender.listener.ColorCallback;
import dallavan.com.photoblender.listener.PickerListener;

import java.io.IOException;
import java.io.InputStream;

/**
 * Colour swatches for text. Built with a colour array it reports taps to a PickerListener. Built
 * without one it shows its own palette followed by the background images under assets bg/
 * ("hybrid" items), and reports taps to a ColorCallback.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.SwatchHolder> {

    private static final int[] PALETTE = {0xFF000000, 0xFFFFFFFF, 0xFFF44336, 0xFFFF9800,
            0xFFFFEB3B, 0xFF4CAF50, 0xFF2196F3, 0xFF3F51B5, 0xFF9C27B0, 0xFF795548};

    private final Context context;
    private final int[] colors;
    /**
     * Asset file names under bg; always empty in the array constructor, so getItemCount is then
     * just colors.length.
     */
    private final String[] backgrounds;
    private PickerListener pickerListener;
    private ColorCallback listener;

    public ColorAdapter(Context context, int[] colors) {
        this.context = context;
        this.colors = colors;
        this.backgrounds = new String[0];
    }

    public ColorAdapter(Context context) {
        this.context = context;
        this.colors = PALETTE;
        String[] names;
        try {
            // A failed or null listing leaves no image items instead of failing construction.
            names = context.getAssets().list("bg");
        } catch (IOException e) {
            names = null;
        }
        this.backgrounds = names == null ? new String[0] : names;
    }

    public ColorAdapter setPickerListener(PickerListener pickerListener) {
        this.pickerListener = pickerListener;
        return this;
    }

    public ColorAdapter setListener(ColorCallback listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public SwatchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        ImageView view = new ImageView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new SwatchHolder(view);
    }

    @Override
    public void onBindViewHolder(SwatchHolder holder, int position) {
        ImageView view = (ImageView) holder.itemView;
        if (position < colors.length) {
            // Holders are reused, so an image left by an earlier bind is cleared before the colour
            // shows; the image branch likewise resets the background to 0.
            view.setImageDrawable(null);
            view.setBackgroundColor(colors[position]);
            return;
        }
        view.setBackgroundColor(0);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at a quarter of the width and height, a sixteenth of the pixels, for a 40 dp
        // swatch.
        options.inSampleSize = 4;
        // Image positions index backgrounds after the colours: with 10 colours, position 12 shows
        // backgrounds[2]; a file that fails to open leaves the cell empty.
        try (InputStream in = context.getAssets().open("bg/" + backgrounds[position - colors.length])) {
            view.setImageBitmap(BitmapFactory.decodeStream(in, null, options));
        } catch (IOException e) {
            view.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return colors.length + backgrounds.length;
    }

    private void onItemClick(int position) {
        // getAdapterPosition returns NO_POSITION (-1) for a holder no longer bound, so such taps
        // are dropped.
        if (position < 0) {
            return;
        }
        if (position < colors.length) {
            // A colour tap goes to every listener that is set, picker and callback alike.
            if (pickerListener != null) {
                pickerListener.onColorSelected(colors[position]);
            }
            if (listener != null) {
                listener.onColorBackgroundSelected(colors[position]);
            }
        } else if (listener != null) {
            listener.onHybridBackgroundSelected(backgrounds[position - colors.length]);
        }
    }

    class SwatchHolder extends RecyclerView.ViewHolder {
        SwatchHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
