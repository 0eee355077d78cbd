/*
 * Holds the size text stickers start at; the class cannot be instantiated.
 */
package com.lib.collageview.stickers.text;

/**
 * Defaults of a text sticker.
 */
public final class TextSticker {
    /**
     * Text size a new text sticker starts with; the size bar starts at 14, so this is progress 8.
     */
    public static final int DEFAULT_TEXT_SIZE = 22;

    private TextSticker() {
    }
}
