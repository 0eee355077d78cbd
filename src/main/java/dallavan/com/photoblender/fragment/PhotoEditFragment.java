/*
 * Keeps one working bitmap, picture, and rebuilds the shown image from it after each change.
 * render displays compose(true), a copy of picture with the pending sticker or text and its
 * outline. Tools get picture through AppState and a cached PNG, and return a replacement through
 * callbacks that all go to setPicture. The pending layer lives in fields and is moved by onTouch
 * in picture pixels. exitEditMode bakes it into picture before a tool opens, before a new layer
 * starts and before Save, so tools and the saved image always include it.
 */
package dallavan.com.photoblender.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.lib.collageview.utils.bitmap.BitmapUtils;
import com.photoeditor.photography.freeapps.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import dallavan.com.photoblender.activity.FunctionActivity;
import dallavan.com.photoblender.adapter.sticker.StickerAdapter;
import dallavan.com.photoblender.adapter.sticker.StickerChildAdapter;
import dallavan.com.photoblender.common.AppState;
import dallavan.com.photoblender.fragment.sticker.OpacityFragment;
import dallavan.com.photoblender.fragment.sticker.StickerEditorFragment;
import dallavan.com.photoblender.fragment.text.TextBottomMenuFragment;
import dallavan.com.photoblender.helpers.RatioFragment;
import dallavan.com.photoblender.listener.EditorCallback;
import lib.collage.templates.PatternCatalog;
import lib.image.util.bitmap.BitmapLoader;

/**
 * One-photo editor (function types 3, 6 and 8; "photo_type" is kept as given, nothing in the
 * sources tells the types apart). Shows the picture "pick_image" with a tool bar. The tools
 * (edit, blur, splash, flare, overlay) open over it in content_main and hand back a new picture;
 * a sticker or a text is placed over the picture (drag to move, tap to adjust) with its panel in
 * container_menu_bottom, and is merged into the picture when its edit mode ends. Save hands the
 * picture to the activity.
 */
