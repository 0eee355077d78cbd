/*
 * Adjust filter that turns the angle into a rotation matrix weighted by luminance coefficients.
 * The matrix is applied through applyMatrix with no offsets.
 */
package dallavan.com.lib_filter.filter.gpu.adjust;

import dallavan.com.lib_filter.filter.gpu.base.BaseFilter;

/**
 * Rotates the hue by the given degrees, keeping luminance; 0 leaves the picture as it is.
 */
public class HueFilter extends BaseFilter {
    private float hue;

    public HueFilter(float hue) {
        this.hue = hue;
    }

    public void setHue(float hue) {
        this.hue = hue;
    }

    @Override
    public void apply(int[] pixels, int width, int height) {
        double a = Math.toRadians(hue);
        // At 0 degrees cos is 1 and sin is 0, so the matrix reduces to the identity. Each row's
        // entries sum to 1 at any angle, because the three weights sum to 1, so grey pixels stay
        // unchanged.
        float cos = (float) Math.cos(a), sin = (float) Math.sin(a);
        float lr = 0.213f, lg = 0.715f, lb = 0.072f;
        applyMatrix(pixels, new float[]{
                lr + cos * (1 - lr) - sin * lr, lg - cos * lg - sin * lg, lb - cos * lb + sin * (1 - lb), 0, 0,
                lr - cos * lr + sin * 0.143f, lg + cos * (1 - lg) + sin * 0.140f, lb - cos * lb - sin * 0.283f, 0, 0,
                lr - cos * lr - sin * (1 - lr), lg - cos * lg + sin * lg, lb + cos * (1 - lb) + sin * lb, 0, 0,
                0, 0, 0, 1, 0});
    }
}
