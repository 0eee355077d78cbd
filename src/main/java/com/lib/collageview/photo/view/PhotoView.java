/*
 * Holds one collage cell and paints it. layout turns the cell's viewBox polygon into a view-space
 * path and bounds, which draw, contains and the image matrix all read. So layout must run before
 * them, and again whenever the size, margin or corner radius changes. The picture is fitted to the
 * bounds by getImageMatrix on every draw and clipped to the path, so rotation, mirror and pan stay
 * plain numbers until then.
 */
package com.lib.collageview.photo.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import com.lib.collageview.utils.bitmap.BitmapUtils;

/**
 * One photo cell of a collage: its shape, the picture scaled to fill it (centre crop) with the
 * user's rotation, mirror and pan, and the border drawn along the shape.
 */
public class PhotoView {
    /**
     * Flat x,y pairs in viewBox units; the array is kept by reference, not copied.
     */
    private float[] cell;
    private final Path path = new Path();
    private final RectF bounds = new RectF();
    private Bitmap bitmap;
    private float rotation;
    private boolean mirrored;
    private float panX, panY;
    private boolean edited;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public PhotoView(float[] cell) {
        this.cell = cell;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(4);
        // Starts on the default picture, so the bitmap is not null after construction.
        showDefaultPhoto();
    }

    public float[] getCell() {
        return cell;
    }

    public void setCell(float[] cell) {
        this.cell = cell;
    }

    /** Moves the photo to another cell, placed there afresh: centred, without the old cell's pan. */
    public void moveToCell(float[] cell) {
        this.cell = cell;
        // Rotation and mirror are kept.
        panX = panY = 0;
    }

    /**
     * Places the cell in view pixels: sx, sy scale viewBox units, margin insets every edge and
     * round gives the corner radius of rectangular cells.
     */
    public void layout(float sx, float sy, float margin, float round) {
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int i = 0; i + 1 < cell.length; i += 2) {
            minX = Math.min(minX, cell[i] * sx);
            maxX = Math.max(maxX, cell[i] * sx);
            minY = Math.min(minY, cell[i + 1] * sy);
            maxY = Math.max(maxY, cell[i + 1] * sy);
        }
        float cx = (minX + maxX) / 2, cy = (minY + maxY) / 2;
        // Shrink factors move each side in by margin: a 200 px wide cell with margin 10 gives (100
        // - 10) / 100 = 0.9. Math.max(0) stops a margin larger than half the size from flipping
        // the shape, and Math.max(1) avoids dividing by zero for a flat cell.
        float kx = Math.max(0, (maxX - minX) / 2 - margin) / Math.max(1, (maxX - minX) / 2);
        float ky = Math.max(0, (maxY - minY) / 2 - margin) / Math.max(1, (maxY - minY) / 2);
        path.reset();
        // True for four points in SVGItem's rectangle order, with the top, right, bottom and left
        // edges axis-aligned; only these get rounded corners.
        boolean rect = cell.length == 8 && cell[1] == cell[3] && cell[2] == cell[4] && cell[5] == cell[7] && cell[6] == cell[0];
        bounds.set(cx - (cx - minX) * kx, cy - (cy - minY) * ky, cx + (maxX - cx) * kx, cy + (maxY - cy) * ky);
        if (rect) {
            path.addRoundRect(bounds, round, round, Path.Direction.CW);
            return;
        }
        for (int i = 0; i + 1 < cell.length; i += 2) {
            // Other shapes shrink towards the box centre by the same factors.
            float x = cx + (cell[i] * sx - cx) * kx, y = cy + (cell[i + 1] * sy - cy) * ky;
            if (i == 0) path.moveTo(x, y);
            else path.lineTo(x, y);
        }
        path.close();
    }

    public RectF getBounds() {
        return bounds;
    }

    public boolean contains(float x, float y) {
        Region r = new Region();
        // The clip region is the bounds widened by one pixel so edge pixels still count; the touch
        // point is truncated to whole pixels.
        r.setPath(path, new Region((int) bounds.left - 1, (int) bounds.top - 1, (int) bounds.right + 1, (int) bounds.bottom + 1));
        return r.contains((int) x, (int) y);
    }

    public void draw(Canvas canvas, boolean selected) {
        canvas.save();
        // Clipping keeps the centre-cropped picture inside the cell. Restoring before the border
        // lets its stroke reach both sides of the path.
        canvas.clipPath(path);
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, getImageMatrix(), bitmapPaint);
        }
        canvas.restore();
        canvas.drawPath(path, borderPaint);
        if (selected) {
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(6);
            p.setColor(Color.rgb(0, 150, 255));
            canvas.drawPath(path, p);
        }
    }

    private Matrix getImageMatrix() {
        Matrix m = new Matrix();
        float bw = bitmap.getWidth(), bh = bitmap.getHeight();
        // Odd quarter turns swap which bitmap side runs horizontally. This also holds for negative
        // angles, since -90 gives -1 % 2 = -1.
        boolean turned = Math.round(rotation / 90) % 2 != 0;
        float w = turned ? bh : bw, h = turned ? bw : bh;
        // Centre crop: a 400x200 bitmap in a 100x100 cell gets scale max(0.25, 0.5) = 0.5, so it
        // becomes 200x100 and the clip trims the width.
        float scale = Math.max(bounds.width() / w, bounds.height() / h);
        // Order matters: centre the bitmap on the origin, scale (a negative x scale mirrors),
        // rotate about that centre, then move to the cell centre plus pan.
        m.postTranslate(-bw / 2, -bh / 2);
        m.postScale(mirrored ? -scale : scale, scale);
        m.postRotate(rotation);
        m.postTranslate(bounds.centerX() + panX, bounds.centerY() + panY);
        return m;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * A new picture: the bitmap with the rotation, mirror and pan undone.
     */
    public void setPhoto(Bitmap bitmap) {
        this.bitmap = bitmap;
        rotation = 0;
        mirrored = false;
        panX = panY = 0;
    }

    public void showDefaultPhoto() {
        setPhoto(BitmapUtils.createDefaultBitmap(null));
    }

    /**
     * True while the cell shows the default picture (no photo picked).
     */
    public boolean isEmpty() {
        // A null bitmap also counts as empty.
        return BitmapUtils.isDefaultBitmap(bitmap);
    }

    public void rotate(float degrees) {
        // Stays strictly between -360 and 360; the sign follows the sum.
        rotation = (rotation + degrees) % 360;
    }

    public void mirror() {
        mirrored = !mirrored;
    }

    public void pan(float dx, float dy) {
        panX += dx;
        panY += dy;
    }

    public Paint getBorderPaint() {
        return borderPaint;
    }

    public void setBorderColor(int color) {
        borderPaint.setShader(null);
        borderPaint.setColor(color);
    }

    public void setBorderPattern(Bitmap pattern) {
        // The shader supplies the pixels; the opaque colour only keeps the paint's alpha at full.
        borderPaint.setColor(Color.BLACK);
        borderPaint.setShader(new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }

    public boolean isEdited() {
        return edited;
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }
}
