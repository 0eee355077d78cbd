/*
 * Adds no behaviour: this class and its listener rename the MarginEditorFragment types.
 */
package dallavan.com.photoblender.editor;

/**
 * The margin tab of EditorTabsFragment under the name it uses; newInstance gives the
 * MarginEditorFragment panel.
 */
public class MarginFragment extends MarginEditorFragment {
    public interface MarginListener extends MarginEditorFragment.MarginListener {
    }
}
