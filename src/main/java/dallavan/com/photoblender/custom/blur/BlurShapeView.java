/*
 * Shape-masked blur: the whole picture is drawn blurred, and a square region cut to the mask's
 * alpha shows the sharp picture on top. setImage sets the picture and recentres the shape, and
 * updateOutside rebuilds the blurred copy whenever the picture or the intensity changes. drawTo
 * composes everything in picture pixels, which onDraw scales to the view. One finger moves the
 * shape and two resize it; insideBitmap and setMask are open to subclasses.
 */
package dallavan.com.photoblender.custom.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import com.lib.collageview.utils.bitmap.BitmapUtils;

import dallavan.com.photoblender.helpers.AppConfig;

/**
 * The photo blurred, with the photo sharp inside a shape (mask asset of AppConfig.blurItems) that
 * the user drags and pinches. The view shows the picture at scale; drawTo draws it at the
 * picture's own size.
 */
public class BlurShapeView extends View {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    protected Bitmap source;
    /** Drawn outside the shape; may be smaller than source (it is stretched). */
    protected Bitmap outside;
    private Bitmap mask;
    private float scale = 1f;
    /** Shape centre and side, in picture pixels. */
    private float centerX, centerY, side;
    private int intensity = 70;
    private float lastX, lastY, lastSpan;

    public BlurShapeView(Context context) {
        super(context);
        // DST_IN keeps what is already in the layer only where the mask is opaque, scaled by its
        // alpha, which cuts the sharp picture to the shape.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    /** 1-based index into AppConfig.blurItems. */
    public void setBlurShape(int shape) {
        setMask(AppConfig.blurItems, shape);
    }

    protected void setMask(List<String> items, int shape) {
        if (shape < 1 || shape > items.size()) {
            return;
        }
        mask = BitmapUtils.loadBitmapFromAsset(getContext(), items.get(shape - 1));
        invalidate();
    }

    /** bitmap null detaches the picture. scale is view size / picture size. */
    public void setImage(Bitmap bitmap, float scale) {
        source = bitmap;
        this.scale = scale;
        if (bitmap != null) {
            centerX = bitmap.getWidth() / 2f;
            centerY = bitmap.getHeight() / 2f;
            // The shape starts centred at 60% of the shorter side: a 1000 x 800 picture gives a
            // 480 px square at (500, 400).
            side = Math.min(bitmap.getWidth(), bitmap.getHeight()) * 0.6f;
        }
        updateOutside();
    }

    /** progress 0 (sharp) .. 100 (strongest blur) of the outside. */
    public void setBlurIntensity(int progress, Context context) {
        intensity = progress;
        updateOutside();
    }

    protected void updateOutside() {
        outside = source == null ? null : blur(source, intensity);
        invalidate();
    }

    /** Draws the result at the picture's size into canvas. */
    public void drawTo(Canvas canvas) {
        if (source == null || outside == null) {
            return;
        }
        Bitmap inside = insideBitmap();
        Rect full = new Rect(0, 0, source.getWidth(), source.getHeight());
        canvas.drawBitmap(outside, null, full, paint);
        if (mask == null) {
            return;
        }
        RectF shape = new RectF(centerX - side / 2, centerY - side / 2, centerX + side / 2, centerY + side / 2);
        // the mask only acts where it is drawn, so the inside picture is clipped to its rect
        int count = canvas.save();
        canvas.clipRect(shape);
        // Drawing the sharp picture and the mask in an offscreen layer keeps DST_IN from erasing
        // the blurred background; restoreToCount composites the layer and drops the clip.
        canvas.saveLayer(shape, null);
        canvas.drawBitmap(inside, null, full, paint);
        canvas.drawBitmap(mask, null, shape, maskPaint);
        canvas.restoreToCount(count);
    }

    /** Drawn inside the shape. */
    protected Bitmap insideBitmap() {
        return source;
    }

    public void release() {
        // With outside null, drawTo draws nothing until updateOutside runs again.
        outside = null;
        mask = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.scale(scale, scale);
        drawTo(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (source == null || scale <= 0) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        float span = event.getPointerCount() > 1 ? (float) Math.hypot(event.getX(1) - x, event.getY(1) - y) : 0;
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Only steps with an unchanged finger count act. A pinch from span 200 to 220
            // multiplies side by 1.1, never below 20 px. A one-finger step moves the centre by the
            // delta over scale, so 10 view px at scale 0.5 moves it 20 picture px. A step where a
            // finger is added or lifted only records the last values, so the shape does not jump.
            if (span > 0 && lastSpan > 0) {
                side = Math.max(20, side * span / lastSpan);
            } else if (span == 0 && lastSpan == 0) {
                centerX += (x - lastX) / scale;
                centerY += (y - lastY) / scale;
            }
            invalidate();
        }
        lastX = x;
        lastY = y;
        lastSpan = span;
        return true;
    }

    /** A box blur (three passes) of a copy reduced to at most 400 px, radius from intensity. */
    public static Bitmap blur(Bitmap src, int intensity) {
        // s shrinks the longer side to 400 px and never enlarges: 2000 x 1000 becomes 400 x 200,
        // and radius is intensity per mille of the longer side, so intensity 70 gives 28.
        float s = Math.min(1f, 400f / Math.max(src.getWidth(), src.getHeight()));
        int w = Math.max(1, Math.round(src.getWidth() * s)), h = Math.max(1, Math.round(src.getHeight() * s));
        Bitmap small = Bitmap.createScaledBitmap(src, w, h, true);
        int radius = Math.round(intensity * Math.max(w, h) / 1000f);
        if (radius < 1) {
            // Below radius 1, as for intensity 0, the reduced copy is returned unblurred.
            return small;
        }
        int[] px = new int[w * h], tmp = new int[w * h];
        small.getPixels(px, 0, w, 0, 0, w, h);
        // Repeated horizontal-then-vertical box passes approximate a Gaussian blur; each pass
        // reads one array and writes the other, so px holds the result after the loop.
        for (int pass = 0; pass < 3; pass++) {
            boxPass(px, tmp, w, h, radius, true);
            boxPass(tmp, px, w, h, radius, false);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    private static void boxPass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w, len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges and n counts only the pixels inside it, so at
                // i = 0 with r = 2 the average is over 3 pixels, not 5; each output costs up to 2r
                // + 1 reads.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = in[horizontal ? line * w + k : k * w + line];
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[horizontal ? line * w + i : i * w + line] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | b / n;
            }
        }
    }
}
