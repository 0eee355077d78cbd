/*
 * Holds only events and no state, so the adapter can call any of them in any order.
 */
package dallavan.com.photoblender.listener;

/**
 * Taps in the list menu of a selected collage photo (ListMenuAdapter). Every item has an empty
 * default, so a listener handles only the items it offers.
 */
public interface ListMenuListener {
    /**
     * Unlike the other methods, it names no menu item, and it does nothing unless a listener
     * overrides it.
     */
    default void refresh() {
    }

    default void onBackgroundClick() {
    }

    default void onBorderClick() {
    }

    default void onShadowClick() {
    }

    default void onOpacityClick() {
    }

    default void onColorClick() {
    }

    default void onFontClick() {
    }

    default void onAlignClick() {
    }

    default void onSpacingClick() {
    }

    default void onDuplicateClick() {
    }

    default void onDeleteClick() {
    }

    default void onFlipClick() {
    }

    default void onRotateClick() {
    }

    default void onEditClick() {
    }
}
