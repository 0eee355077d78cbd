/*
 * Declares no map of its own: stickerGroups is the same map object as PatternCatalog's, so
 * anything registered there shows up here.
 */
package sticker.lib.core;

import java.util.List;
import java.util.Map;

import lib.collage.templates.PatternCatalog;

/**
 * The sticker groups ("sticker1", "sticker2", ...) of the app's one asset catalog, which
 * FunctionActivity fills at start.
 */
public class StickerCatalog {
    public static final Map<String, List<String>> stickerGroups = PatternCatalog.stickerLists;
}
