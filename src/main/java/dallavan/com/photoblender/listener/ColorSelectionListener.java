/*
 * Carries the picked colour as a plain int, without the @ColorInt mark the other callbacks use.
 */
package dallavan.com.photoblender.listener;

/**
 * Hears a plain colour picked in a colour list.
 */
public interface ColorSelectionListener {
    void onColorSelected(int color);
}
