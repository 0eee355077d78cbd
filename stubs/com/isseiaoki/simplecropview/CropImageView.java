// Stand-in for com.isseiaoki:simplecropview 1.1.x (not served by a registry here): shows a
// bitmap fitted in the view with a crop frame the user moves (drag inside) or resizes (drag a
// corner), and really crops; only the members this app calls, written from its callers.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Completable;
import io.reactivex.Single;

public class CropImageView extends ImageView {

    public enum CropMode {FIT_IMAGE, FREE, CIRCLE, CUSTOM}

    public enum ShowMode {SHOW_ALWAYS}

    public enum RotateDegrees {
        ROTATE_90D(90);
        private final int value;

        RotateDegrees(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private Bitmap bitmap;
    /** The crop frame in bitmap pixels. */
    private RectF frame = new RectF();
    private CropMode cropMode = CropMode.FREE;
    private int ratioX = 1, ratioY = 1;
    private ShowMode handleShowMode = ShowMode.SHOW_ALWAYS;
    private float scale = 1f, offsetX, offsetY, lastX, lastY;
    private int touchCorner = -2; // -2 none, -1 move, 0..3 corner (lt, rt, rb, lb)

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        resetFrame();
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        resetFrame();
    }

    public void setCustomRatio(int x, int y) {
        if (x <= 0 || y <= 0) return;
        ratioX = x;
        ratioY = y;
        cropMode = CropMode.CUSTOM;
        resetFrame();
    }

    public void setHandleShowMode(ShowMode mode) {
        handleShowMode = mode;
        invalidate();
    }

    public void rotateImage(RotateDegrees degrees) {
        if (bitmap == null) return;
        Matrix m = new Matrix();
        m.postRotate(degrees.getValue());
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        resetFrame();
    }

    /** The crop frame in the image's pixels. */
    public RectF getActualCropRect() {
        return new RectF(frame);
    }

    public Bitmap getCroppedBitmap() {
        return bitmap == null ? null : crop(bitmap, 1f);
    }

    /** Width / height of the frame the mode asks for; 0 = any. */
    private float ratio() {
        if (bitmap == null) return 0;
        switch (cropMode) {
            case FIT_IMAGE:
                return bitmap.getWidth() / (float) bitmap.getHeight();
            case CIRCLE:
                return 1f;
            case CUSTOM:
                return ratioX / (float) ratioY;
            default:
                return 0;
        }
    }

