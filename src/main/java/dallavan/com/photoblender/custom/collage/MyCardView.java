/*
 * Aspect-fitting card: it shrinks whichever offered side is too long for ratio and then measures
 * both sides exactly.
 */
package dallavan.com.photoblender.custom.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.cardview.widget.CardView;

/**
 * The card holding the collage: it takes the largest size of the given width/height ratio that
 * fits the space it is offered.
 */
public class MyCardView extends CardView {
    private float ratio = 1f;

    public MyCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCollageViewRatio(float ratio) {
        // Non-positive ratios are ignored, yet a layout is still requested.
        if (ratio > 0) this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = View.MeasureSpec.getSize(widthMeasureSpec), h = View.MeasureSpec.getSize(heightMeasureSpec);
        // A zero size, as in an unspecified measure, leaves sizing to CardView.
        if (w == 0 || h == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Offered 1000 x 800 with ratio 1, the card measures 800 x 800; with ratio 1.5 it measures
        // 1000 x 667.
        if (w / (float) h > ratio) w = Math.round(h * ratio);
        else h = Math.round(w / ratio);
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
    }
}
