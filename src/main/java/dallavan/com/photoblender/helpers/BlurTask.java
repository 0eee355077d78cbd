/*
 * Set up by chained setters and run by execute. One executor thread is shared by every instance,
 * so blurs queue and finish in the order they were started. Each pass blurs the rows and then the
 * columns, which together give a square box average.
 */
package dallavan.com.photoblender.helpers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import dallavan.com.photoblender.helpers.edit.PhotoEditListener;

/**
 * Blurs a bitmap off the main thread: it is scaled down by the sample size, box-blurred three
 * times by the radius (at that scale), scaled back to its size and handed to the listener's
 * setBackgroundGallery on the main thread, unless the collage has closed meanwhile. The source
 * bitmap is left as it is.
 */
public class BlurTask {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private final Activity activity;
    private int radius;
    /**
     * Never below 1; e.g. 4 blurs a 2000 by 1000 bitmap at 500 by 250.
     */
    private int sampleSize = 1;
    /**
     * Read on the main thread only when the result arrives, so a listener set after execute still
     * receives it.
     */
    private PhotoEditListener listener;

    public BlurTask(Activity activity) {
        this.activity = activity;
    }

    public BlurTask setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    /** A blur level is used as the radius. */
    public BlurTask setLevel(int level) {
        return setRadius(level);
    }

    public BlurTask setSampleSize(int sampleSize) {
        this.sampleSize = Math.max(1, sampleSize);
        return this;
    }

    public BlurTask setListener(PhotoEditListener listener) {
        this.listener = listener;
        return this;
    }

    public void execute(final Bitmap source) {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap result = blur(source);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // A collage closed meanwhile (its fragment gone) gets nothing.
                        if (listener == null || activity.isFinishing()) return;
                        if (listener instanceof Fragment && !((Fragment) listener).isAdded()) return;
                        listener.setBackgroundGallery(result);
                    }
                });
            }
        });
    }

    private Bitmap blur(Bitmap source) {
        // A radius of 0 or less skips the blur but still returns a new mutable copy, so the
        // listener never receives the source itself.
        if (radius <= 0) return source.copy(Bitmap.Config.ARGB_8888, true);
        int w = Math.max(1, source.getWidth() / sampleSize);
        int h = Math.max(1, source.getHeight() / sampleSize);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // Three box passes give a smooth, Gaussian-like falloff; each pass blurs rows from pixels
        // into tmp, then columns from tmp back into pixels, so pixels holds the result after the
        // loop.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, w, h, 1, w);
            // For columns a line is a column: h pixels spaced w apart, with lines starting 1
            // apart.
            boxBlur(tmp, pixels, h, w, w, 1);
        }
        small = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
    }

    /**
     * Averages each line of in over 2*radius+1 pixels into out. A line has len pixels, step apart;
     * lines start lineStep apart.
     */
    private void boxBlur(int[] in, int[] out, int len, int lines, int step, int lineStep) {
        // The window is capped by the line length, so a short line is never overrun; e.g. radius
        // 10 on a 5-pixel line uses r = 4 and div = 9.
        int r = Math.min(radius, len - 1);
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                // Edge pixels repeat past each end: indices below 0 read pixel 0, and those past
                // the end read the last pixel.
                int p = in[start + Math.min(Math.max(i, 0), len - 1) * step];
                a += p >>> 24; red += (p >> 16) & 0xFF; g += (p >> 8) & 0xFF; b += p & 0xFF;
            }
            for (int i = 0; i < len; i++) {
                out[start + i * step] = (a / div) << 24 | (red / div) << 16 | (g / div) << 8 | b / div;
                // Slides the window by one pixel: the pixel entering at i + r + 1 is added and the
                // one leaving at i - r is dropped, both clamped to the line, so each step costs
                // the same whatever the radius.
                int pIn = in[start + Math.min(i + r + 1, len - 1) * step];
                int pOut = in[start + Math.max(i - r, 0) * step];
                a += (pIn >>> 24) - (pOut >>> 24);
                red += ((pIn >> 16) & 0xFF) - ((pOut >> 16) & 0xFF);
                g += ((pIn >> 8) & 0xFF) - ((pOut >> 8) & 0xFF);
                b += (pIn & 0xFF) - (pOut & 0xFF);
            }
        }
    }
}
