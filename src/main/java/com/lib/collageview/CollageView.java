/*
 * Renders and edits a photo collage in a custom View. Cells come from an SVGItem whose shapes
 * layoutCells scales to the view, and that runs again on every size, template, margin or rounding
 * change. One drawing routine serves both onDraw and saveImage: background, photo cells, magazine,
 * frame, then stickers. PhotoViewList and StickerViewList each keep a current index, and touch
 * handling keeps at most one item selected across both. Sticker additions and removals are undone
 * through whole-list snapshots. initCollage must follow setLayoutStyle before any photo call,
 * since photoViewList starts null.
 */
package com.lib.collageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.lib.collageview.helpers.svg.SVGItem;
import com.lib.collageview.listener.CollageViewListener;
import com.lib.collageview.photo.list.PhotoViewList;
import com.lib.collageview.photo.view.PhotoView;
import com.lib.collageview.sticker.StickerView;
import com.lib.collageview.sticker.StickerViewList;
import com.lib.collageview.sticker.text.StickerTextBitmap;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;

import lib.image.util.bitmap.BitmapLoader;
import shared.image.util.io.BitmapFileWriter;

/**
 * Draws a collage: one photo cell per shape of the template (SVGItem) stretched to the view,
 * the background (colour, tiled pattern or gallery photo), an optional magazine picture over the
 * cells, the outer frame and the stickers. Touch selects, pans and swaps photos (drag to another
 * cell) and moves, scales, turns and deletes stickers; taps are reported to the listener.
 */
public class CollageView extends View {
    /** Folder the saved collages go to; the app sets it to its save folder. */
    public static File saveDirectory;

    /**
     * Used only by updatePhotos to bound the size of decoded pictures.
     */
    private int screenWidth, screenHeight;
    /** 17 photo, 18 magazine, 19 text (a text collage has no cells until it gets a template). */
    private int typeCollage = 17;
    private CollageViewListener listener;
    private SVGItem svgItem;
    /** The template's own cells (before any ratio reload): every stretch starts from them. */
    private SVGItem templateItem;
    /**
     * The wanted width/height ratio. A value of 0 or less lets onMeasure keep the size the parent
     * gives.
     */
    private float ratio;
    private Bitmap magazine;
    /**
     * Null until initCollage or setChangedLayout runs, and every user checks for that.
     */
    private PhotoViewList photoViewList;
    private final StickerViewList stickerViewList = new StickerViewList();
    /** Pictures of cells dropped by a template with fewer cells, last dropped at the end. */
    private final ArrayList<PhotoView> removedPhotoViews = new ArrayList<>();
    /**
     * Each entry is a shallow copy of the sticker list. The StickerView objects are shared, so
     * undo restores which stickers exist and their order, not their moves or sizes.
     */
    private final ArrayDeque<ArrayList<StickerView>> undoStack = new ArrayDeque<>();
    private final ArrayDeque<ArrayList<StickerView>> redoStack = new ArrayDeque<>();
    private int bgColor = Color.WHITE;
    /**
     * bgGallery wins over bgPattern when drawing. originBgGallery is only held for the host and is
     * never drawn here.
     */
    private Bitmap bgPattern, bgGallery, originBgGallery;
    private int frameColor = Color.TRANSPARENT;
    private Bitmap framePattern;
    /**
     * Fractions of the view's shorter side, set by setMargin and setRound and turned into pixels
     * in layoutCells.
     */
    private float marginFraction, roundFraction;

    /**
     * Touch modes are chosen on ACTION_DOWN and kept until ACTION_UP.
     */
    private static final int NONE = 0, PHOTO = 1, STICKER = 2, SCALE = 3, DELETE = 4;
    private int mode = NONE;
    /**
     * An index into stickerViewList in STICKER mode, or into photoViewList in PHOTO mode.
     */
    private int touchedIndex = -1;
    /**
     * wasSelected records whether the touched sticker was already current, so that a second tap on
     * a text sticker asks for new text.
     */
    private boolean moved, wasSelected;
    private float downX, downY, lastX, lastY;

