/*
 * Passes the picked background colour as one packed ARGB int, as the @ColorInt mark requires.
 */
package dallavan.com.photoblender.listener;

import androidx.annotation.ColorInt;

public interface ColorBackgroundCallback {
    void onColorBackgroundSelected(@ColorInt int color);
}
