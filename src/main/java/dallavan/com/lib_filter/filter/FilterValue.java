/*
 * Stateless slider-to-parameter conversions. Each method is a linear map, and the value it returns
 * is what the matching adjust or effect filter takes in its constructor or setter.
 */
package dallavan.com.lib_filter.filter;

/**
 * Maps an adjust slider's progress to the parameter of its filter. Brightness, contrast, hue and
 * tone are neutral at 50; warmth at 50 (its slider runs 25..50, lower is warmer); saturation
 * (used as fade) and vignette are neutral at 0.
 */
public final class FilterValue {
    private FilterValue() {
    }

    /** -0.25..0.25, added to each channel (1 = full white). */
    public static float brightness(int progress) {
        // Float division keeps the fraction. For example, progress 70 gives 20 / 200 = 0.1, which
        // BrightnessFilter turns into an offset of 25.5.
        return (progress - 50) / 200f;
    }

    /** 0.5..1.5, the factor around mid grey. */
    public static float contrast(int progress) {
        return 0.5f + progress / 100f;
    }

    /** -180..180 degrees of hue rotation. */
    public static float hue(int progress) {
        // Each progress step is 3.6 degrees, so 75 gives 90.
        return (progress - 50) * 3.6f;
    }

    /** -1..1 tint: below 0 greener, above 0 more magenta. */
    public static float tone(int progress) {
        return (progress - 50) / 50f;
    }

    /** 0 at 50 up to 1 (warmest) at 25. */
    public static float warmth(int progress) {
        // Progress 30 gives 20 / 25 = 0.8. Progress above 50 gives a negative, cooler value, such
        // as -0.4 at 60.
        return (50 - progress) / 25f;
    }

    /** 1 (unchanged) at 0 down to 0 (grey) at 100. */
    public static float saturation(int progress) {
        return 1f - progress / 100f;
    }

    /** 0 (none) .. 1 (corners black). */
    public static float vignette(int progress) {
        return progress / 100f;
    }
}