    public CollageView(Context context) {
        this(context, null);
    }

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public void setTypeCollage(int type) {
        typeCollage = type;
    }

    public void setCollageViewListener(CollageViewListener listener) {
        this.listener = listener;
    }

    public void setLayoutStyle(SVGItem item) {
        // Both fields point at the same item until a ratio reload replaces svgItem.
        svgItem = templateItem = item;
    }

    /**
     * Builds one cell per template shape, each with the default picture, and an empty sticker
     * list. A text collage without a template has no cells. Nothing is selected yet, which the
     * listener hears (FOCUS_NONE) so its host shows the collage's menu bar at once.
     */
    public void initCollage() {
        photoViewList = new PhotoViewList();
        if (svgItem != null) {
            for (float[] cell : svgItem.cells) photoViewList.add(new PhotoView(cell));
        }
        stickerViewList.clear();
        removedPhotoViews.clear();
        // Lays the cells out now if the view already has a size; otherwise onSizeChanged does it
        // later.
        layoutCells();
        invalidate();
        if (listener != null) listener.onFocusedView(CollageViewListener.FOCUS_NONE);
    }

    public void setMagazine(Bitmap bitmap) {
        magazine = bitmap;
        invalidate();
    }

    public void setCollageViewRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    /** Stretches the template's own cells to a new width/height ratio, whatever ratio came before. */
    public void setChangedRatioLayout(float ratio) {
        // Without a template there are no cells to reshape, so only the measured shape changes.
        if (templateItem != null) setRatioLayout(templateItem, ratio);
        else setCollageViewRatio(ratio);
    }

    /** Takes the cell shapes of the same template drawn for another ratio, keeping the photos. */
    public void setRatioLayout(SVGItem item, float ratio) {
        svgItem = item;
        // Pairs cells by index and stops at the shorter list. Photos beyond the new item's cell
        // count keep their old cell.
        for (int i = 0; photoViewList != null && i < photoViewList.size() && i < item.cells.size(); i++) {
            photoViewList.get(i).setCell(item.cells.get(i));
        }
        // requestLayout only takes effect later, so layoutCells here uses the old size. If the
        // size then changes, onSizeChanged lays the cells out again.
        setCollageViewRatio(ratio);
        layoutCells();
        invalidate();
    }

    /**
     * Switches template keeping the photos, with the same bookkeeping as the host's slot list:
     * on shrink empty cells go first, then the last photos are parked; on growth parked photos
     * come back (last parked first) before empty cells are added.
     */
    public void setChangedLayout(SVGItem item) {
        svgItem = templateItem = item;
        if (photoViewList == null) photoViewList = new PhotoViewList();
        // A working copy, so photoViewList can be cleared and refilled in the new order.
        ArrayList<PhotoView> views = new ArrayList<>(photoViewList);
        int need = item.cells.size();
        if (views.size() > need) {
            int diff = views.size() - need;
            // Empty cells are dropped first, from the end backward. Example: with 5 views, 3
            // needed and view 4 empty, view 4 is dropped, then view 3 (a photo) is parked by the
            // next loop.
            for (int i = views.size() - 1; i >= 0 && diff > 0; i--) {
                if (views.get(i).isEmpty()) {
                    views.remove(i);
                    diff--;
                }
            }
            for (; diff > 0; diff--) removedPhotoViews.add(views.remove(views.size() - 1));
        } else if (views.size() < need) {
            // Parked views are read from the end, so the last one parked comes back first. Any
            // left over are discarded by the clear that follows.
            for (int i = removedPhotoViews.size() - 1; i >= 0 && views.size() < need; i--) {
                views.add(removedPhotoViews.get(i));
            }
            removedPhotoViews.clear();
            while (views.size() < need) views.add(new PhotoView(item.cells.get(views.size())));
        }
        photoViewList.clear();
        // The selection is dropped because indices may now point at different photos.
        photoViewList.setCurrentIndex(-1);
        for (int i = 0; i < need; i++) {
            // Every kept view takes the cell at its new position.
            views.get(i).setCell(item.cells.get(i));
            photoViewList.add(views.get(i));
        }
        layoutCells();
        invalidate();
    }

