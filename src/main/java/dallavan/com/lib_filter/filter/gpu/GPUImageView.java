/*
 * An ImageView that shows a downscaled copy of the set picture after running it through the
 * current filter on the CPU. setImage scales and renders at once. setFilter only stores the
 * filter, so a new filter or changed filter values appear only after requestRender.
 */
package dallavan.com.lib_filter.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import dallavan.com.lib_filter.filter.gpu.base.BaseFilter;

/**
 * Shows a picture through a filter. The picture is kept at preview size (longest side
 * PREVIEW_SIZE); requestRender draws it again with the filter's current values.
 */
public class GPUImageView extends AppCompatImageView {
    private static final int PREVIEW_SIZE = 720;
    private Bitmap image;
    private BaseFilter filter;

    public GPUImageView(Context context) {
        super(context);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        if (bitmap != null) {
            // The factor is capped at 1 so small pictures are never enlarged. For example, 1440 x
            // 1080 gives 0.5 and a 720 x 540 preview.
            float s = Math.min(1f, (float) PREVIEW_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            if (s < 1f) {
                image = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * s)),
                        Math.max(1, Math.round(bitmap.getHeight() * s)), true);
            }
        }
        requestRender();
    }

    public void setFilter(BaseFilter filter) {
        this.filter = filter;
    }

    /** The filter last set, the same instance. */
    public BaseFilter getFilter() {
        return filter;
    }

    public void requestRender() {
        if (image == null || image.isRecycled()) {
            setImageBitmap(null);
            return;
        }
        // Each call renders a fresh bitmap from the stored preview, so repeated renders never
        // stack filter changes.
        setImageBitmap(filter == null ? image : filter.render(image));
    }
}
