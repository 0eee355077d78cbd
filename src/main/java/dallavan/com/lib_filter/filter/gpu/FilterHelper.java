/*
 * Static helpers built on BaseFilter. createBlendFilter wraps an overlay bitmap in a private
 * filter, and applyFilter runs any filter's render on the calling thread and then posts the result
 * to the main looper. The blend filter caches the overlay scaled to the last picture size. It
 * composites that overlay over each pixel, weighted by the overlay's own alpha and the mix.
 */
package dallavan.com.lib_filter.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import dallavan.com.lib_filter.filter.callback.BitmapCallback;
import dallavan.com.lib_filter.filter.gpu.base.BaseFilter;

/**
 * Builds blend filters and renders a bitmap through a filter at its full size.
 */
public final class FilterHelper {
    private FilterHelper() {
    }

    /** A filter that blends overlay (stretched to the picture) in mode; mix starts at 1. */
    public static BaseFilter createBlendFilter(Context context, BlendMode mode, Bitmap overlay) {
        return new BlendFilter(mode, overlay);
    }

    /** Renders src through filter into a new bitmap and hands it to callback on the main thread. */
    public static void applyFilter(Bitmap src, BaseFilter filter, final BitmapCallback callback) {
        // Rendering happens on whatever thread calls this method. Only the callback moves to the
        // main thread, so calling from a worker thread keeps the pixel work off the UI.
        final Bitmap result = filter.render(src);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onBitmapReady(result);
            }
        });
    }

    private static class BlendFilter extends BaseFilter {
        private final BlendMode mode;
        private final Bitmap overlay;
        private float mix = 1f;
        private int[] scaled;
        private int scaledW, scaledH;

        BlendFilter(BlendMode mode, Bitmap overlay) {
            this.mode = mode;
            this.overlay = overlay;
        }

        @Override
        public void setMix(float mix) {
            this.mix = mix;
        }

        @Override
        public void apply(int[] pixels, int width, int height) {
            if (overlay == null || overlay.isRecycled() || mix <= 0) {
                return;
            }
            // The scaled pixels are reused until the picture size changes, so repeated renders of
            // one preview skip the rescale. Because the array has exactly width * height entries,
            // its index matches the picture's pixel index.
            if (scaled == null || scaledW != width || scaledH != height) {
                Bitmap s = Bitmap.createScaledBitmap(overlay, width, height, true);
                scaled = new int[width * height];
                s.getPixels(scaled, 0, width, 0, 0, width, height);
                // createScaledBitmap can return the overlay itself when the size already matches,
                // and that bitmap must not be recycled here.
                if (s != overlay) s.recycle();
                scaledW = width;
                scaledH = height;
            }
            for (int i = 0; i < pixels.length; i++) {
                int a = pixels[i], b = scaled[i];
                // An overlay pixel with alpha 128 at mix 1 gives k of about 0.5, so the channel
                // moves halfway from the photo toward the blended value. Transparent overlay
                // pixels leave the photo unchanged.
                float k = mix * (b >>> 24) / 255f;
                int r = mixChannel((a >> 16) & 0xff, (b >> 16) & 0xff, k);
                int g = mixChannel((a >> 8) & 0xff, (b >> 8) & 0xff, k);
                int bl = mixChannel(a & 0xff, b & 0xff, k);
                // The photo's alpha is kept; only the overlay's alpha feeds the weight.
                pixels[i] = (a & 0xff000000) | (r << 16) | (g << 8) | bl;
            }
        }

        private int mixChannel(int a, int b, float k) {
            return clamp(a + (mode.blend(a, b) - a) * k);
        }
    }
}
