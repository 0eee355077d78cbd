/*
 * Holds an x:y pair and its label, all fixed at construction. The width-to-height factor is
 * getRatioX() / getRatioY(), and the float fields keep that result fractional, e.g. 4 and 3 give
 * about 1.33.
 */
package dallavan.com.photoblender.model;

/**
 * One aspect ratio of the crop/ratio lists (AppConfig.getRatioList): x:y in whole numbers.
 */
public class RatioItem {
    private final float ratioX;
    private final float ratioY;
    private final String label;

    public RatioItem(float ratioX, float ratioY, String label) {
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        this.label = label;
    }

    public float getRatioX() {
        return ratioX;
    }

    public float getRatioY() {
        return ratioY;
    }

    public String getLabel() {
        return label;
    }
}
