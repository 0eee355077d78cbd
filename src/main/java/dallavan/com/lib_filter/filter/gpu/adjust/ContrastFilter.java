/*
 * Adjust filter applied as a colour matrix with the same gain on each colour channel and an offset
 * that keeps 127.5 fixed.
 */
package dallavan.com.lib_filter.filter.gpu.adjust;

import dallavan.com.lib_filter.filter.gpu.base.BaseFilter;

/**
 * Scales each channel's distance from mid grey by contrast; 1 leaves the picture as it is.
 */
public class ContrastFilter extends BaseFilter {
    private float contrast;

    public ContrastFilter(float contrast) {
        this.contrast = contrast;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    @Override
    public void apply(int[] pixels, int width, int height) {
        // At contrast 1.5 the offset is -63.75, so 200 becomes 236.25, rounded to 236.
        float c = contrast, o = (1 - c) * 127.5f;
        applyMatrix(pixels, new float[]{c, 0, 0, 0, o, 0, c, 0, 0, o, 0, 0, c, 0, o, 0, 0, 0, 1, 0});
    }
}
