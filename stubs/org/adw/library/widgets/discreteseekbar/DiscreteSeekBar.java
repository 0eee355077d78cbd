// Stand-in for org.adw.library:discrete-seekbar (not served by a registry here): a plain
// horizontal seek bar with the members this app calls, written from its callers.
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DiscreteSeekBar extends View {

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int min = 0;
    private int max = 100;
    private int progress = 0;
    private OnProgressChangeListener listener;

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    /**
     * Only View reads the XML attributes, so the library's dsb_min, dsb_max and dsb_value are
     * ignored and the bar always starts at 0 to 100 with progress 0.
     */
    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight((int) (32 * getResources().getDisplayMetrics().density));
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    public void setMax(int max) {
        this.max = max;
        if (min > max) min = max;
        setProgress(progress, false);
    }

    public void setMin(int min) {
        this.min = min;
        if (max < min) max = min;
        setProgress(progress, false);
    }

    public void setProgress(int value) {
        setProgress(value, false);
    }

    private void setProgress(int value, boolean fromUser) {
        value = Math.max(min, Math.min(max, value));
        if (value == progress) return;
        progress = value;
        invalidate();
        if (listener != null) listener.onProgressChanged(this, progress, fromUser);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    private float trackStart() {
        return getPaddingLeft() + getHeight() / 2f;
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - getHeight() / 2f;
    }

    /**
     * Draws only a flat track and thumb in fixed colours; the library's themed or attribute
     * colours and its floating value indicator are not shown.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float x = trackStart() + (trackEnd() - trackStart()) * (max == min ? 0 : (progress - min) / (float) (max - min));
        paint.setStrokeWidth(cy / 4);
        paint.setColor(0xFF9E9E9E);
        canvas.drawLine(trackStart(), cy, trackEnd(), cy, paint);
        paint.setColor(0xFF2196F3);
        canvas.drawLine(trackStart(), cy, x, cy, paint);
        canvas.drawCircle(x, cy, cy / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this);
                // fall through
            case MotionEvent.ACTION_MOVE:
                float span = Math.max(1f, trackEnd() - trackStart());
                float f = Math.max(0f, Math.min(1f, (event.getX() - trackStart()) / span));
                setProgress(min + Math.round(f * (max - min)), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onStopTrackingTouch(this);
                return true;
        }
        return false;
    }
}
