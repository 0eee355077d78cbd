/*
 * Static state with no instances. initPatterns fills both lists once and returns early when
 * patterns already has entries, so repeated calls add nothing.
 */
package dallavan.com.photoblender.helpers;

import java.util.ArrayList;

/**
 * Shared state of the photo editor's sticker and text panels: the sticker opacity the opacity
 * bar starts from, and the text-fill patterns with their thumbnails (asset paths, same order).
 */
public class RatioFragment {
    public static final int PATTERN_COUNT = 6;
    public static int stickerOpacity = 255;
    public static ArrayList<String> patterns = new ArrayList<>();
    public static ArrayList<String> patternThumbs = new ArrayList<>();

    public static void initPatterns() {
        if (!patterns.isEmpty()) return;
        for (int i = 1; i <= PATTERN_COUNT; i++) {
            // Index i is the same pattern in both lists, e.g. index 0 is pattern_1.png in both
            // folders.
            patterns.add("text_pattern/pattern_" + i + ".png");
            patternThumbs.add("text_pattern/thumb/pattern_" + i + ".png");
        }
    }
}
