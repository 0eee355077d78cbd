/*
 * Template preview: unless the view shows a magazine or has no item, onDraw fits the item's
 * coordinate space inside the padding and centres it. It then fills white and draws each cell as a
 * grey polygon shrunk slightly, so white seams separate the cells. In the other cases the
 * ImageView's own drawable is drawn.
 */
package dallavan.com.photoblender.custom.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.lib.collageview.helpers.svg.SVGItem;

/**
 * A template thumbnail: the cells of an SVGItem drawn as grey shapes on white, or, for a
 * magazine, the picture set on the image view.
 */
public class SvgImageView extends AppCompatImageView {
    private SVGItem item;
    private boolean magazine;
    private final Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SvgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cellPaint.setColor(Color.rgb(120, 120, 120));
    }

    public void setItem(SVGItem item) {
        this.item = item;
        // Clearing the drawable means a magazine picture must be set after setItem, not before.
        setImageDrawable(null);
    }

    public void setIsMagazine(boolean magazine) {
        this.magazine = magazine;
        invalidate();
    }

    /** A square of the given size in pixels. */
    public void setWidth(int px) {
        // Does nothing until the view has layout params, for example before it is added to a
        // parent.
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = px;
            lp.height = px;
            setLayoutParams(lp);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (magazine || item == null) {
            super.onDraw(canvas);
            return;
        }
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float s = Math.min(w / item.width, h / item.height);
        // The gap is 1.5 view pixels converted into item units, so the seams keep the same width
        // at any thumbnail size.
        float gap = 1.5f / s;
        canvas.save();
        canvas.translate(getPaddingLeft() + (w - item.width * s) / 2, getPaddingTop() + (h - item.height * s) / 2);
        canvas.scale(s, s);
        canvas.drawColor(Color.WHITE);
        for (float[] cell : item.cells) {
            Path p = new Path();
            float cx = 0, cy = 0;
            int n = cell.length / 2;
            for (int i = 0; i < n; i++) {
                cx += cell[2 * i] / n;
                cy += cell[2 * i + 1] / n;
            }
            for (int i = 0; i < n; i++) {
                // Each vertex steps gap toward the cell's centroid on each axis, shrinking the
                // cell: in a 0 to 100 square the corner (0, 0) moves to (gap, gap), and a
                // coordinate equal to the centroid's does not move.
                float x = cell[2 * i] + Math.signum(cx - cell[2 * i]) * gap;
                float y = cell[2 * i + 1] + Math.signum(cy - cell[2 * i + 1]) * gap;
                if (i == 0) p.moveTo(x, y);
                else p.lineTo(x, y);
            }
            p.close();
            canvas.drawPath(p, cellPaint);
        }
        canvas.restore();
    }
}
