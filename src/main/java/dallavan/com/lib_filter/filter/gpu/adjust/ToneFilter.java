/*
 * Adjust filter that shifts green against red and blue through colour-matrix offsets, with no gain
 * change.
 */
package dallavan.com.lib_filter.filter.gpu.adjust;

import dallavan.com.lib_filter.filter.gpu.base.BaseFilter;

/**
 * Tints the picture (-1 greener .. 1 more magenta); 0 leaves it as it is.
 */
public class ToneFilter extends BaseFilter {
    private float tone;

    public ToneFilter(float tone) {
        this.tone = tone;
    }

    public void setTone(float tone) {
        this.tone = tone;
    }

    @Override
    public void apply(int[] pixels, int width, int height) {
        // Tone 1 adds 30 to red and blue and takes 30 from green.
        float o = tone * 30f;
        applyMatrix(pixels, new float[]{1, 0, 0, 0, o, 0, 1, 0, 0, -o, 0, 0, 1, 0, o, 0, 0, 0, 1, 0});
    }
}
