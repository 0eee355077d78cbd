/*
 * Adds a pattern-name event to the inherited colour event, so one listener serves both kinds of
 * item.
 */
package dallavan.com.photoblender.listener;

/**
 * Hears the items of adapter.color.ColorAdapter: a colour, or the asset name of a pattern under
 * bg/ ("ic_bag_0.jpg" is the plain white reset).
 */
public interface ColorItemListener extends ColorSelectionListener {
    void onColorNameSelected(String colorName);
}
