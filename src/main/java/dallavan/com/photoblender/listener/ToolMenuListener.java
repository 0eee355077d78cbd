/*
 * Groups the tool-menu taps into three sets: the sticker tools, the text-sticker tools and the
 * actions on the selected sticker. Every method is a no-argument event and the interface keeps no
 * state, so the menus that call these events set their order.
 */
package dallavan.com.photoblender.listener;

/**
 * Taps in a tool menu: the sticker tools (editor.ToolMenuFragment with adapter.editor.ToolMenuAdapter)
 * and the text-sticker tools (fragments.text.TextEditorFragment with adapter.text.ToolMenuAdapter).
 * Every tool has an empty default, so each menu and its listener handle only the tools they offer.
 * The collage maps them to the sticker actions below (CollageFragment).
 */
public interface ToolMenuListener {
    /**
     * ListMenuListener also has default methods named refresh, onRotateClick, onFlipClick,
     * onDeleteClick, onColorClick, onShadowClick, onBackgroundClick, onFontClick and
     * onOpacityClick. A class that implements both interfaces must override each of these shared
     * names, and that single override then serves both menus.
     */
    default void refresh() {
    }

    // sticker tools (ToolMenuFragment)
    default void onFilterClick() {
    }

    default void onAdjustClick() {
    }

    default void onCropClick() {
    }

    /**
     * This is separate from onStickerPrimaryAction, which also turns a sticker, so a listener that
     * wants both taps must override both methods.
     */
    default void onRotateClick() {
    }

    default void onFlipClick() {
    }

    default void onBlurClick() {
    }

    default void onTextClick() {
    }

    default void onStickerClick() {
    }

    default void onDrawClick() {
    }

    // text-sticker tools (TextEditorFragment)
    default void onDeleteClick() {
    }

    default void onColorClick() {
    }

    default void onShadowClick() {
    }

    default void onStrokeClick() {
    }

    default void onKeyboardClick() {
    }

    default void onSizeClick() {
    }

    default void onBackgroundClick() {
    }

    default void onFontClick() {
    }

    default void onOpacityClick() {
    }

    // actions on the selected sticker
    default void onStickerFlip() {
    }

    default void onStickerDuplicate() {
    }

    /** Turns the sticker 90 degrees. */
    default void onStickerPrimaryAction() {
    }

    /** Deletes the sticker. */
    default void onStickerSecondaryAction() {
    }

    /** Brings the sticker to the front. */
    default void onStickerTertiaryAction() {
    }

    /** Enlarges the sticker. */
    default void onStickerAction() {
    }

    /** Shrinks the sticker. */
    default void onStickerAction2() {
    }

    /** Edits the text of a text sticker. */
    default void onTextStickerAction() {
    }
}