    private PhotoView currentPhoto() {
        return photoViewList == null ? null : photoViewList.getCurrent();
    }

    public void mirrorPhoto() {
        if (currentPhoto() != null) currentPhoto().mirror();
        invalidate();
    }

    public void rotatePhoto90() {
        rotatePhotoRight();
    }

    public void rotatePhotoLeft() {
        if (currentPhoto() != null) currentPhoto().rotate(-90);
        invalidate();
    }

    public void rotatePhotoRight() {
        if (currentPhoto() != null) currentPhoto().rotate(90);
        invalidate();
    }

    /** Pans the selected photo up by a tenth of its cell. */
    public void moveUpPhoto() {
        PhotoView p = currentPhoto();
        // A negative dy pans upward; for example, a cell 300 high moves by 30.
        if (p != null) p.pan(0, -p.getBounds().height() / 10);
        invalidate();
    }

    /** Removes every sticker (undoable). */
    public void clearCollage() {
        // The snapshot is taken before clearing, so undo brings the stickers back.
        saveStickerState();
        stickerViewList.clear();
        stickerViewList.setCurrentIndex(-1);
        invalidate();
    }

    /**
     * Back to the first look: white background, no frame, margin or rounding, photos untouched
     * by rotation or pan, no stickers. The picked photos stay.
     */
    public void resetCollage() {
        bgColor = Color.WHITE;
        bgPattern = bgGallery = framePattern = null;
        frameColor = Color.TRANSPARENT;
        marginFraction = roundFraction = 0;
        if (photoViewList != null) {
            for (PhotoView p : photoViewList) p.setPhoto(p.getBitmap());
        }
        // clearCollage pushes an undo snapshot, so undo can bring back the stickers removed by a
        // reset.
        clearCollage();
        clearSelection();
        layoutCells();
    }

    private void saveStickerState() {
        // Any new action discards the redo history.
        undoStack.push(new ArrayList<>(stickerViewList));
        redoStack.clear();
    }

    private void restoreStickers(ArrayList<StickerView> state) {
        stickerViewList.clear();
        stickerViewList.addAll(state);
        stickerViewList.setCurrentIndex(-1);
        invalidate();
    }

    /** Undoes the last sticker addition or removal. */
    public void undo() {
        if (undoStack.isEmpty()) return;
        // The current list goes onto the redo stack before the restore, so redo can return to it.
        redoStack.push(new ArrayList<>(stickerViewList));
        restoreStickers(undoStack.pop());
    }

    public void redo() {
        if (redoStack.isEmpty()) return;
        undoStack.push(new ArrayList<>(stickerViewList));
        restoreStickers(redoStack.pop());
    }

    public void clearSelection() {
        if (photoViewList != null) photoViewList.setCurrentIndex(-1);
        stickerViewList.setCurrentIndex(-1);
    }

    public PhotoViewList getPhotoViewList() {
        return photoViewList;
    }

    public StickerViewList getStickerViewList() {
        return stickerViewList;
    }

    public StickerView getCurrentSticker() {
        int i = stickerViewList.getCurrentIndex();
        // Guards against both -1 and an index left stale after the list changed.
        return i >= 0 && i < stickerViewList.size() ? stickerViewList.get(i) : null;
    }

    /** Adds a sticker on top, centred unless already placed, and makes it current. */
    public void addSticker(StickerView sticker) {
        saveStickerState();
        // Centring needs the view size. Before the first layout, drawCollage places the sticker at
        // its first draw instead.
        if (!sticker.isPlaced() && sticker.getContent() != null && getWidth() > 0) {
            sticker.place(getWidth(), getHeight());
        }
        stickerViewList.add(sticker);
        stickerViewList.setCurrentIndex(stickerViewList.size() - 1);
        // Selecting a sticker deselects any photo, so only one item shows as selected.
        if (photoViewList != null) photoViewList.setCurrentIndex(-1);
        invalidate();
    }

