/*
 * Adds no behaviour: the class and its listener simply rename the FrameEditorFragment types.
 */
package dallavan.com.photoblender.editor;

/**
 * The frame tab of EditorTabsFragment under the name it uses: FrameEditorFragment's pattern list
 * and colour picker.
 */
public class FrameColorFragment extends FrameEditorFragment {
    public interface FrameColorListener extends FrameEditorListener {
    }
}
