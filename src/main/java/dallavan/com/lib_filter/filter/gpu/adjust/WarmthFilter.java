/*
 * Adjust filter that offsets only red and blue through a colour matrix, leaving green and alpha as
 * they are. The two gains are fixed at construction.
 */
package dallavan.com.lib_filter.filter.gpu.adjust;

import dallavan.com.lib_filter.filter.gpu.base.BaseFilter;

/**
 * Shifts colour temperature: warmth above 0 adds red and takes blue away, below 0 the reverse.
 * redGain and blueGain scale the shift on each channel (1 = as is).
 */
public class WarmthFilter extends BaseFilter {
    private float warmth;
    private final float redGain;
    private final float blueGain;

    public WarmthFilter(float warmth, float redGain, float blueGain) {
        this.warmth = warmth;
        this.redGain = redGain;
        this.blueGain = blueGain;
    }

    public void setWarmth(float warmth) {
        this.warmth = warmth;
    }

    @Override
    public void apply(int[] pixels, int width, int height) {
        // Warmth 0.8 with both gains at 1 gives +32 on red and -32 on blue.
        float o = warmth * 40f;
        applyMatrix(pixels, new float[]{1, 0, 0, 0, o * redGain, 0, 1, 0, 0, 0, 0, 0, 1, 0, -o * blueGain, 0, 0, 0, 1, 0});
    }
}