    public void removeSticker(StickerView sticker) {
        if (!stickerViewList.contains(sticker)) return;
        saveStickerState();
        stickerViewList.remove(sticker);
        stickerViewList.setCurrentIndex(-1);
        invalidate();
        if (listener != null) listener.onFocusedView(CollageViewListener.FOCUS_NONE);
    }

    public void bringToFront(StickerView sticker) {
        // remove returns false for a sticker that is not in the list, which then stays out. This
        // reorder is not recorded for undo.
        if (stickerViewList.remove(sticker)) {
            stickerViewList.add(sticker);
            stickerViewList.setCurrentIndex(stickerViewList.size() - 1);
        }
        invalidate();
    }

    /** A text sticker asks its host for a new text. */
    public void requestTextInput(StickerTextBitmap sticker) {
        // indexOf gives -1 for a sticker that is not in the list, and the listener receives that
        // value as it is.
        if (listener != null) listener.onStickerTextInput(stickerViewList.indexOf(sticker));
    }

    public float handleRadius() {
        // 12 dp in pixels, for example 36 at density 3.
        return 12 * getResources().getDisplayMetrics().density;
    }

    public Bitmap getOriginBgGalleryBmp() {
        return originBgGallery;
    }

    public void setOriginBgGalleryBmp(Bitmap bitmap) {
        originBgGallery = bitmap;
    }

    public Bitmap getBgGalleryBmp() {
        return bgGallery;
    }

    public void setBgGallery(Bitmap bitmap) {
        bgGallery = bitmap;
        invalidate();
    }

    public int getBackgroundColor() {
        return bgColor;
    }

    /** A plain background colour, replacing any pattern or photo background. */
    @Override
    public void setBackgroundColor(int color) {
        // Overrides View's method without calling super, so the View's own background stays unset
        // and drawCollage paints this colour instead.
        bgColor = color;
        bgPattern = null;
        bgGallery = null;
        invalidate();
    }

    public void setBackgroundPattern(Bitmap pattern) {
        // A pattern replaces the gallery photo but keeps bgColor, which is still painted first
        // beneath any transparent parts of the pattern.
        bgPattern = pattern;
        bgGallery = null;
        invalidate();
    }

    /** The outer frame colour; TRANSPARENT draws no frame. */
    public void setFrameColor(int color) {
        frameColor = color;
        framePattern = null;
        invalidate();
    }

    public void setFramePattern(Bitmap pattern) {
        // Unlike setFrameColor, this keeps frameColor; the pattern wins for as long as it is set.
        framePattern = pattern;
        invalidate();
    }

    public int getFrameBorderColor() {
        return frameColor;
    }

    /** Cell corner radius, value within min..max, up to a tenth of the shorter side. */
    public void setRound(int value, int min, int max) {
        // Example: value 50 in 0..100 gives 0.05, so a 1000 px shorter side gets a 50 px radius.
        // If max is not above min, there is no rounding.
        roundFraction = max > min ? (value - min) * 0.1f / (max - min) : 0;
        layoutCells();
        invalidate();
    }

    /**
     * Space around every cell, up to a twentieth of the shorter side. value is max less the
     * slider position, as MarginEditorFragment sends it: max gives no space, min the most.
     */
    public void setMargin(int value, int min, int max) {
        // Example: value 25 in 0..100 gives (100 - 25) * 0.05 / 100 = 0.0375, which is 37.5 px on
        // a 1000 px shorter side.
        marginFraction = max > min ? (max - value) * 0.05f / (max - min) : 0;
        layoutCells();
        invalidate();
    }

