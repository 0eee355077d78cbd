/*
 * An immutable value holding where an element sits, how large it is and how opaque it is. An
 * offset above 1 lies beyond the centre, on the far side of the source.
 */
package dallavan.com.photoblender.custom.flares;

/**
 * One flare element: an image (asset) placed on the line from the light source (offset 0)
 * through the view centre (offset 1), sized as a fraction of the view's shorter side.
 */
public class FlareItem {
    public final String asset;
    public final float offset;
    public final float size;
    /**
     * Paint alpha from 0 to 255, which FlareView further scales by its group alpha.
     */
    public final int alpha;

    public FlareItem(String asset, float offset, float size, int alpha) {
        this.asset = asset;
        this.offset = offset;
        this.size = size;
        this.alpha = alpha;
    }
}
