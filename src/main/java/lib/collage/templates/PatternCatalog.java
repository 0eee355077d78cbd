/*
 * Keeps every list in one static map that lasts for the whole process. patternLists is the same
 * map object under a second name, so anything registered shows up under both names.
 */
package lib.collage.templates;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's one catalog of asset-path lists, filled by FunctionActivity at start: "layout_N",
 * "border_N", "bg_N", "stickerN", "patternN" and "square_frame", each a list of paths relative to
 * the assets root. The sticker and pattern screens read it under the names they use.
 */
public class PatternCatalog {
    public static final Map<String, List<String>> stickerLists = new HashMap<>();
    public static final Map<String, List<String>> patternLists = stickerLists;

    public static void register(Map<String, List<String>> lists) {
        // putAll replaces a list whose key is already present, so a later register of "sticker1"
        // wins.
        stickerLists.putAll(lists);
    }
}