public class PhotoEditFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener,
        EditFragment.EditCallback, BlurFragment.BlurResultListener, SplashFragment.SaveListener,
        FlareFragment.FlareSaveListener, OverlayEditFragment.OverlayCallback,
        StickerChildAdapter.StickerChildListener, StickerFragment.DoneListener,
        StickerEditorFragment.StickerDoneListener, StickerAdapter.StickerOpacityListener,
        OpacityFragment.OpacityChangeListener, TextStickerFragment.TextInputListener,
        TextBottomMenuFragment.TextMenuListener {
    /**
     * Largest width and height requested from BitmapLoader for the picked image.
     */
    private static final int MAX_SIDE = 2048;
    /** True while the effects row of the tool bar is shown. */
    public boolean menuShown;
    private Bitmap picture;
    private ImageView photoView;
    private View effectsMenu;
    /** The sticker or text being placed (at most one), centred on layerCenter in picture pixels. */
    private Bitmap sticker;
    /**
     * Paint alpha, 0..255, used when the sticker is drawn or merged.
     */
    private int stickerAlpha = 255;
    /**
     * Width in picture pixels. The height follows the sticker's aspect ratio in layerBox.
     */
    private float stickerWidth;
    private String text;
    private int textColor = Color.WHITE;
    /**
     * When set, its tiled shader paints the text in place of textColor.
     */
    private Bitmap textPattern;
    /**
     * Measured against a 320-pixel-wide picture and scaled to the real width in textPaint.
     */
    private float textSize = 22;
    private float textPadding;
    private final PointF layerCenter = new PointF();
    /**
     * The previous touch point in picture pixels, so each MOVE shifts the layer by the difference.
     */
    private float lastX, lastY;
    /**
     * Set once a move exceeds one pixel, so the UP of a drag is not taken as a tap.
     */
    private boolean dragged;

    public static PhotoEditFragment newInstance(Bundle args) {
        PhotoEditFragment fragment = new PhotoEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_edit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        photoView = view.findViewById(R.id.img_photo_edit);
        photoView.setOnTouchListener(this);
        effectsMenu = view.findViewById(R.id.menu_effects);
        int[] buttons = {R.id.btn_tool_edit, R.id.btn_tool_sticker, R.id.btn_tool_text, R.id.btn_tool_effects,
                R.id.btn_photo_save, R.id.btn_tool_blur, R.id.btn_tool_splash, R.id.btn_tool_flare, R.id.btn_tool_overlay};
        for (int id : buttons) view.findViewById(id).setOnClickListener(this);
        // The picture is loaded only when none is held. A view recreated from the back stack keeps
        // the edited picture instead of reloading the original.
        if (picture == null && getArguments() != null) picture = new BitmapLoader(requireContext()).loadBitmap(getArguments().getString("pick_image"), MAX_SIDE, MAX_SIDE);
        showMenu(menuShown);
        render();
    }

    public void showMenu(boolean show) {
        menuShown = show;
        effectsMenu.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Every button except btn_tool_effects hides the effects row. That one toggles it based on
        // what is on screen.
        int id = v.getId();
        // The activity may have cleared menuShown on a back press.
        showMenu(id == R.id.btn_tool_effects && !effectsMenu.isShown());
        if (id == R.id.btn_tool_edit) {
            openTool(EditFragment.newInstance(null, this));
        } else if (id == R.id.btn_tool_blur) {
            openTool(BlurFragment.newInstance(this));
        } else if (id == R.id.btn_tool_splash) {
            openTool(SplashFragment.newInstance(this));
        } else if (id == R.id.btn_tool_flare) {
            openTool(FlareFragment.newInstance(this));
        } else if (id == R.id.btn_tool_overlay) {
            Bundle args = new Bundle();
            args.putString("overlay", "TEXTURE");
            // The overlay tool also gets picture directly, besides the copies openTool publishes.
            openTool(OverlayEditFragment.newInstance(args, this, picture));
        } else if (id == R.id.btn_tool_sticker) {
            ArrayList<String> icons = new ArrayList<>();
            // One preview icon per sticker group, sticker1 to STICKER_COUNT: the first entry of
            // each non-empty group. Missing or empty groups are left out.
            for (int i = 1; i <= FunctionActivity.STICKER_COUNT; i++) {
                List<String> group = PatternCatalog.stickerLists.get("sticker" + i);
                if (group != null && !group.isEmpty()) icons.add(group.get(0));
            }
            showPanel(StickerFragment.newInstance(null, icons, this, this, 0));
        } else if (id == R.id.btn_tool_text) {
            // An empty start string with edit false makes the result a new text layer.
            openTextInput("", false);
        } else if (id == R.id.btn_photo_save) {
            // The pending layer is merged first so the saved image contains it.
            exitEditMode();
            // The save task recycles the bitmap it is given, so it gets a copy.
            ((EditorCallback) requireActivity()).saveBitmap(picture.copy(Bitmap.Config.ARGB_8888, false));
        }
    }

    /**
     * Opens a tool over the editor. It reads the picture from AppState.sourceBitmap or from the
     * file under "img_path" in the default preferences, so both are set first.
     */
    private void openTool(Fragment tool) {
        // The order matters: the layer is baked in first so the tool sees it, then open panels
        // close, then picture is published.
        exitEditMode();
        closeScreen();
        AppState.sourceBitmap = picture;
        File file = new File(requireContext().getCacheDir(), "photo_edit.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG ignores the quality value, so the cached copy is lossless.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            // If the file cannot be written, the tool does not open, though the layer has already
            // been merged and the panels closed.
            return;
        }
        // The path is stored only after the file is complete. apply writes it in the background,
        // but later reads in this process see it at once.
        PreferenceManager.getDefaultSharedPreferences(requireContext()).edit().putString("img_path", file.getAbsolutePath()).apply();
        addScreen(tool);
    }

    private void openTextInput(String start, boolean edit) {
        addScreen(TextStickerFragment.newInstance(this, start, edit));
    }

    /** Adds a screen over the editor, on the back stack under its class name. */
    private void addScreen(Fragment screen) {
        // The back-stack name is the screen's simple class name.
        requireActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.content_main, screen).addToBackStack(screen.getClass().getSimpleName()).commit();
    }

    /** Puts a panel in container_menu_bottom on the back stack, where the activity's Back pops it. */
    private void showPanel(Fragment panel) {
        requireActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_menu_bottom, panel).addToBackStack(null).commit();
    }

    /** Closes every panel opened over the editor. */
    @Override
    public void closeScreen() {
        // With flag 0, entries above the latest one named PhotoEditFragment are popped and that
        // entry stays. If no entry has that name, nothing is popped.
        requireActivity().getSupportFragmentManager().popBackStack(PhotoEditFragment.class.getSimpleName(), 0);
    }

    /** Ends sticker/text placing: the layer is merged into the picture without its frame. */
    public void exitEditMode() {
        if (sticker != null || text != null) {
            // The composed copy replaces picture, and the layer fields are cleared so render shows
            // the plain result.
            picture = compose(false);
            sticker = null;
            text = null;
        }
        // render runs even without a layer, so a leftover frame always disappears.
        render();
    }

    private void render() {
        // Before the view exists nothing is shown. picture is kept and shown later by
        // onViewCreated.
        if (photoView != null && picture != null) photoView.setImageBitmap(compose(true));
    }

    private void setPicture(Bitmap bitmap) {
        // A null result keeps the current picture but still refreshes the display.
        if (bitmap != null) picture = bitmap;
        render();
    }

    private Paint textPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        // For a 1280-pixel-wide picture, size 22 becomes 22*1280/320 = 88 pixels.
        paint.setTextSize(textSize * picture.getWidth() / 320f);
        paint.setColor(textColor);
        if (textPattern != null) paint.setShader(new BitmapShader(textPattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        return paint;
    }

    /** The layer's box in picture pixels; a text's box holds its padding. */
    private RectF layerBox() {
        float w, h;
        if (sticker != null) {
            w = stickerWidth;
            // A 200x100 sticker at width 400 gets height 400*100/200 = 200.
            h = stickerWidth * sticker.getHeight() / sticker.getWidth();
        } else {
            Paint paint = textPaint();
            float padding = textPadding * picture.getWidth() / 320f;
            // Width is the measured text plus padding on both sides. Height is one line, descent
            // minus ascent, plus padding on both sides.
            w = paint.measureText(text) + 2 * padding;
            h = paint.descent() - paint.ascent() + 2 * padding;
        }
        return new RectF(layerCenter.x - w / 2, layerCenter.y - h / 2, layerCenter.x + w / 2, layerCenter.y + h / 2);
    }

    /** The picture with the layer on it; with a frame, the layer's box is outlined. */
    private Bitmap compose(boolean frame) {
        // With no layer the picture itself is returned, not a copy.
        if (sticker == null && text == null) return picture;
        // A mutable copy leaves picture untouched until exitEditMode adopts the composed result.
        Bitmap out = picture.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        RectF box = layerBox();
        if (sticker != null) {
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setAlpha(stickerAlpha);
            canvas.drawBitmap(sticker, null, box, paint);
        } else {
            Paint paint = textPaint();
            // Moving the baseline by minus (descent+ascent)/2 centres the line vertically: ascent
            // -80 and descent 20 put it at centerY+30.
            canvas.drawText(text, box.centerX(), box.centerY() - (paint.descent() + paint.ascent()) / 2, paint);
        }
        if (frame) {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            // At least 2 pixels, otherwise a 200th of the width: 6.4 pixels on a 1280-wide
            // picture.
            paint.setStrokeWidth(Math.max(2, picture.getWidth() / 200f));
            canvas.drawRect(box, paint);
        }
        return out;
    }

    /** Drags the layer; a tap on it opens its opacity bar (sticker) or its text input (text). */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a layer the touch is not consumed.
        if (sticker == null && text == null) return false;
        // Inverts a fit-centre scaling. A 2000x1000 picture in a 1000x1000 view has scale 0.5 and
        // its top at 250, so touch (500, 500) maps to (1000, 500).
        float scale = Math.min(v.getWidth() / (float) picture.getWidth(), v.getHeight() / (float) picture.getHeight());
        float x = (event.getX() - (v.getWidth() - picture.getWidth() * scale) / 2) / scale;
        float y = (event.getY() - (v.getHeight() - picture.getHeight() * scale) / 2) / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = false;
                lastX = x;
                lastY = y;
                // Only a DOWN inside the layer's box is claimed. Otherwise false is returned and
                // the layer does not follow that gesture.
                return layerBox().contains(x, y);
            case MotionEvent.ACTION_MOVE:
                // A single move of more than one pixel, summed across x and y, marks the gesture
                // as a drag for good.
                dragged |= Math.abs(x - lastX) + Math.abs(y - lastY) > 1;
                layerCenter.offset(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                render();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragged) return true;
                if (sticker != null) {
                    // Converts alpha to the bar's 0..225 range: 255 becomes 225, and 128 becomes
                    // 112.
                    RatioFragment.stickerOpacity = stickerAlpha * 225 / 255;
                    showPanel(OpacityFragment.newInstance(null, this));
                } else {
                    openTextInput(text, true);
                }
                return true;
        }
        return true;
    }

    @Override
    public void onEditSaved(Bundle bundle) {
        // The edit result is read from AppState.editedBitmap, and the bundle is not used.
        setPicture(AppState.editedBitmap);
    }

    @Override
    public void onBlurResult(Bitmap resultBitmap) {
        setPicture(resultBitmap);
    }

    @Override
    public void onSave(Bundle bundle) {
        // The splash result comes through AppState.resultBitmap, which the flare tool also uses.
        setPicture(AppState.resultBitmap);
    }

    @Override
    public void onFlareSave(Bundle bundle) {
        setPicture(AppState.resultBitmap);
    }

    @Override
    public void onBitmapResult(Bitmap bitmap) {
        setPicture(bitmap);
    }

    /** A sticker from the picker is placed in the middle, a third of the picture wide. */
    @Override
    public void onStickerImageSelected(String filePath) {
        // A sticker already placed is baked in first, and a pending text is as well.
        exitEditMode();
        sticker = BitmapUtils.loadBitmapFromAsset(requireContext(), filePath);
        // An asset that fails to load leaves no layer and opens no panel.
        if (sticker == null) return;
        stickerAlpha = 255;
        // For a picture 1200 pixels wide the sticker starts 400 wide, centred.
        stickerWidth = picture.getWidth() / 3f;
        layerCenter.set(picture.getWidth() / 2f, picture.getHeight() / 2f);
        render();
        showPanel(StickerEditorFragment.newInstance(null, this, this, stickerAlpha));
    }

    /** The sticker panel's alpha, 20..255 from its bar. */
    @Override
    public void onStickerOpacityChanged(int value) {
        stickerAlpha = value;
        render();
    }

    /** The opacity bar runs 0..225 over the whole alpha range. */
    @Override
    public void onOpacityChanged(int opacity) {
        RatioFragment.stickerOpacity = opacity;
        // Maps the bar back to alpha: 225 gives 255 and 112 gives 126. Integer division loses a
        // little on each round trip.
        stickerAlpha = opacity * 255 / 225;
        render();
    }

    /** Done on the sticker picker or the sticker panel: the sticker is merged, the panels close. */
    @Override
    public void onDone() {
        // The layer is merged before the panels close, so closing never discards it.
        exitEditMode();
        closeScreen();
    }

    @Override
    public void onTextSaved(String inputText, boolean isEdit) {
        // Blank input adds nothing and leaves any existing text as it is.
        if (inputText.trim().isEmpty()) return;
        // Editing existing text keeps its style and position and changes only the words.
        if (isEdit && text != null) {
            text = inputText;
            render();
            return;
        }
        exitEditMode();
        text = inputText;
        // A new text starts white, without pattern or padding, at size 22 and centred, matching
        // the values the menu is opened with.
        textColor = Color.WHITE;
        textPattern = null;
        textSize = 22;
        textPadding = 0;
        layerCenter.set(picture.getWidth() / 2f, picture.getHeight() / 2f);
        render();
        showPanel(TextBottomMenuFragment.newInstance(textSize, textPadding, this));
    }

    @Override
    public void onColorPicked(int color) {
        textColor = color;
        // A plain colour removes any pattern, since a shader would otherwise override it.
        textPattern = null;
        render();
    }

    @Override
    public void onPatternPicked(String pattern) {
        textPattern = BitmapUtils.loadBitmapFromAsset(requireContext(), pattern);
        render();
    }

    @Override
    public void onSizeChanged(int size) {
        // In the same 320-pixel-wide units as textSize's default.
        textSize = size;
        render();
    }

    @Override
    public void onPaddingChanged(int padding) {
        textPadding = padding;
        render();
    }

    @Override
    public void onTextDone() {
        // Ends text placing just as Done does for a sticker.
        onDone();
    }
}
