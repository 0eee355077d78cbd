/*
 * An implementer writes the abstract actions once, and the default methods send each panel
 * interface's callbacks to them. Panels with different callback names therefore drive the same
 * action: onColorChanged and onOptionSelected both end in onBackgroundColorChanged. BlurTask
 * delivers its result through setBackgroundGallery.
 */
package dallavan.com.photoblender.helpers.edit;

import android.graphics.Bitmap;

import dallavan.com.photoblender.editor.BorderEditorFragment;
import dallavan.com.photoblender.editor.EditorFragment;
import dallavan.com.photoblender.editor.EditorTabsFragment;
import dallavan.com.photoblender.editor.OpacityFragment;

/**
 * The collage's edit actions: on the selected photo, on the background, frame, margin and
 * border, and the blur of a text collage's background. The edit panels' callbacks are mapped to
 * them by the defaults at the end.
 */
public interface PhotoEditListener extends EditorTabsFragment.EditorTabsListener,
        BorderEditorFragment.BorderListener, EditorFragment.EditorListener, OpacityFragment.OpacityListener {
    void onBorderPhotoChanged();

    void openFilterFragment();

    void onMirror90Photo();

    void onRotate90();

    void onPhotoRotateLeft();

    void onPhotoRotateRight();

    void onMoveUpPhoto();

    void onDeletePhoto();

    void onReplacePhoto();

    /** The blurred background photo of a text collage. */
    void setBackgroundGallery(Bitmap bitmap);

    void onImageLoaded(int color, Bitmap bitmap, boolean skip);

    void onRadiusChangedNoop(int radius);

    void onBlurChanged(int radius, int min, int max);

    void onBlurRequested(int level);

    void onBackgroundSelected(String bgName);

    void onBackgroundColorChanged(int color);

    void onFrameColorChanged(int color);

    void onFramePatternSelected(String bgName);

    void onCollageMarginChanged(int margin, int min, int max);

    void onBorderColorChanged(int color);

    void onBorderPatternSelected(String bgName);

    void onStickerOpacity(int opacity);

    void onBackRequested();

    // panel callbacks
    @Override
    default void onMarginChanged(int margin, int min, int max) {
        onCollageMarginChanged(margin, min, max);
    }

    @Override
    default void onColorNameChanged(String bgName) {
        // A name from the colour panel counts as a background selection.
        onBackgroundSelected(bgName);
    }

    @Override
    default void onColorChanged(int color) {
        // A colour from either panel is applied by the same method.
        onBackgroundColorChanged(color);
    }

    /** The frame panel's pattern name. */
    @Override
    default void onTextChanged(String bgName) {
        onFramePatternSelected(bgName);
    }

    /** A tab index from the frame panel: the collage has no tabs there to follow. */
    @Override
    default void onIndexChanged(int index) {
    }

    @Override
    default void onBorderChanged(int color) {
        onBorderColorChanged(color);
    }

    @Override
    default void onColorSelected(String bgName) {
        onBorderPatternSelected(bgName);
    }

    @Override
    default void onExpandClicked() {
        // A panel's expand button asks the collage to go back.
        onBackRequested();
    }

    /** The blur colour: a plain background colour. */
    @Override
    default void onOptionSelected(int color) {
        onBackgroundColorChanged(color);
    }

    @Override
    default void onOptionAdjusted(int radius, int min, int max) {
        // The blur value and its range reach onBlurChanged unchanged.
        onBlurChanged(radius, min, max);
    }

    @Override
    default void onOpacityChanged(int opacity) {
        // An implementer can override any of these defaults to handle that panel differently.
        onStickerOpacity(opacity);
    }
}
