/*
 * Keeps patterns and colours as two separate events, so a list that holds both can route each tap
 * by its kind.
 */
package dallavan.com.photoblender.listener;

import androidx.annotation.ColorInt;

/**
 * Picks from the text fill lists: a pattern asset path or a colour.
 */
public interface PickerListener {
    void onPatternSelected(String pattern);

    void onColorSelected(@ColorInt int color);
}
