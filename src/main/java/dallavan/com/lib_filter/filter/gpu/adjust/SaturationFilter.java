/*
 * Adjust filter that pulls each channel toward the pixel's luminance with one colour matrix.
 * Strength is fixed at construction, while saturation can change before the next apply.
 */
package dallavan.com.lib_filter.filter.gpu.adjust;

import dallavan.com.lib_filter.filter.gpu.base.BaseFilter;

/**
 * Saturation 1 leaves the picture as it is, 0 makes it grey; the result is then mixed with the
 * original by strength (1 = result only).
 */
public class SaturationFilter extends BaseFilter {
    private float saturation;
    private final float strength;

    public SaturationFilter(float saturation, float strength) {
        this.saturation = saturation;
        this.strength = strength;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    @Override
    public void apply(int[] pixels, int width, int height) {
        // Strength and saturation fold into one effective saturation. For example, strength 0.5
        // with saturation 0 gives s = 0.5, halfway to grey.
        float s = 1 - strength * (1 - saturation);
        float r = 0.2126f * (1 - s), g = 0.7152f * (1 - s), b = 0.0722f * (1 - s);
        applyMatrix(pixels, new float[]{r + s, g, b, 0, 0, r, g + s, b, 0, 0, r, g, b + s, 0, 0, 0, 0, 0, 1, 0});
    }
}
