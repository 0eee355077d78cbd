/*
 * Root of the CPU filter chain. render copies a bitmap's pixels into an array, calls the
 * overridable apply, and writes the array into a new bitmap, leaving src untouched. Most
 * subclasses build their apply on applyMatrix and clamp.
 */
package dallavan.com.lib_filter.filter.gpu.base;

import android.graphics.Bitmap;

/**
 * A filter computed on the CPU over ARGB pixels. This base leaves the picture as it is.
 */
public class BaseFilter {

    /** Blend strength 0..1; only blend filters use it. */
    public void setMix(float mix) {
    }

    /** Changes the pixels of a width x height picture in place. */
    public void apply(int[] pixels, int width, int height) {
    }

    /** Returns a new mutable bitmap: src through this filter. */
    public Bitmap render(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        // Rows are packed with stride w, so pixel (x, y) sits at index y * w + x, the layout every
        // apply relies on.
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        apply(pixels, w, h);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** Applies a 4x5 colour matrix (as android.graphics.ColorMatrix) to RGB, alpha kept. */
    protected static void applyMatrix(int[] pixels, float[] m) {
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            // Only the RGB columns and offsets are read; the alpha row and the alpha column of m
            // are never used.
            int nr = clamp(m[0] * r + m[1] * g + m[2] * b + m[4]);
            int ng = clamp(m[5] * r + m[6] * g + m[7] * b + m[9]);
            int nb = clamp(m[10] * r + m[11] * g + m[12] * b + m[14]);
            pixels[i] = (c & 0xff000000) | (nr << 16) | (ng << 8) | nb;
        }
    }

    protected static int clamp(float v) {
        // Values out of range become 0 or 255, and the rest round to the nearest integer. For
        // example, 254.6 gives 255 and -3 gives 0.
        return v < 0 ? 0 : v > 255 ? 255 : Math.round(v);
    }
}
