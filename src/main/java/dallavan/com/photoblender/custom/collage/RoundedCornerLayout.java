/*
 * Rounds the corners of its children by clipping to an outline: a rounded rectangle the size of
 * the view with a 6 dp radius, computed from the view's size each time the outline is asked for.
 */
package dallavan.com.photoblender.custom.collage;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

/**
 * FrameLayout clipped to a rectangle with rounded corners (a colour swatch).
 */
public class RoundedCornerLayout extends FrameLayout {
    public RoundedCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        final float radius = 6 * getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
