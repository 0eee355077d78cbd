/*
 * Per-channel blend formulas in integer 0..255 arithmetic. The blend filter calls one for each
 * pixel and then weights the result by the overlay's alpha and the mix.
 */
package dallavan.com.lib_filter.filter.gpu;

/**
 * How an overlay picture is blended over the photo (channels a = photo, b = overlay, 0..1).
 */
public enum BlendMode {
    /** 1 - (1 - a)(1 - b): lightens. */
    BLEND_SCREEN,
    /** a * b: darkens. */
    BLEND_MULTIPLY,
    /** multiply in the darks, screen in the lights of the photo. */
    BLEND_OVERLAY;

    /** Blends one channel, both 0..255. */
    public int blend(int a, int b) {
        switch (this) {
            case BLEND_MULTIPLY:
                // Integer division truncates: 128 * 128 / 255 gives 64.
                return a * b / 255;
            case BLEND_OVERLAY:
                // For example, a = 100 and b = 200 take the dark branch: 2 * 100 * 200 / 255 =
                // 156.
                return a < 128 ? 2 * a * b / 255 : 255 - 2 * (255 - a) * (255 - b) / 255;
            default:
                return 255 - (255 - a) * (255 - b) / 255;
        }
    }
}
