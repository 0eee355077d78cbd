/*
 * Receives the ARGB colour of each swatch tapped in the picker.
 */
package com.color.picker;

/**
 * Hears every colour picked in a ColorPickerFragment.
 */
public interface ColorPickerCallback {
    void onColorChanged(int color);
}
