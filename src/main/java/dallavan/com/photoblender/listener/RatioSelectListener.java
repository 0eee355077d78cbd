/*
 * Passes only a list position, so the receiver must index the same list that the picker shows.
 */
package dallavan.com.photoblender.listener;

/**
 * Hears the index of a ratio picked in a ratio list.
 */
public interface RatioSelectListener {
    void onRatioSelected(int index);
}