    /**
     * Loads each path (scaled down to the screen size) into cell indices[i]; a null path gives
     * the default picture. Out of memory is reported per cell.
     */
    public void updatePhotos(ArrayList<Integer> indices, ArrayList<String> paths) {
        // The decode bound is the larger screen side and never below 1280; for example, a
        // 1080x2340 screen gives 2340. Before setScreenSize is called, it is 1280.
        int maxSide = Math.max(Math.max(screenWidth, screenHeight), 1280);
        for (int i = 0; i < indices.size(); i++) {
            int idx = indices.get(i);
            // Indices outside the current cells are skipped, and the rest of the batch goes on.
            if (photoViewList == null || idx < 0 || idx >= photoViewList.size()) continue;
            PhotoView photoView = photoViewList.get(idx);
            photoView.setEdited(false);
            String path = paths.get(i);
            try {
                Bitmap bmp = path == null ? null : new BitmapLoader(getContext()).loadBitmap(path, maxSide, maxSide);
                // A null path and a null result from the loader both fall back to the default
                // picture.
                if (bmp == null) photoView.showDefaultPhoto();
                else photoView.setPhoto(bmp);
            } catch (OutOfMemoryError e) {
                // Only this cell falls back; the loop goes on with the other cells.
                photoView.showDefaultPhoto();
                if (listener != null) listener.onOutOfMemory(idx);
            }
        }
        invalidate();
    }

