/*
 * Pairs a fixed path with a selected flag that is also a public field, so isSelected, setSelected
 * and direct writes to selection all share one value.
 */
package dallavan.com.photoblender.model;

/**
 * One saved photo in the studio list: its absolute file path and whether it is selected.
 */
public class PhotoItem {
    public boolean selection;
    private final String path;

    public PhotoItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selection;
    }

    public void setSelected(boolean selected) {
        this.selection = selected;
    }
}
