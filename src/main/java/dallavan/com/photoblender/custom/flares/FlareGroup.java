/*
 * A FlareGroup is itself a FlareItem: its thumbnail sits at offset 0 with size 0 and alpha 255. It
 * also holds the element list, and getFlares returns that same list object.
 */
package dallavan.com.photoblender.custom.flares;

import java.util.List;

/**
 * A lens flare: its elements, drawn together. Its own asset is the group's thumbnail.
 */
public class FlareGroup extends FlareItem {
    private final List<FlareItem> flares;

    public FlareGroup(String thumbnail, List<FlareItem> flares) {
        super(thumbnail, 0, 0, 255);
        this.flares = flares;
    }

    public List<FlareItem> getFlares() {
        return flares;
    }
}