    /**
     * Renders the collage, width w and this view's shape, and writes it as a PNG to
     * saveDirectory in the background; then reports onSaveImage(path) or onSaveFailed().
     */
    public void saveImage(int w, int h) {
        // Created on the calling thread so the result can be posted back to the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        final Bitmap out;
        try {
            // Before layout the view size is 0, so the requested size is used and the canvas scale
            // becomes 1.
            float vw = getWidth() > 0 ? getWidth() : w, vh = getHeight() > 0 ? getHeight() : h;
            // The height keeps the view's aspect: a 1000x800 view saved at w 2000 gives 2000x1600.
            int outW = Math.max(1, w), outH = Math.max(1, Math.round(w * vh / vw));
            out = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            // drawCollage works in view pixels, so this scale makes it fill the larger bitmap.
            canvas.scale(outW / vw, outH / vh);
            // false leaves the selection marks out of the saved image.
            drawCollage(canvas, false);
        } catch (Throwable e) {
            if (listener != null) listener.onSaveFailed();
            return;
        }
        // Uses the app's external pictures folder when saveDirectory is unset.
        File dir = saveDirectory != null ? saveDirectory : getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // File names differ by the save time in milliseconds.
        final File file = new File(dir, "collage_" + System.currentTimeMillis() + ".png");
        // Encoding and writing run off the main thread; only the result is posted back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean saved = BitmapFileWriter.save(out, file.getAbsolutePath());
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // release may have cleared the listener in the meantime, and then the
                        // result is dropped.
                        if (listener == null) return;
                        if (saved) listener.onSaveImage(file.getAbsolutePath());
                        else listener.onSaveFailed();
                    }
                });
            }
        }).start();
    }

    /** Drops the pictures and the listener. */
    public void release() {
        listener = null;
        if (photoViewList != null) photoViewList.clear();
        stickerViewList.clear();
        removedPhotoViews.clear();
        undoStack.clear();
        redoStack.clear();
        // The bitmaps are only dereferenced here, not recycled.
        magazine = bgPattern = bgGallery = originBgGallery = framePattern = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth(), h = getMeasuredHeight();
        if (ratio > 0 && w > 0 && h > 0) {
            // Shrinks whichever side is too long for the ratio: 1000x1000 with ratio 0.75 becomes
            // 750x1000, and with ratio 2 it becomes 1000x500.
            if (w / (float) h > ratio) w = Math.round(h * ratio);
            else h = Math.round(w / ratio);
            setMeasuredDimension(w, h);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (StickerView s : stickerViewList) {
            // Placed stickers scale with the view. On the first size, when the old size is 0, they
            // are left as they are.
            if (oldw > 0 && oldh > 0 && s.isPlaced()) s.resize(w / (float) oldw, h / (float) oldh);
        }
        layoutCells();
    }

    private void layoutCells() {
        if (photoViewList == null || svgItem == null || getWidth() == 0 || getHeight() == 0) return;
        // Template units are turned into pixels per axis, so cells stretch with the view's aspect.
        // Margin and radius use the shorter side, so they are the same on every side.
        float sx = getWidth() / svgItem.width, sy = getHeight() / svgItem.height;
        float side = Math.min(getWidth(), getHeight());
        for (PhotoView p : photoViewList) p.layout(sx, sy, marginFraction * side, roundFraction * side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawCollage(canvas, true);
    }

    /**
     * Paints each layer over the previous one in a fixed order, and skips any bitmap that has been
     * recycled. showSelection decides whether the current photo and sticker draw their selection
     * marks.
     */
    private void drawCollage(Canvas canvas, boolean showSelection) {
        float w = getWidth(), h = getHeight();
        canvas.drawColor(bgColor);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (bgGallery != null && !bgGallery.isRecycled()) {
            // Centre-crop: the larger scale covers the whole view. For example, a 2000x1000 photo
            // in a 1000x1000 view scales by 1 and is shifted 500 to the left.
            float s = Math.max(w / bgGallery.getWidth(), h / bgGallery.getHeight());
            Matrix m = new Matrix();
            m.setScale(s, s);
            m.postTranslate((w - bgGallery.getWidth() * s) / 2, (h - bgGallery.getHeight() * s) / 2);
            canvas.drawBitmap(bgGallery, m, paint);
        } else if (bgPattern != null && !bgPattern.isRecycled()) {
            Paint p = new Paint();
            p.setShader(new BitmapShader(bgPattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            canvas.drawRect(0, 0, w, h, p);
        }
        if (photoViewList != null) {
            for (int i = 0; i < photoViewList.size(); i++) {
                photoViewList.get(i).draw(canvas, showSelection && i == photoViewList.getCurrentIndex());
            }
        }
        if (magazine != null && !magazine.isRecycled()) {
            // The magazine picture is stretched over the whole view, ignoring its own aspect.
            canvas.drawBitmap(magazine, null, new RectF(0, 0, w, h), paint);
        }
        if (frameColor != Color.TRANSPARENT || framePattern != null) {
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The stroke is a fortieth of the shorter side and at least 8 px; for example, 1000
            // gives 25.
            float fw = Math.max(8, Math.min(w, h) / 40);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(fw);
            // Black gives the paint full alpha, so a pattern shader, which replaces the colour,
            // draws opaque.
            p.setColor(framePattern != null ? Color.BLACK : frameColor);
            if (framePattern != null) {
                p.setShader(new BitmapShader(framePattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            }
            // Inset by half the stroke so the whole frame lies inside the view.
            canvas.drawRect(fw / 2, fw / 2, w - fw / 2, h - fw / 2, p);
        }
        for (int i = 0; i < stickerViewList.size(); i++) {
            StickerView s = stickerViewList.get(i);
            // Stickers added before the view had a size are centred at their first draw.
            if (!s.isPlaced() && s.getContent() != null) s.place(w, h);
            s.draw(canvas, showSelection && i == stickerViewList.getCurrentIndex());
        }
    }

    /**
     * Returns the first cell in list order that contains the point, so overlapping cells resolve
     * to the lower index.
     */
    private int photoAt(float x, float y) {
        if (photoViewList == null) return -1;
        for (int i = 0; i < photoViewList.size(); i++) {
            if (photoViewList.get(i).contains(x, y)) return i;
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        StickerView current = getCurrentSticker();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                mode = NONE;
                touchedIndex = -1;
                // The current sticker's handles take precedence over any sticker or photo under
                // the finger.
                if (current != null && current.onDeleteHandle(x, y)) {
                    mode = DELETE;
                } else if (current != null && current.onScaleHandle(x, y)) {
                    mode = SCALE;
                } else {
                    // Checks the top-most sticker first, because later stickers are drawn on top.
                    for (int i = stickerViewList.size() - 1; i >= 0 && mode == NONE; i--) {
                        if (stickerViewList.get(i).contains(x, y)) {
                            mode = STICKER;
                            touchedIndex = i;
                            wasSelected = i == stickerViewList.getCurrentIndex();
                        }
                    }
                    // A photo is hit only when no sticker is.
                    if (mode == NONE && (touchedIndex = photoAt(x, y)) >= 0) mode = PHOTO;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // moved latches once the finger leaves the touch-slop circle and stays set for the
                // rest of the gesture.
                if (Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    moved = true;
                }
                if (mode == STICKER && moved) {
                    stickerViewList.get(touchedIndex).moveBy(x - lastX, y - lastY);
                } else if (mode == SCALE) {
                    // current is non-null here because SCALE is only chosen when a current
                    // sticker's handle was hit.
                    current.dragHandle(lastX, lastY, x, y);
                } else if (mode == PHOTO && moved && photoAt(x, y) == touchedIndex
                        && !photoViewList.get(touchedIndex).isEmpty()) {
                    // Pans only while the finger stays in the same filled cell. Crossing into
                    // another cell stops the pan, and the release turns it into a swap.
                    photoViewList.get(touchedIndex).pan(x - lastX, y - lastY);
                }
                // Each delta is taken from the previous event, not from the down point.
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                onTouchUp(x, y, current);
                invalidate();
                return true;
        }
        // Other actions, such as ACTION_CANCEL, go to View's default handling and leave mode as it
        // was.
        return super.onTouchEvent(event);
    }

    /**
     * Completes the gesture chosen on ACTION_DOWN, using the final point and the sticker that was
     * current when this event arrived.
     */
    private void onTouchUp(float x, float y, StickerView current) {
        if (mode == DELETE) {
            // removeSticker takes the undo snapshot and reports FOCUS_NONE.
            removeSticker(current);
        } else if (mode == STICKER || mode == SCALE) {
            // touchedIndex is never set in SCALE mode, so the current sticker's index is used.
            int idx = mode == SCALE ? stickerViewList.getCurrentIndex() : touchedIndex;
            StickerView s = stickerViewList.get(idx);
            if (photoViewList != null) photoViewList.setCurrentIndex(-1);
            stickerViewList.setCurrentIndex(idx);
            if (listener == null) return;
            // A still tap on a text sticker that was already selected asks for new text instead of
            // reporting focus.
            if (mode == STICKER && !moved && wasSelected && s instanceof StickerTextBitmap) {
                listener.onStickerTextInput(idx);
            } else {
                listener.onFocusedView(s instanceof StickerTextBitmap
                        ? CollageViewListener.FOCUS_TEXT_STICKER : CollageViewListener.FOCUS_STICKER);
            }
        } else if (mode == PHOTO) {
            int target = photoAt(x, y);
            stickerViewList.setCurrentIndex(-1);
            if (moved && target >= 0 && target != touchedIndex) {
                PhotoView a = photoViewList.get(touchedIndex), b = photoViewList.get(target);
                // Cells are swapped first and then list positions, so each view's index matches
                // its cell again.
                float[] cell = a.getCell();
                a.moveToCell(b.getCell());
                b.moveToCell(cell);
                Collections.swap(photoViewList, touchedIndex, target);
                photoViewList.setCurrentIndex(-1);
                layoutCells();
                // Indices are reported after the swap, so touchedIndex now holds the photo that
                // was at target.
                if (listener != null) listener.onPhotoSwapped(touchedIndex, target);
                return;
            }
            // A drag that ends in the same cell or outside every cell was only a pan, and the
            // photo selection stays as it was.
            if (moved) return;
            photoViewList.setCurrentIndex(touchedIndex);
            if (listener == null) return;
            // An empty cell reports only FOCUS_EMPTY_CELL. A filled cell reports focus, then opens
            // its editor, then reports selection, in that order.
            if (photoViewList.get(touchedIndex).isEmpty()) {
                listener.onFocusedView(CollageViewListener.FOCUS_EMPTY_CELL);
            } else {
                listener.onFocusedView(CollageViewListener.FOCUS_PHOTO);
                listener.onPhotoViewEditorOpen(touchedIndex);
                listener.onPhotoSelected();
            }
        } else {
            // A touch that hit nothing deselects both lists.
            clearSelection();
            if (listener != null) listener.onFocusedView(CollageViewListener.FOCUS_NONE);
        }
    }
}
