package dallavan.com.photoblender.adapter.color;

/**
 * The list spacing of adapter.editor under the name the background panel imports.
 */
public class SpaceItemDecoration extends dallavan.com.photoblender.adapter.editor.SpaceItemDecoration {
    public SpaceItemDecoration(int space) {
        super(space);
    }
}
