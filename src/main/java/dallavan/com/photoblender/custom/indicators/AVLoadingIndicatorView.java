/*
 * The animation is driven by the clock: each onDraw computes a phase from currentTimeMillis and
 * then asks for another frame while the view is visible.
 */
package dallavan.com.photoblender.custom.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading spinner: three dots that grow and shrink in turn while the view is shown.
 */
public class AVLoadingIndicatorView extends View {
    private static final long PERIOD_MS = 900;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF2196F3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / 3f;
        // Each dot gets a third of the width. Its radius is at most 80% of half of that slot or of
        // the height, whichever is smaller.
        float maxRadius = Math.min(step, getHeight()) / 2f * 0.8f;
        float phase = (System.currentTimeMillis() % PERIOD_MS) / (float) PERIOD_MS;
        for (int i = 0; i < 3; i++) {
            // The dots are a third of a period apart, so one is always near its peak.
            float t = (phase + i / 3f) % 1f;
            // Scale follows a triangle wave: t=0 or t→1 gives 1.0, and t=0.5 gives the minimum
            // 0.4.
            float scale = 0.4f + 0.6f * Math.abs(1f - 2f * t);
            canvas.drawCircle(step * i + step / 2f, getHeight() / 2f, maxRadius * scale, paint);
        }
        // Redraws are only scheduled while visible. Once hidden, the loop stops until something
        // redraws the view again.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
