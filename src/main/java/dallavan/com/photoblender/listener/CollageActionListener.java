/*
 * Declares seven no-argument events and holds no state, so the caller decides when each fires and
 * the implementer decides what each one does.
 */
package dallavan.com.photoblender.listener;

/**
 * Collage-wide actions: sticker undo/redo, removing every sticker (clear), back to the first
 * look (reset), and bringing back the main menu.
 */
public interface CollageActionListener {
    void onCollageUndo();

    void onCollageRedo();

    void onClearCollage();

    void onCollageClear();

    void onCollageRefreshed();

    void onBottomMenuRequested();

    void onBackRequested();
}
