/*
 * Passes only a position, which the receiver maps to its own tabs.
 */
package dallavan.com.photoblender.listener;

/**
 * Hears the index of a tab picked in a panel.
 */
public interface TabSelectListener {
    void onTabSelected(int index);
}