    /** The largest frame of the mode's ratio, centred on the image. */
    private void resetFrame() {
        if (bitmap == null) {
            frame.setEmpty();
        } else {
            float w = bitmap.getWidth(), h = bitmap.getHeight(), r = ratio();
            float fw = w, fh = h;
            if (r > 0) {
                if (w / h > r) fw = h * r;
                else fh = w / r;
            }
            frame.set((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
        }
        invalidate();
    }

    private Bitmap crop(Bitmap source, float factor) {
        Rect r = new Rect(Math.round(frame.left * factor), Math.round(frame.top * factor),
                Math.round(frame.right * factor), Math.round(frame.bottom * factor));
        r.intersect(0, 0, source.getWidth(), source.getHeight());
        Bitmap out = Bitmap.createBitmap(source, r.left, r.top, Math.max(1, r.width()), Math.max(1, r.height()));
        if (cropMode != CropMode.CIRCLE) return out;
        Bitmap circle = Bitmap.createBitmap(out.getWidth(), out.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(circle);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        c.drawOval(new RectF(0, 0, out.getWidth(), out.getHeight()), p);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        c.drawBitmap(out, 0, 0, p);
        return circle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        float vw = getWidth() - getPaddingLeft() - getPaddingRight();
        float vh = getHeight() - getPaddingTop() - getPaddingBottom();
        scale = Math.min(vw / bitmap.getWidth(), vh / bitmap.getHeight());
        offsetX = getPaddingLeft() + (vw - bitmap.getWidth() * scale) / 2;
        offsetY = getPaddingTop() + (vh - bitmap.getHeight() * scale) / 2;
        matrix.setScale(scale, scale);
        matrix.postTranslate(offsetX, offsetY);
        canvas.drawBitmap(bitmap, matrix, paint);
        RectF f = new RectF();
        matrix.mapRect(f, frame);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(0x99000000);
        canvas.drawRect(offsetX, offsetY, offsetX + bitmap.getWidth() * scale, f.top, p);
        canvas.drawRect(offsetX, f.bottom, offsetX + bitmap.getWidth() * scale, offsetY + bitmap.getHeight() * scale, p);
        canvas.drawRect(offsetX, f.top, f.left, f.bottom, p);
        canvas.drawRect(f.right, f.top, offsetX + bitmap.getWidth() * scale, f.bottom, p);
        p.setColor(Color.WHITE);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(3);
        if (cropMode == CropMode.CIRCLE) canvas.drawOval(f, p);
        // Only the frame outline and handles are drawn; by default the library also draws a
        // three-by-three guide grid inside the frame.
        canvas.drawRect(f, p);
        if (handleShowMode == ShowMode.SHOW_ALWAYS) {
            p.setStyle(Paint.Style.FILL);
            for (float[] c : new float[][]{{f.left, f.top}, {f.right, f.top}, {f.right, f.bottom}, {f.left, f.bottom}}) {
                canvas.drawCircle(c[0], c[1], 14, p);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || scale <= 0) return false;
        float x = (event.getX() - offsetX) / scale, y = (event.getY() - offsetY) / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchCorner = -2;
                float slop = 40 / scale;
                float[][] corners = {{frame.left, frame.top}, {frame.right, frame.top}, {frame.right, frame.bottom}, {frame.left, frame.bottom}};
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(corners[i][0] - x, corners[i][1] - y) < slop) touchCorner = i;
                }
                if (touchCorner == -2 && frame.contains(x, y)) touchCorner = -1;
                lastX = x;
                lastY = y;
                return touchCorner != -2;
            case MotionEvent.ACTION_MOVE:
                if (touchCorner == -1) moveFrame(x - lastX, y - lastY);
                else if (touchCorner >= 0) resizeFrame(x, y);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                touchCorner = -2;
                return true;
        }
    }

    private void moveFrame(float dx, float dy) {
        dx = Math.max(-frame.left, Math.min(bitmap.getWidth() - frame.right, dx));
        dy = Math.max(-frame.top, Math.min(bitmap.getHeight() - frame.bottom, dy));
        frame.offset(dx, dy);
    }

    /** Drags corner touchCorner to (x, y) with the opposite corner fixed, keeping the ratio. */
    private void resizeFrame(float x, float y) {
        boolean left = touchCorner == 0 || touchCorner == 3, top = touchCorner < 2;
        float ax = left ? frame.right : frame.left, ay = top ? frame.bottom : frame.top;
        float min = 32 / scale;
        float w = Math.max(min, Math.min(left ? ax - x : x - ax, left ? ax : bitmap.getWidth() - ax));
        float h = Math.max(min, Math.min(top ? ay - y : y - ay, top ? ay : bitmap.getHeight() - ay));
        float r = ratio();
        if (r > 0) {
            if (w / h > r) w = h * r;
            else h = w / r;
        }
        frame.set(left ? ax - w : ax, top ? ay - h : ay, left ? ax : ax + w, top ? ay : ay + h);
    }

    public CropRequest crop(Uri sourceUri) {
        return new CropRequest(sourceUri);
    }

    public SaveRequest save(Bitmap image) {
        return new SaveRequest(image);
    }

    public LoadRequest load(Uri sourceUri) {
        return new LoadRequest(sourceUri);
    }

    private Bitmap decode(Uri uri, int sampleSize) throws Exception {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inSampleSize = sampleSize;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, o);
        }
    }

    public class CropRequest {
        private final Uri uri;

        CropRequest(Uri uri) {
            this.uri = uri;
        }

        /** Crops the full-size image at the uri (or the shown bitmap when there is none) to the frame. */
        public Single<Bitmap> executeAsSingle() {
            return Single.fromCallable(() -> {
                if (uri == null) return getCroppedBitmap();
                Bitmap full = decode(uri, 1);
                return crop(full, full.getWidth() / (float) bitmap.getWidth());
            });
        }
    }

    public class SaveRequest {
        private final Bitmap image;
        private Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;

        SaveRequest(Bitmap image) {
            this.image = image;
        }

        public SaveRequest compressFormat(Bitmap.CompressFormat format) {
            this.format = format;
            return this;
        }

        public Single<Uri> executeAsSingle(Uri saveUri) {
            return Single.fromCallable(() -> {
                try (OutputStream out = getContext().getContentResolver().openOutputStream(saveUri)) {
                    image.compress(format, 100, out);
                }
                return saveUri;
            });
        }
    }

    public class LoadRequest {
        private final Uri uri;
        private boolean thumbnail;
        private RectF initialFrame;

        LoadRequest(Uri uri) {
            this.uri = uri;
        }

        public LoadRequest useThumbnail(boolean useThumbnail) {
            thumbnail = useThumbnail;
            return this;
        }

        public LoadRequest initialFrameRect(RectF rect) {
            initialFrame = rect;
            return this;
        }

        /** Decodes the image (halved when a thumbnail is enough) and shows it with the initial frame. */
        public Completable executeAsCompletable() {
            return Completable.fromAction(() -> {
                // A thumbnail here just means decoding at half size; the library instead shows a
                // small thumbnail first and then loads the full image.
                final Bitmap loaded = decode(uri, thumbnail ? 2 : 1);
                post(() -> {
                    setImageBitmap(loaded);
                    if (initialFrame != null) {
                        frame.set(initialFrame);
                        frame.intersect(0, 0, loaded.getWidth(), loaded.getHeight());
                    }
                });
            });
        }
    }
}
