/*
 * Static bitmap slots shared process-wide by the editor and its tools; each slot keeps its bitmap
 * until overwritten, since nothing here clears or recycles them.
 */
package dallavan.com.photoblender.common;

import android.graphics.Bitmap;

/**
 * Bitmaps handed between the photo editor and its tools. The host puts the photo in sourceBitmap
 * before opening a tool; a tool that reports only a tag (edit, flare, splash) leaves its result in
 * editedBitmap or resultBitmap, and the blur tool keeps its result in currentBitmap.
 */
public class AppState {
    public static Bitmap sourceBitmap;
    public static Bitmap editedBitmap;
    public static Bitmap resultBitmap;
    public static Bitmap currentBitmap;
}
