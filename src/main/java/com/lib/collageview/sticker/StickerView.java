/*
 * Base of the collage's stickers: subclasses supply content and copy, and this class keeps the
 * placement and turns touches into moves, scaling and rotation. One transform order (centre the
 * content on the origin, scale, rotate, move to the centre) serves drawing, hit testing and the
 * handle corners. The host view provides the handle radius, redraws and the sticker list. centerX
 * starts as NaN, so isPlaced reports whether place has run yet.
 */
package com.lib.collageview.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.lib.collageview.CollageView;

/**
 * A sticker drawn over the collage: a content bitmap placed by centre, scale and angle, with
 * flip and opacity. When selected it shows a frame, a delete handle (top left) and a
 * scale/rotate handle (bottom right).
 */
public abstract class StickerView {
    protected final CollageView host;
    protected Bitmap content;
    protected float centerX = Float.NaN, centerY;
    protected float scale = 1f, angle;
    protected boolean flipped;
    protected int opacity = 255;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    protected StickerView(CollageView host) {
        this.host = host;
    }

    /**
     * Returns a sticker with the same content; duplicate then copies the geometry onto it.
     */
    protected abstract StickerView copy();

    public Bitmap getContent() {
        return content;
    }

    /**
     * Centres the sticker in a w x h view, its longer side a third of the view's shorter one.
     */
    public void place(float w, float h) {
        centerX = w / 2;
        centerY = h / 2;
        if (content != null) {
            // A 900x600 view and 200x100 content give 600 / 3 / 200 = 1, so the 200 px side is a
            // third of 600.
            scale = Math.min(w, h) / 3 / Math.max(content.getWidth(), content.getHeight());
        }
    }

    public boolean isPlaced() {
        return !Float.isNaN(centerX);
    }

    private Matrix matrix() {
        Matrix m = new Matrix();
        m.postTranslate(-content.getWidth() / 2f, -content.getHeight() / 2f);
        m.postScale(flipped ? -scale : scale, scale);
        m.postRotate(angle);
        m.postTranslate(centerX, centerY);
        return m;
    }

    /**
     * The corners in view pixels: top left, top right, bottom right, bottom left.
     */
    public float[] corners() {
        // Flip is left out: mirroring about the centre maps the box onto itself, so the corners
        // and handles don't move.
        float w = content.getWidth(), h = content.getHeight();
        float[] pts = {0, 0, w, 0, w, h, 0, h};
        Matrix m = new Matrix();
        m.postTranslate(-w / 2, -h / 2);
        m.postScale(scale, scale);
        m.postRotate(angle);
        m.postTranslate(centerX, centerY);
        m.mapPoints(pts);
        return pts;
    }

    public void draw(Canvas canvas, boolean selected) {
        // Missing or recycled content draws nothing, not even the frame.
        if (content == null || content.isRecycled()) return;
        paint.setAlpha(opacity);
        canvas.drawBitmap(content, matrix(), paint);
        if (!selected) return;
        float[] c = corners();
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(3);
        p.setColor(Color.rgb(0, 150, 255));
        // Joins each corner to the next, wrapping from the last back to the first.
        for (int i = 0; i < 8; i += 2) canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], p);
        float r = host.handleRadius();
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.RED);
        canvas.drawCircle(c[0], c[1], r, p);
        p.setColor(Color.rgb(0, 150, 255));
        canvas.drawCircle(c[4], c[5], r, p);
    }

    public boolean contains(float x, float y) {
        if (content == null) return false;
        Matrix inv = new Matrix();
        // Maps the touch back into content pixels, so one rectangle test covers rotation, scale
        // and flip.
        matrix().invert(inv);
        float[] pt = {x, y};
        inv.mapPoints(pt);
        return new RectF(0, 0, content.getWidth(), content.getHeight()).contains(pt[0], pt[1]);
    }

    public boolean onDeleteHandle(float x, float y) {
        float[] c = corners();
        // The touch target is half again the drawn handle radius.
        return Math.hypot(x - c[0], y - c[1]) <= host.handleRadius() * 1.5f;
    }

    public boolean onScaleHandle(float x, float y) {
        float[] c = corners();
        return Math.hypot(x - c[4], y - c[5]) <= host.handleRadius() * 1.5f;
    }

    /** Follows the view when it is resized by fx, fy. */
    public void resize(float fx, float fy) {
        centerX *= fx;
        centerY *= fy;
        // The smaller factor keeps the aspect ratio: fx 2 and fy 1.5 multiply scale by 1.5.
        scale *= Math.min(fx, fy);
    }

    public void moveBy(float dx, float dy) {
        centerX += dx;
        centerY += dy;
    }

    /**
     * Scales and turns the sticker so its bottom-right corner follows the finger from (px, py) to
     * (x, y).
     */
    public void dragHandle(float px, float py, float x, float y) {
        double d0 = Math.hypot(px - centerX, py - centerY), d1 = Math.hypot(x - centerX, y - centerY);
        // A press on the centre gives no direction or ratio to work from.
        if (d0 < 1) return;
        // Scale follows the ratio of distances from the centre, so moving from 100 px to 150 px
        // gives 1.5 times, never below 0.05. The angle adds the change in the finger's direction
        // around the centre.
        scale = (float) Math.max(0.05, scale * d1 / d0);
        angle += (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX) - Math.atan2(py - centerY, px - centerX));
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        // 300 becomes 255, and -5 becomes 0.
        this.opacity = Math.max(0, Math.min(255, opacity));
        host.invalidate();
    }

    public void flip() {
        flipped = !flipped;
        host.invalidate();
    }

    /**
     * Adds a copy, moved a little down and right, and makes it the current sticker.
     */
    public void duplicate() {
        StickerView s = copy();
        // Offset by two handle radii along both axes.
        s.centerX = centerX + host.handleRadius() * 2;
        s.centerY = centerY + host.handleRadius() * 2;
        s.scale = scale;
        s.angle = angle;
        s.flipped = flipped;
        s.opacity = opacity;
        host.addSticker(s);
    }

    /** Turns the sticker 90 degrees clockwise. */
    public void performPrimaryAction() {
        angle = (angle + 90) % 360;
        host.invalidate();
    }

    /** Deletes the sticker from the collage. */
    public void performSecondaryAction() {
        host.removeSticker(this);
    }

    /** Brings the sticker to the front. */
    public void performTertiaryAction() {
        host.bringToFront(this);
    }

    /** Makes the sticker 10% larger. */
    public void performAction() {
        scale *= 1.1f;
        host.invalidate();
    }

    /** Makes the sticker 10% smaller. */
    public void performAlternateAction() {
        scale /= 1.1f;
        host.invalidate();
    }

    /** Asks for a new text; only text stickers have one. */
    public void performTextAction() {
    }
}
