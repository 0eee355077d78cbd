/*
 * Effect filter that scales each pixel's colour by a factor that falls with its distance from the
 * centre, measured against the half-diagonal. The strength is 0, so nothing changes, until
 * setVignette is called.
 */
package dallavan.com.lib_filter.filter.gpu.effect;

import dallavan.com.lib_filter.filter.gpu.base.BaseFilter;

/**
 * Darkens towards the corners: strength 0 none, 1 black corners. The centre stays as it is.
 */
public class VignetteFilter extends BaseFilter {
    private float vignette;

    public void setVignette(float vignette) {
        this.vignette = vignette;
    }

    @Override
    public void apply(int[] pixels, int width, int height) {
        if (vignette <= 0) {
            return;
        }
        float cx = width / 2f, cy = height / 2f;
        float max = (float) Math.sqrt(cx * cx + cy * cy);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Distance is measured from pixel centres. A centre pixel has d near 0 and a
                // corner pixel has d close to 1.
                float d = (float) Math.hypot(x + 0.5f - cx, y + 0.5f - cy) / max;
                // smoothstep from 0.3 to 1 of the distance to the corner
                float t = Math.max(0f, Math.min(1f, (d - 0.3f) / 0.7f));
                // With vignette 1 and d = 0.65, t is 0.5 and the smoothstep is 0.5, so k = 0.5 and
                // the pixel is halved.
                float k = 1f - vignette * t * t * (3 - 2 * t);
                int i = y * width + x, c = pixels[i];
                pixels[i] = (c & 0xff000000) | (clamp(((c >> 16) & 0xff) * k) << 16)
                        | (clamp(((c >> 8) & 0xff) * k) << 8) | clamp((c & 0xff) * k);
            }
        }
    }
}
