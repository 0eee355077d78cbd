/*
 * Callbacks a collage sends to its host: focus changes with one of the FOCUS_ codes; photo editor,
 * selection and swap events; out-of-memory for a cell; text requests; and the save outcome.
 */
package com.lib.collageview.listener;

/**
 * What a CollageView reports to its host. onFocusedView types: 258 image sticker, 274 text
 * sticker, 290 photo, 306 empty cell, -1 nothing.
 */
public interface CollageViewListener {
    int FOCUS_STICKER = 258;
    int FOCUS_TEXT_STICKER = 274;
    int FOCUS_PHOTO = 290;
    int FOCUS_EMPTY_CELL = 306;
    int FOCUS_NONE = -1;

    void onFocusedView(int type);

    void onPhotoViewEditorOpen(int index);

    void onPhotoSelected();

    void onPhotoSwapped(int idx1, int idx2);

    void onOutOfMemory(int index);

    void onStickerTextInput(int idx);

    void onSaveImage(String path);

    void onSaveFailed();
}
