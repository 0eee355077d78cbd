/*
 * Holds static lists that are built on demand or by explicit init calls: getRatioList builds its
 * ratios on the first call, the square lists copy from PatternCatalog.patternLists, and setUp and
 * setUpDefaults fill numbered asset paths. Each init method clears its list before filling it, so
 * a second call rebuilds the list instead of duplicating it. A list stays empty until its method
 * runs, and the square lists hold only placeholders unless PatternCatalog is loaded first.
 */
package dallavan.com.photoblender.helpers;

import dallavan.com.photoblender.model.RatioItem;

import lib.collage.templates.PatternCatalog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * App-wide lists and settings read by the editors' panels.
 */
public class AppConfig {

    /**
     * Null until the first getRatioList call; after that the same list is returned to every
     * caller.
     */
    private static List<RatioItem> ratioList;

    /**
     * The ratios both ratio lists show, in the order RatioEditorFragment maps by index
     * (1:2 ... 1:1 at index 5 ... 2:1).
     */
    public static List<RatioItem> getRatioList() {
        if (ratioList == null) {
            // Width and height pairs; each label is built from them, e.g. {9, 16} becomes "9:16".
            int[][] r = {{1, 2}, {9, 16}, {2, 3}, {3, 4}, {4, 5}, {1, 1}, {5, 4}, {4, 3}, {3, 2}, {16, 9}, {2, 1}};
            ratioList = new ArrayList<>();
            for (int[] xy : r) {
                ratioList.add(new RatioItem(xy[0], xy[1], xy[0] + ":" + xy[1]));
            }
        }
        return ratioList;
    }

    /**
     * Square background categories: 0 = none, then the first pattern of "pattern1".."pattern8" as
     * the thumb of categories 1..8.
     */
    public static final ArrayList<String> backgroundPaths = new ArrayList<>();
    /** Square frames: the catalog's "square_frame" paths. */
    public static final ArrayList<String> frameItems = new ArrayList<>();
    /** Square presets "Name|key=value,..." (keys blur, count, pattern, frame; see SquareFragment). */
    public static final ArrayList<String> popularItems = new ArrayList<>();

    public static void initBackgroundPaths() {
        backgroundPaths.clear();
        backgroundPaths.add("square_bg/none.png");
        for (int i = 1; i <= 8; i++) {
            List<String> patterns = PatternCatalog.patternLists.get("pattern" + i);
            // A missing or empty category keeps its slot with the none image, so category n is
            // always at index n.
            backgroundPaths.add(patterns == null || patterns.isEmpty() ? "square_bg/none.png" : patterns.get(0));
        }
    }

    public static void initFrameItems() {
        frameItems.clear();
        List<String> frames = PatternCatalog.patternLists.get("square_frame");
        // With no catalog entry, frameItems stays empty.
        if (frames != null) {
            frameItems.addAll(frames);
        }
    }

    public static void initPopularItems() {
        popularItems.clear();
        Collections.addAll(popularItems, "Soft|blur=8", "Dreamy|blur=60", "Cascade|blur=25,count=3",
                "Duo|blur=10,count=1", "Dots|pattern=square_bg/pattern/1/pattern_1.jpg",
                "Framed|blur=20,frame=0", "Gift|pattern=square_bg/pattern/8/pattern_1.png,frame=1");
    }

    /** Overlay pictures of the overlay editor (asset paths), texture and noise tabs. */
    public static final ArrayList<String> textureItems = new ArrayList<>();
    public static final ArrayList<String> noiseItems = new ArrayList<>();
    /** Shape masks (asset paths) of the blur and splash tools: shape n is item n - 1. */
    public static final ArrayList<String> blurItems = new ArrayList<>();
    public static final ArrayList<String> splashItems = new ArrayList<>();
    /** Thumbnail of each flare group, in FlareGroupAdapter's order. */
    public static final ArrayList<String> flareThumbnails = new ArrayList<>();

    /** Fills the overlay lists. */
    public static void setUp() {
        fill(textureItems, "overlay/texture_", 4);
        fill(noiseItems, "overlay/noise_", 3);
    }

    /** Fills the lists of the other effect tools. */
    public static void setUpDefaults() {
        init();
        prepare();
        initFlares();
    }

    public static void init() {
        fill(blurItems, "shape/shape_", 4);
    }

    public static void prepare() {
        // Gives splashItems the same four shape paths as blurItems.
        fill(splashItems, "shape/shape_", 4);
    }

    public static void initFlares() {
        fill(flareThumbnails, "flare/group_", 4);
    }

    /**
     * Paths run from 1 to count; e.g. prefix "overlay/noise_" with count 3 gives
     * overlay/noise_1.png to overlay/noise_3.png.
     */
    private static void fill(List<String> list, String prefix, int count) {
        list.clear();
        for (int i = 1; i <= count; i++) {
            list.add(prefix + i + ".png");
        }
    }
}
