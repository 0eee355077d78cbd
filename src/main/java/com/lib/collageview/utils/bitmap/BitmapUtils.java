/*
 * Loads asset bitmaps and makes the grey placeholder for empty cells. Each placeholder is recorded
 * when it is created, so isDefaultBitmap tells it apart from a real photo by registry membership
 * rather than by its pixels.
 */
package com.lib.collageview.utils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Bitmap helpers of the collage: asset decoding, and the default picture of an empty
 * cell (grey with a white plus), which {@link #isDefaultBitmap} recognises.
 */
public class BitmapUtils {
    /**
     * Weak keys, so a placeholder no longer referenced elsewhere can be collected and drops out of
     * the set.
     */
    private static final Set<Bitmap> DEFAULTS = Collections.newSetFromMap(new WeakHashMap<Bitmap, Boolean>());

    /**
     * Decodes an asset such as "sticker/1/001.webp" or "bg/x.jpg"; null when it cannot be read.
     */
    public static Bitmap loadBitmapFromAsset(Context context, String assetPath) {
        // Any failure, including a missing asset, ends as null; decodeStream can also return null
        // for data it cannot decode.
        try {
            return decodeAsset(context, assetPath);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Decodes an asset and closes it; an asset that cannot be opened throws.
     */
    public static Bitmap decodeAsset(Context context, String assetPath) throws IOException {
        try (InputStream in = context.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * A default picture sized like the given bitmap (256 px square when it is null or recycled).
     */
    public static Bitmap createDefaultBitmap(Bitmap like) {
        int w = like != null && !like.isRecycled() ? like.getWidth() : 256;
        int h = like != null && !like.isRecycled() ? like.getHeight() : 256;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.rgb(200, 200, 200));
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.WHITE);
        // The arm half-length is a fifth of the shorter side and the half-thickness a quarter of
        // that: at 256 px the bars are 102.4 long and 25.6 thick.
        float s = Math.min(w, h) / 5f, t = s / 4;
        c.drawRect(w / 2f - s, h / 2f - t, w / 2f + s, h / 2f + t, p);
        c.drawRect(w / 2f - t, h / 2f - s, w / 2f + t, h / 2f + s, p);
        DEFAULTS.add(bmp);
        return bmp;
    }

    public static boolean isDefaultBitmap(Bitmap bitmap) {
        // Null counts as default, so a cell with no bitmap reads as empty.
        return bitmap == null || DEFAULTS.contains(bitmap);
    }
}
