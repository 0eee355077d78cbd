/*
 * Adjust filter that builds an identity colour matrix with the same offset on red, green and blue.
 * A setBrightness change takes effect on the next apply.
 */
package dallavan.com.lib_filter.filter.gpu.adjust;

import dallavan.com.lib_filter.filter.gpu.base.BaseFilter;

/**
 * Adds brightness (-1..1 of full white) to each channel; 0 leaves the picture as it is.
 */
public class BrightnessFilter extends BaseFilter {
    private float brightness;

    public BrightnessFilter(float brightness) {
        this.brightness = brightness;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    @Override
    public void apply(int[] pixels, int width, int height) {
        // Brightness 0.1 gives an offset of 25.5, so a channel at 100 becomes 125.5, rounded to
        // 126.
        float o = brightness * 255f;
        applyMatrix(pixels, new float[]{1, 0, 0, 0, o, 0, 1, 0, 0, o, 0, 0, 1, 0, o, 0, 0, 0, 1, 0});
    }
}
