/*
 * Draws each element of the current list on the line between the touch point and the view centre,
 * loading each asset once into a cache. onDraw and getFlareBitmap share drawFlares, so the
 * exported layer matches the screen at view size. Touch only moves the light source. Size changes
 * are forwarded to an optional listener.
 */
package dallavan.com.photoblender.custom.flares;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lib.collageview.utils.bitmap.BitmapUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws a flare group on a transparent layer. The light source follows the finger; the other
 * elements lie on the line from it through the centre.
 */
public class FlareView extends View {

    public interface FlareSizeListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Map<String, Bitmap> images = new HashMap<>();
    private FlareSizeListener sizeListener;
    private List<FlareItem> flares;
    /**
     * A percentage applied on top of each element's own alpha.
     */
    private int groupAlpha = 100;
    /** Light source, as a fraction of the view's width and height. */
    private float lightX = 0.3f, lightY = 0.3f;

    public FlareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSizeChangedListener(FlareSizeListener listener) {
        sizeListener = listener;
    }

    public void setFlareGroup(List<FlareItem> flares) {
        this.flares = flares;
        invalidate();
    }

    /** Opacity of the whole group, 0..100. */
    public void setGroupAlpha(int alpha) {
        groupAlpha = alpha;
        invalidate();
    }

    /** The flare layer at view size, transparent elsewhere; null before layout. */
    public Bitmap getFlareBitmap() {
        // Before layout there is no size to draw at, so null is returned rather than a zero-sized
        // bitmap.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        drawFlares(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawFlares(canvas);
    }

    private void drawFlares(Canvas canvas) {
        if (flares == null) {
            return;
        }
        // The light position is stored as a fraction, so it stays at the same relative spot when
        // the view is resized. It is turned into pixels here.
        float w = getWidth(), h = getHeight(), lx = lightX * w, ly = lightY * h;
        for (FlareItem item : flares) {
            Bitmap image = image(item.asset);
            if (image == null) {
                continue;
            }
            // The point is linear in offset. For w=1000 and h=800 with the light at (0.3, 0.3),
            // the source is (300, 240). Offset 1 gives the centre (500, 400), and offset 2 gives
            // (700, 560).
            float x = lx + (w / 2 - lx) * item.offset, y = ly + (h / 2 - ly) * item.offset;
            // r is half the element's side. Size 0.45 on an 800-pixel shorter side gives r=180, a
            // 360-pixel square.
            float r = Math.min(w, h) * item.size / 2;
            // Integer arithmetic: alpha 230 at group alpha 50 gives 11500/100 = 115.
            paint.setAlpha(item.alpha * groupAlpha / 100);
            canvas.drawBitmap(image, null, new RectF(x - r, y - r, x + r, y + r), paint);
        }
    }

    private Bitmap image(String asset) {
        // containsKey is used rather than a null check, so a null load result is cached too. An
        // asset that failed is then not retried and is skipped in drawFlares.
        if (!images.containsKey(asset)) {
            images.put(asset, BitmapUtils.loadBitmapFromAsset(getContext(), asset));
        }
        return images.get(asset);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Skips the update before layout to avoid dividing by zero. Returning true for every event
        // keeps the whole gesture coming here, so the source tracks each move.
        if (getWidth() > 0 && getHeight() > 0) {
            lightX = event.getX() / getWidth();
            lightY = event.getY() / getHeight();
            invalidate();
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeListener != null) {
            sizeListener.onSizeChanged(w, h, oldw, oldh);
        }
    }
}
